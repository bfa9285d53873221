/*
 * Builds a new LibraryVersion on each create call from a fixed library name and a version that the
 * extractor reads from the Context held in the component container.
 */
package library.version;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/** Factory that holds sufficient information to generate a library version. */
public final class LibraryVersionFactory implements ComponentFactory {

    public final String libraryName;

    public final LibraryVersionComponents.VersionExtractor extractor;

    public LibraryVersionFactory(
            String libraryName, LibraryVersionComponents.VersionExtractor extractor) {
        this.libraryName = libraryName;
        this.extractor = extractor;
    }

    @Override
    public final Object create(ComponentContainer container) {
        String actualLibraryName = libraryName;
        // The extractor runs on every create call; if it returns null, the LibraryVersion
        // constructor throws with "Null version".
        String actualLibraryVersion =
                extractor.extract(container.get(Context.class));
        return new LibraryVersion(actualLibraryName, actualLibraryVersion);
    }
}
