package text;

/** Stand-in for the Kotlin standard library's string helpers that the logger calls. */
public final class Strings {
    private Strings() {}

    /** A split limit must not be negative. */
    public static void checkLimit(int limit) {
        if (limit < 0) {
            throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
        }
    }

    /** Index of {@code other} in {@code text} from {@code startIndex}, or -1. */
    public static int indexOf(CharSequence text, String other, int startIndex, boolean ignoreCase) {
        for (int i = Math.max(startIndex, 0); i + other.length() <= text.length(); i++) {
            if (text.toString().regionMatches(ignoreCase, i, other, 0, other.length())) {
                return i;
            }
        }
        return -1;
    }
}
