package result;

/** Stand-in for Kotlin's Unit: the one value a function with no result returns. */
public final class VoidResult {
    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {}
}
