package crash;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics: keeps the custom keys a crash report would carry.
 */
public final class CrashReporter {
    private final Map<String, String> customKeys = new HashMap<>();

    /** Sets the key's value; a later call for the same key replaces it. */
    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public Map<String, String> getCustomKeys() {
        return customKeys;
    }
}
