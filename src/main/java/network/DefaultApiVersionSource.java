package network;

/**
 * The API version that this build's Retrofit interfaces are written against.
 */
public final class DefaultApiVersionSource implements ApiVersionSource {
    public static final String API_VERSION = "v1";

    @Override
    public String getApiVersion() {
        return API_VERSION;
    }
}
