/*
 * Immutable pair of library name and version that rejects null for either value and compares equal
 * to any VersionedLibrary with the same name and version.
 */
package library.version;

import javax.annotation.Nonnull;

/**
 * A library name together with its version.
 */
public final class LibraryVersion extends VersionedLibrary {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        // The checks run in argument order, so when both are null the exception names libraryName.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    @Nonnull
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    @Nonnull
    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any VersionedLibrary, not only this class, and compares through its getters.
        if (o instanceof VersionedLibrary) {
            VersionedLibrary that = (VersionedLibrary) o;
            return this.libraryName.equals(that.getLibraryName())
                    && this.version.equals(that.getVersion());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Computes ((1 * 1000003) ^ nameHash) * 1000003 ^ versionHash with silent int overflow, so
        // an equal name and version always give an equal hash.
        int h = 1;
        h *= 1000003;
        h ^= libraryName.hashCode();
        h *= 1000003;
        h ^= version.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "LibraryVersion{"
                + "libraryName=" + libraryName + ", "
                + "version=" + version
                + "}";
    }

}
