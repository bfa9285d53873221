package markers;

/** Stand-in for the Kotlin runtime's constructor marker: a type that is only ever passed as null. */
public final class ConstructorMarker {
    private ConstructorMarker() {}
}
