/*
 * Callback passed with the tokens that notifySecondary sends; it ignores the reply.
 */
package sign;

import messaging.channel.MessageChannel;

public final class QuietSignListener implements MessageChannel.MessageCallback {
    @Override
    public void onMessage(String message) {
    }
}
