package network;

/**
 * Gives the version of the server API that the app's requests are written for.
 */
public interface ApiVersionSource {
    String getApiVersion();
}
