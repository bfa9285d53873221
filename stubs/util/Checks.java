package util;

/**
 * Stand-in for the Kotlin runtime's equality and null checks that the camera code calls under
 * this name.
 */
public final class Checks {
    private Checks() {}

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void checkNotNull(Object value, String name) {
        checks.Checks.checkArgument(value, name);
    }
}
