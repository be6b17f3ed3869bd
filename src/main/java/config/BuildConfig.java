package config;

/**
 * Build settings of the app's own API.
 */
public final class BuildConfig {
    /** The app API's host. */
    public static final String HOST = "api.server.example";
}
