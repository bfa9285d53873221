package callback;

/** Stand-in for the Kotlin runtime's one-argument function type. */
public interface UnaryFunction<P, R> {
    R invoke(P value);
}
