/*
 * In a(), this task skips byteCount bytes from the vc.d_2 source, writes CANCEL for streamId
 * through the connection's w, and then removes streamId from the connection's y while holding the
 * connection's lock. An IOException from the skip or the write ends the task quietly and leaves
 * the entry in y. The task returns -1L either way.
 */
package net.lorralin;

import java.io.IOException;

import net.lorralin.b_2;
import net.lorralin.f_2;

/**
 * Skips the given number of bytes from the source, then resets the stream with
 * {@code CANCEL} and forgets it.
 */
public final class DiscardDataTask extends lc.a_2 {

    public final f_2 connection;
    public final int streamId;
    public final vc.d_2 source;
    public final int byteCount;

    public DiscardDataTask(String name, f_2 connection, int streamId, vc.d_2 source, int byteCount, boolean finished) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.source = source;
        this.byteCount = byteCount;
    }

    @Override
    public long a() {
        try {
            Sentinel listener = this.connection.k;
            vc.d_2 source = this.source;
            int c = this.byteCount;

            // getClass throws NullPointerException if connection.k is null, before any bytes are
            // skipped.
            listener.getClass();

            source.skip((long) c);
            this.connection.w.h(this.streamId, b_2.CANCEL);

            // The lock is held only for the removal, after the write has finished.
            synchronized (this.connection) {
                this.connection.y.remove(this.streamId);
            }
        } catch (IOException ignored) {}

        return -1L;
    }
}
