package app.firebase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import config.ConfigSettings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import config.ConfigContainer;
import config.ConfigValue;

/**
 * Stand-in for Firebase Remote Config. Its backend is a flat {"key":"value"} JSON file named by
 * the system property remoteconfig.file; with none set, nothing remote arrives.
 */
public final class ConfigComponent {
    /** Names the backend's JSON file. */
    public static final String FILE_PROPERTY = "remoteconfig.file";

    public static final ConfigSettings settings = new ConfigSettings();

    /** The defaults cache. */
    public final DefaultsCache defaultsCache = new DefaultsCache();
    /** Reads a key's value. */
    public final ValueGetter valueGetter = new ValueGetter();

    private ConfigContainer defaults;
    private Map<String, String> fetched;
    private long fetchedAtMillis;
    private Map<String, String> active = Collections.emptyMap();

    /**
     * Fetches the backend's values, or reuses the last fetch when it is younger than
     * minimumIntervalMillis, and activates them. Gives true when that changed the active values;
     * fails when the backend's file cannot be read.
     */
    public synchronized Task<Boolean> fetchAndActivate(long minimumIntervalMillis) {
        long now = System.currentTimeMillis();
        if (fetched == null || now - fetchedAtMillis >= minimumIntervalMillis) {
            try {
                fetched = readBackend();
            } catch (IOException | JSONException e) {
                return Tasks.forException(e);
            }
            fetchedAtMillis = now;
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    private static Map<String, String> readBackend() throws IOException, JSONException {
        Map<String, String> values = new HashMap<>();
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            return values;
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.getString(key));
        }
        return values;
    }

    /** Keeps the registered defaults container. */
    public final class DefaultsCache {
        /** Stores the container; gives it back when stored. */
        public Task<ConfigContainer> put(ConfigContainer container) {
            synchronized (ConfigComponent.this) {
                defaults = container;
            }
            return Tasks.forResult(container);
        }
    }

    /** Reads values: the active remote value, else the registered default, else the static one. */
    public final class ValueGetter {
        /** The key's value. */
        public ConfigValue getValue(String key) {
            synchronized (ConfigComponent.this) {
                if (active.containsKey(key)) {
                    return new ConfigValue(active.get(key), ConfigValue.SOURCE_REMOTE);
                }
                if (defaults != null && defaults.configs.has(key)) {
                    return new ConfigValue(defaults.configs.optString(key), ConfigValue.SOURCE_DEFAULT);
                }
                return new ConfigValue("", ConfigValue.SOURCE_STATIC);
            }
        }
    }
}
