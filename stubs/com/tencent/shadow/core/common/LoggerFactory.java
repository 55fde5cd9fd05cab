// Stand-in for Tencent Shadow's com.tencent.shadow.core.common.LoggerFactory (not served by Maven Central).
package com.tencent.shadow.core.common;

public final class LoggerFactory {
    private static volatile ILoggerFactory factory;

    private LoggerFactory() {
    }

    public static void setILoggerFactory(ILoggerFactory loggerFactory) {
        factory = loggerFactory;
    }

    public static ILoggerFactory getILoggerFactory() {
        return factory;
    }

    public static Logger getLogger(Class<?> clazz) {
        ILoggerFactory current = factory;
        return current == null ? null : current.getLogger(clazz.getName());
    }
}
