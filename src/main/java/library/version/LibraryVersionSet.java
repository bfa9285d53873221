/*
 * Keeps a description fixed at construction and, on each describe call, appends whatever versions
 * the registry reports at that moment.
 */
package library.version;

import java.util.Iterator;
import java.util.Set;

/**
 * Joins library versions into a single space-separated "name/version" description.
 */
public class LibraryVersionSet implements VersionDescriber {

    /**
     * Formatted once, so changes made to the constructor's set afterwards do not affect this text.
     */
    public final String versions;
    public final LibraryVersionRegistry provider;

    public LibraryVersionSet(Set<VersionedLibrary> libraryVersions, LibraryVersionRegistry provider) {
        this.versions = formatVersions(libraryVersions);
        this.provider = provider;
    }

    @Override
    public String describe() {
        // With an empty registry no trailing space is added; otherwise "a/1" plus registry {b/2}
        // gives "a/1 b/2".
        if (provider.getVersions().isEmpty()) {
            return versions;
        }
        return versions + " " + formatVersions(provider.getVersions());
    }

    public static String formatVersions(Set<VersionedLibrary> libraryVersions) {
        StringBuilder builder = new StringBuilder();
        Iterator<VersionedLibrary> iterator = libraryVersions.iterator();
        while (iterator.hasNext()) {
            VersionedLibrary libraryVersion = iterator.next();
            builder.append(libraryVersion.getLibraryName())
                    .append('/')
                    .append(libraryVersion.getVersion());
            // A space goes only between entries, so {a/1, b/2} gives "a/1 b/2" and an empty set
            // gives an empty string; order follows the set's iterator.
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }
}
