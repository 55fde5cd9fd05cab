/*
 * Adapts AuthStore to ChannelSource; each token read goes to the store, so the current session is
 * used.
 */
package app.channel;

import auth.ChannelSource;
import authstore.AuthStore;

/**
 * Token of the stored session for HeaderInterceptor.
 */
public final class AuthStoreHeader implements ChannelSource {
    public final AuthStore store;

    public AuthStoreHeader(AuthStore store) {
        this.store = store;
    }

    @Override
    public String getToken() {
        return store.getToken();
    }
}
