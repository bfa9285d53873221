package p6;

/**
 * Stand-in for Firebase Remote Config's value: the text of one key and where it came from.
 */
public final class i_2 {
    /** No value: the static value (empty text). */
    public static final int SOURCE_STATIC = 0;
    /** From the registered defaults. */
    public static final int SOURCE_DEFAULT = 1;
    /** From the activated remote values. */
    public static final int SOURCE_REMOTE = 2;

    /** Where the value came from: one of the SOURCE_ constants. */
    public final int b;
    private final String text;

    public i_2(String text, int source) {
        this.text = text;
        this.b = source;
    }

    /** The value as text. */
    public String b() {
        return text;
    }
}
