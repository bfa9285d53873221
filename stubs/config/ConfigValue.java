package config;

/**
 * Stand-in for Firebase Remote Config's value: the text of one key and where it came from.
 */
public final class ConfigValue {
    /** No value: the static value (empty text). */
    public static final int SOURCE_STATIC = 0;
    /** From the registered defaults. */
    public static final int SOURCE_DEFAULT = 1;
    /** From the activated remote values. */
    public static final int SOURCE_REMOTE = 2;

    /** Where the value came from: one of the SOURCE_ constants. */
    public final int source;
    private final String text;

    public ConfigValue(String text, int source) {
        this.text = text;
        this.source = source;
    }

    /** The value as text. */
    public String asString() {
        return text;
    }
}
