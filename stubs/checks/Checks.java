package checks;

/**
 * Stand-in for the Kotlin runtime's null checks that the app's code calls under this name.
 */
public final class Checks {
    private Checks() {}

    /** A non-null parameter received null. */
    public static void checkArgument(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /** Same check as {@link #checkArgument}, for a method's parameter. */
    public static void checkParameter(Object value, String name) {
        checkArgument(value, name);
    }

    /** A platform expression that must not give null. */
    public static void checkExpression(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** Same check as {@link #checkExpression}, for a stored value. */
    public static void checkValue(Object value, String expression) {
        checkExpression(value, expression);
    }
}
