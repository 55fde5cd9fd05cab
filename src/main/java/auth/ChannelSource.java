package auth;

/**
 * Supplies the session token sent as the Authorization header; null when signed out.
 */
public interface ChannelSource {
    String getToken();
}
