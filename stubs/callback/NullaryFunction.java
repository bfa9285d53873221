package callback;

/** Stand-in for the Kotlin runtime's no-argument function type. */
public interface NullaryFunction<R> {
    R create();
}
