package library.version;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/** Component creators for {@link VersionedLibrary} objects. */
public class LibraryVersionComponents {
    /**
     * Creates a component for a library with a known name and version.
     */
    public static Component<?> createComponent(String libraryName, String version) {
        // Name and version are null-checked here, when the component is built.
        LibraryVersion libraryVersion = new LibraryVersion(libraryName, version);
        Component.Builder builder = Component.intoSetBuilder(VersionedLibrary.class);
        builder.factory(container -> libraryVersion);
        return builder.build();
    }

    /**
     * Creates a component for a library with a known name whose version is determined at runtime
     * by a {@code VersionExtractor} applied to the {@link Context}.
     */
    public static Component<?> createComponentWithExtractor(
            String libraryName, LibraryVersionComponents.VersionExtractor<Context> extractor) {
        Component.Builder builder = Component.intoSetBuilder(VersionedLibrary.class);
        // The factory reads Context from the container, so Context is declared as a dependency.
        builder.add(Dependency.required(Context.class));
        // Unlike createComponent, nothing is checked yet: a null name or extracted version only
        // fails when the factory creates the value.
        builder.factory(new LibraryVersionFactory(libraryName, extractor));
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
