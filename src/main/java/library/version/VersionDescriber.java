package library.version;

/** Describes library versions in one line. */
public interface VersionDescriber {
    String describe();
}
