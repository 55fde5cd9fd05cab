package net.lorralin;

import java.io.IOException;

import net.lorralin.f_2;

/**
 * Hands both payload values to the connection's writer; an I/O failure is reported to the
 * connection.
 */
public final class PingTask extends lc.a_2 {

    /**
     * Kept for the task's run; payloads are copied into locals before the write.
     */
    public final f_2 connection;
    public final int payload1;
    public final int payload2;

    public PingTask(String name, f_2 connection, int payload1, int payload2) {
        super(name, true);
        this.connection = connection;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }

    @Override
    public long a() {
        f_2 c = this.connection;
        int p1 = this.payload1;
        int p2 = this.payload2;

        try {
            c.w.g(p1, p2, true);
        } catch (IOException failure) {
            // A write failure is reported to the connection instead of being rethrown, so this
            // method never throws it.
            c.b(failure);
        }

        // Returns -1 on every path, whether the write succeeded or failed.
        return -1L;
    }
}
