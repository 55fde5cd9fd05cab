package app.plugin;

import app.shadow.ShadowLoggerFactory;

import com.tencent.shadow.core.common.LoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Once per process, before the first plugin manager is made: routes Shadow's logging to logcat.
 */
public final class PluginSdkInitializer {
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private PluginSdkInitializer() {
    }

    public static void init() {
        if (initialized.compareAndSet(false, true)) {
            LoggerFactory.setILoggerFactory(ShadowLoggerFactory.INSTANCE);
        }
    }
}
