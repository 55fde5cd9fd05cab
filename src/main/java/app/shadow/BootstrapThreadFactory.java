/*
 * Thread factory whose kind picks the thread name: 0 gives "plugin-bootstrap" and any other value
 * gives "OaidAwaitTimeout".
 */
package app.shadow;

import java.util.concurrent.ThreadFactory;

/** 线程工厂：plugin-bootstrap / OaidAwaitTimeout 守护线程。 */

public final class BootstrapThreadFactory implements ThreadFactory {

    public final int kind;

    public BootstrapThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (kind) {
        case 0:
        Thread thread = new Thread(r, "plugin-bootstrap");
        // Every thread it makes is a daemon, so it does not keep the process alive once it is the
        // only thread left.
        thread.setDaemon(true);
        return thread;
        default:
        Thread oaidThread = new Thread(r, "OaidAwaitTimeout");
        oaidThread.setDaemon(true);
        return oaidThread;
        }
    }
}
