package app.channel;

import app.source.ChannelSource;
import auth.session.AuthSession;

/**
 * Provides the token of the app session, or null when there is none.
 */
public final class ChannelSourceAdapter implements ChannelSource {

    public final AuthSession session;

    public ChannelSourceAdapter(AuthSession session) {
        this.session = session;
    }

    @Override
    public String getSavePath() {
        // The session is reloaded on every call. An empty token becomes null, so callers see
        // either null or a non-empty string.
        session.load();
        String channelToken = session.token;
        if (channelToken == null || channelToken.isEmpty()) {
            return null;
        }
        return channelToken;
    }
}
