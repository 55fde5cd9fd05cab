package api;

/**
 * Told when the backend answers with status 402: this app version is too old for the API.
 */
public interface ApiVersionHandler {
    void onVersionTooLow();
}
