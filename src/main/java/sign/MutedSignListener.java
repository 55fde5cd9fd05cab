/*
 * No-op message callback: onMessage ignores the message it is given.
 */
package sign;

import messaging.channel.MessageChannel;

public final class MutedSignListener implements MessageChannel.MessageCallback {
    @Override
    public void onMessage(String message) {
    }
}
