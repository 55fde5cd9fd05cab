/*
 * Callback passed with the tokens that notifyPrimary sends; it ignores the reply.
 */
package sign;

import messaging.channel.MessageChannel;

public final class SilentSignListener implements MessageChannel.MessageCallback {
    @Override
    public void onMessage(String message) {
    }
}
