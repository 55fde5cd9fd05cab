/*
 * In a(), removes streamId from the connection's y while holding the connection's lock, then
 * returns -1L.
 */
package net.lorralin;

import net.lorralin.b_2;
import net.lorralin.f_2;

/**
 * Frees the slot of a stream without writing anything.
 */
public final class RemoveStreamTask extends lc.a_2 {

    public final f_2 connection;
    public final int streamId;

    public RemoveStreamTask(String name, f_2 connection, int streamId, b_2 errorCode) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
    }

    @Override
    public long a() {
        // Throws NullPointerException before the removal if connection.k is null.
        this.connection.k.getClass();

        synchronized (this.connection) {
            this.connection.y.remove(this.streamId);
            return -1L;
        }
    }
}
