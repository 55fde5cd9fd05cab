/*
 * Answers a received PING by echoing its two payload ints with the ack flag set. If the write
 * throws, the whole connection is failed.
 */
package app.net.http2;

import app.net.concurrent.Task;

import java.io.IOException;

public final class PingTask extends Task {

    public final Http2Connection connection;
    public final int payload1;
    public final int payload2;

    public PingTask(String name, Http2Connection conn, int payload1, int payload2) {
        super(name, true);
        this.connection = conn;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }

    @Override
    public final long runOnce() {
        Http2Connection conn = this.connection;
        int i1 = this.payload1;
        int i2 = this.payload2;
        try {
            // true marks this frame as an acknowledgement, so payload1 and payload2 are echoed
            // back as given.
            conn.writer.ping(i1, i2, true);
        } catch (IOException e) {
            conn.failConnection(e);
        }
        return -1L;
    }
}
