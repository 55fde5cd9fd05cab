/*
 * Thread factory whose kind picks the thread name: 0 gives "ShadowPlugin" and any other value
 * gives "InitManager".
 */
package app.shadow;

import java.util.concurrent.ThreadFactory;

/** 线程工厂：ShadowPlugin / InitManager 守护线程。 */

public final class PluginThreadFactory implements ThreadFactory {

    public final int kind;

    public PluginThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (kind) {
        case 0:
        Thread pluginThread = new Thread(r, "ShadowPlugin");
        // Marked as a daemon so the thread never keeps the process alive on its own.
        pluginThread.setDaemon(true);
        return pluginThread;
        default:
        Thread initManager = new Thread(r, "InitManager");
        initManager.setDaemon(true);
        return initManager;
        }
    }
}
