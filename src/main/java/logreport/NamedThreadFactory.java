/*
 * Creates daemon threads named by threadType, so these threads do not keep the JVM from exiting.
 */
package logreport;

import java.util.concurrent.ThreadFactory;

/**
 * 线程工厂：按类型创建命名的守护线程。
 */
public final class NamedThreadFactory implements java.util.concurrent.ThreadFactory {
    public final int threadType;
    public NamedThreadFactory(int threadType) {
        this.threadType = threadType;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Type 0 yields log-upload threads; any other value falls through to the default name.
        switch (threadType) {
            case 0: {
                Thread thread = new Thread(r, "log-upload");
                thread.setDaemon(true);
                return thread;
            }
            default: {
                Thread thread = new Thread(r, "WeChatSendReq");
                thread.setDaemon(true);
                return thread;
            }
        }
    }
}
