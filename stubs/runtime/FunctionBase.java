package runtime;

/** Stand-in for the Kotlin runtime's base of function objects: it knows its arity. */
public abstract class FunctionBase {
    public final int arity;

    public FunctionBase(int arity) {
        this.arity = arity;
    }
}
