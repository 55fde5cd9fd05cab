/*
 * Creates daemon threads named log-upload, which do not keep the JVM from exiting.
 */
package app.logreport;

import java.util.concurrent.ThreadFactory;

public final class LogThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "log-upload");
        t.setDaemon(true);
        return t;
    }
}
