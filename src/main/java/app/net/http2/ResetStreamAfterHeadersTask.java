/*
 * Cancels a pushed stream after its headers arrive. It writes RST_STREAM with CANCEL and, while
 * holding the connection lock, removes the stream id from pushRequests. The request headers passed
 * to the constructor are not stored.
 */
package app.net.http2;

import app.net.concurrent.Task;

import java.io.IOException;
import java.util.List;

public final class ResetStreamAfterHeadersTask extends Task {

    public final Http2Connection connection;
    public final int streamId;

    public ResetStreamAfterHeadersTask(String name, Http2Connection conn, int streamId, List requestHeaders) {
        super(name, true);
        this.connection = conn;
        this.streamId = streamId;
    }

    @Override
    public final long runOnce() {
        Http2Connection conn = this.connection;
        int streamId = this.streamId;
        try {
            // If this write throws, the removal below is skipped and the exception is swallowed,
            // leaving the connection open.
            conn.writer.resetStream(streamId, ErrorCode.CANCEL);
            synchronized (conn) {
                conn.pushRequests.remove(streamId);
            }
        } catch (IOException ignored) {
        }
        return -1L;
    }
}
