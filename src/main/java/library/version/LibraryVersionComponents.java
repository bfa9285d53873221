package library.version;

import android.content.Context;

import components.Component;
import components.Dependency;
import components.ValueFactory;

/** Component creators for {@link VersionedLibrary} objects. */
public class LibraryVersionComponents {
    /**
     * Creates a component for a library with a known name and version.
     */
    public static Component<?> createComponent(String libraryName, String version) {
        // Name and version are null-checked here, when the component is built.
        LibraryVersion libraryVersion = new LibraryVersion(libraryName, version);
        Component.Builder builder = Component.builder(VersionedLibrary.class);
        builder.kind = 1;
        builder.factory = new ValueFactory(libraryVersion, 0);
        return builder.build();
    }

    /**
     * Creates a component for a library with a known name whose version is determined at runtime
     * by a {@code VersionExtractor} applied to the {@link Context}.
     */
    public static Component<?> createComponentWithExtractor(
            String libraryName, LibraryVersionComponents.VersionExtractor<Context> extractor) {
        Component.Builder builder = Component.builder(VersionedLibrary.class);
        builder.kind = 1;
        // The factory reads Context from the container, so Context is declared as a dependency.
        builder.add(new Dependency(Context.class, 1, 0));
        // Unlike createComponent, nothing is checked yet: a null name or extracted version only
        // fails when the factory creates the value.
        builder.factory = new LibraryVersionFactory(libraryName, extractor);
        return builder.build();
    }

    /**
     * An interface that extracts a version string from an object.
     *
     * @param <T> The type from which the version is extracted.
     */
    public interface VersionExtractor<T> {
        String extract(T object);
    }
}
