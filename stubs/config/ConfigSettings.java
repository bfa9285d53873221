package config;

/**
 * Stand-in for Firebase Remote Config's settings. The app changes none, so it holds nothing; the
 * fetch interval is given with each fetch.
 */
public final class ConfigSettings {}
