/*
 * Task that throws away a pushed stream's data. It skips byteCount bytes from the source, sends
 * RST_STREAM with CANCEL, and then removes the stream id from the connection's pushRequests. The
 * constructor accepts an inFinished flag but does not store it.
 */
package app.net.http2;

import app.io.ByteSource;
import app.net.concurrent.Task;

import java.io.IOException;

public final class DiscardDataTask extends Task {

    public final Http2Connection connection;
    public final int streamId;
    public final ByteSource source;
    public final int byteCount;

    public DiscardDataTask(String name, Http2Connection conn, int streamId, ByteSource source, int byteCount, boolean inFinished) {
        super(name, true);
        this.connection = conn;
        this.streamId = streamId;
        this.source = source;
        this.byteCount = byteCount;
    }

    @Override
    public final long runOnce() {
        Http2Connection conn = this.connection;
        int streamId = this.streamId;
        try {
            ByteSource source = this.source;
            int byteCount = this.byteCount;
            // The bytes are consumed before the reset so the source moves past this stream's data.
            source.skip(byteCount);
            conn.writer.resetStream(streamId, ErrorCode.CANCEL);
            // pushRequests is changed under the connection's monitor, so removal locks conn.
            synchronized (conn) {
                conn.pushRequests.remove(streamId);
            }
        } catch (IOException ignored) {
        }
        // An IOException from skip or reset is swallowed, but it also skips the removal, so the
        // stream id stays in pushRequests. Either way the task returns -1L.
        return -1L;
    }
}
