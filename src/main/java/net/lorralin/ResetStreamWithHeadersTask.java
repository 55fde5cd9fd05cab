package net.lorralin;

import java.io.IOException;
import java.util.List;

import net.lorralin.b_2;
import net.lorralin.f_2;

/**
 * Resets a stream with {@code CANCEL}, then frees its slot.
 */
public final class ResetStreamWithHeadersTask extends lc.a_2 {

    public final f_2 connection;
    public final int streamId;

    public ResetStreamWithHeadersTask(String name, f_2 connection, int streamId, List requestHeaders) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
    }

    @Override
    public long a() {
        // getClass throws NullPointerException if connection.k is null, before anything is
        // written.
        Sentinel listener = this.connection.k;

        listener.getClass();

        // streamId is removed from y only after the CANCEL write succeeds; an IOException skips
        // the removal and leaves the entry in y. The lock covers only the removal, and a() returns
        // -1L either way.
        try {
            this.connection.w.h(this.streamId, b_2.CANCEL);

            synchronized (this.connection) {
                this.connection.y.remove(this.streamId);
            }
        } catch (IOException ignored) {}

        return -1L;
    }
}
