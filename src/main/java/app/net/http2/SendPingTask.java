/*
 * Sends one outgoing, non-acknowledgement PING with payloads 2 and 0, and fails the connection if
 * the write throws an IOException.
 */
package app.net.http2;

import app.net.concurrent.Task;

import java.io.IOException;

public final class SendPingTask extends Task {

    public final Http2Connection connection;

    public SendPingTask(String name, Http2Connection conn) {
        super(name, true);
        this.connection = conn;
    }

    @Override
    public final long runOnce() {
        Http2Connection conn = this.connection;
        try {
            // false marks this as a new ping rather than a reply, so the peer is expected to echo
            // 2 and 0 back.
            conn.writer.ping(2, 0, false);
        } catch (IOException e) {
            conn.failConnection(e);
        }
        return -1L;
    }
}
