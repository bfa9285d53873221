package config;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Firebase Remote Config's container of config values, here the local defaults.
 * Only the values are kept; the fetch time and the two other arguments are taken for the
 * caller's form.
 */
public final class ConfigContainer {
    /** Fetch time of a defaults container. */
    public static final Date DEFAULTS_FETCH_TIME = new Date(0L);

    /** The values by key. */
    public final JSONObject configs;

    public ConfigContainer(JSONObject configs, Date fetchTime, JSONArray abtExperiments, JSONObject personalization) {
        this.configs = configs;
    }
}
