package runtime;

/**
 * Stand-in for the Kotlin runtime's parameter check and int comparison that the camera code calls
 * under this name.
 */
public final class Checks {
    private Checks() {}

    public static void checkParameterIsNotNull(Object value, String name) {
        checks.Checks.checkArgument(value, name);
    }

    public static int compare(int first, int second) {
        return Integer.compare(first, second);
    }
}
