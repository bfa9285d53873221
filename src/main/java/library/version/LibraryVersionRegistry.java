package library.version;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Library versions registered while the program runs. */
public class LibraryVersionRegistry {
    private final Set<VersionedLibrary> versions = Collections.synchronizedSet(new LinkedHashSet<>());

    /** The registered versions, live: a version added to this set is registered. */
    public Set<VersionedLibrary> getVersions() {
        return versions;
    }
}
