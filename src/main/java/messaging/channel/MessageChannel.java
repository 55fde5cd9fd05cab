/*
 * Contract for a channel that sends string messages, reports open and closed state, and registers
 * message callbacks.
 */
package messaging.channel;

public interface MessageChannel {
    public interface MessageCallback {
        void onMessage(String str);
    }

    boolean isClosed();

    boolean isOpen();

    void sendMessage(String str, MessageCallback messageCallback);

    void setMessageCallback(MessageCallback messageCallback);
}
