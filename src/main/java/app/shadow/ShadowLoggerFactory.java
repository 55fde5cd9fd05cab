/*
 * Logger factory for the Shadow plugin framework. It hands out one cached logger per name, and
 * each logger writes to android.util.Log with that name as the tag. Messages fill {} placeholders
 * in order from the arguments, and a trailing Throwable argument is passed to Log as the
 * exception. Only info, warn and error output reaches Log: the trace methods write nothing, and
 * log returns early for debug priority.
 */
package app.shadow;

import android.util.Log;

import com.tencent.shadow.core.common.ILoggerFactory;
import com.tencent.shadow.core.common.Logger;

import java.util.concurrent.ConcurrentHashMap;

/** 输出到 android.util.Log 的 LoggerFactory。 */
public final class ShadowLoggerFactory implements ILoggerFactory {

    /**
     * Shared instance, so every caller draws from the same per-name cache.
     */
    public static final ShadowLoggerFactory INSTANCE = new ShadowLoggerFactory();

    public final ConcurrentHashMap<String, Logger> loggers = new ConcurrentHashMap<>();

    @Override
    public Logger getLogger(String name) {
        // When the name is already cached, the fast path returns without allocating.
        Logger logger = loggers.get(name);
        if (logger == null) {
            logger = new LoggerImpl(name);
            // If two threads race, putIfAbsent keeps whichever logger was stored first and the
            // other thread returns that one, so each name maps to a single instance.
            Logger existing = loggers.putIfAbsent(name, logger);
            if (existing != null) {
                logger = existing;
            }
        }
        return logger;
    }

    /**
     * Logger bound to one tag; its debug, info, warn and error methods all go through format,
     * extractThrowable and log.
     */
    public static final class LoggerImpl implements Logger {
        public final String tag;

        public LoggerImpl(String tag) {
            this.tag = tag;
        }

        @Override
        public String getName() { return tag; }

        @Override
        public boolean isTraceEnabled() { return false; }

        @Override
        public void trace(String msg) {
            // no-op
        }

        @Override
        public void trace(String format, Object arg) {
            format(format, arg);
            extractThrowable(arg);
        }

        @Override
        public void trace(String format, Object arg1, Object arg2) {
            format(format, arg1, arg2);
            extractThrowable(arg1, arg2);
        }

        @Override
        public void trace(String format, Object... arguments) {
            format(format, arguments);
            extractThrowable(arguments);
        }

        @Override
        public void trace(String msg, Throwable t) {
            // no-op
        }

        /**
         * Reports false, in line with log dropping debug priority.
         */
        @Override
        public boolean isDebugEnabled() { return false; }

        @Override
        public void debug(String msg) { log(Log.DEBUG, msg, null); }

        @Override
        public void debug(String format, Object arg) { log(Log.DEBUG, format(format, arg), extractThrowable(arg)); }

        @Override
        public void debug(String format, Object arg1, Object arg2) { log(Log.DEBUG, format(format, arg1, arg2), extractThrowable(arg1, arg2)); }

        @Override
        public void debug(String format, Object... arguments) { log(Log.DEBUG, format(format, arguments), extractThrowable(arguments)); }

        @Override
        public void debug(String msg, Throwable t) { log(Log.DEBUG, msg, t); }

        @Override
        public boolean isInfoEnabled() { return true; }

        @Override
        public void info(String msg) { log(Log.INFO, msg, null); }

        @Override
        public void info(String format, Object arg) { log(Log.INFO, format(format, arg), extractThrowable(arg)); }

        @Override
        public void info(String format, Object arg1, Object arg2) { log(Log.INFO, format(format, arg1, arg2), extractThrowable(arg1, arg2)); }

        @Override
        public void info(String format, Object... arguments) { log(Log.INFO, format(format, arguments), extractThrowable(arguments)); }

        @Override
        public void info(String msg, Throwable t) { log(Log.INFO, msg, t); }

        @Override
        public boolean isWarnEnabled() { return true; }

        @Override
        public void warn(String msg) { log(Log.WARN, msg, null); }

        @Override
        public void warn(String format, Object arg) { log(Log.WARN, format(format, arg), extractThrowable(arg)); }

        @Override
        public void warn(String format, Object arg1, Object arg2) { log(Log.WARN, format(format, arg1, arg2), extractThrowable(arg1, arg2)); }

        @Override
        public void warn(String format, Object... arguments) { log(Log.WARN, format(format, arguments), extractThrowable(arguments)); }

        @Override
        public void warn(String msg, Throwable t) { log(Log.WARN, msg, t); }

        @Override
        public boolean isErrorEnabled() { return true; }

        @Override
        public void error(String msg) { log(Log.ERROR, msg, null); }

        @Override
        public void error(String format, Object arg) { log(Log.ERROR, format(format, arg), extractThrowable(arg)); }

        @Override
        public void error(String format, Object arg1, Object arg2) { log(Log.ERROR, format(format, arg1, arg2), extractThrowable(arg1, arg2)); }

        @Override
        public void error(String format, Object... arguments) { log(Log.ERROR, format(format, arguments), extractThrowable(arguments)); }

        @Override
        public void error(String msg, Throwable t) { log(Log.ERROR, msg, t); }

        public final void log(int priority, String msg, Throwable t) {
            // VERBOSE and DEBUG requests return here before anything is written.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) return;
            // A null message is written as the empty string.
            if (msg == null) msg = "";
            switch (priority) {
                case Log.VERBOSE:
                    if (t != null) Log.v(tag, msg, t); else Log.v(tag, msg);
                    break;
                case Log.DEBUG:
                    if (t != null) Log.d(tag, msg, t); else Log.d(tag, msg);
                    break;
                case Log.INFO:
                    if (t != null) Log.i(tag, msg, t); else Log.i(tag, msg);
                    break;
                case Log.WARN:
                    if (t != null) Log.w(tag, msg, t); else Log.w(tag, msg);
                    break;
                case Log.ERROR:
                // Any priority other than the listed ones is written at error level.
                default:
                    if (t != null) Log.e(tag, msg, t); else Log.e(tag, msg);
                    break;
            }
        }

        public static String format(String format, Object... args) {
            if (format == null) return "";
            // With no arguments the format is returned as is, placeholders included.
            if (args == null || args.length == 0) return format;
            StringBuilder sb = new StringBuilder(format.length() + 32);
            int lastIdx = 0;
            int argIdx = 0;
            while (lastIdx < format.length()) {
                // Placeholders are matched left to right, and each {} takes the next argument.
                int braceIdx = format.indexOf("{}", lastIdx);
                if (braceIdx < 0) {
                    sb.append(format, lastIdx, format.length());
                    break;
                }
                sb.append(format, lastIdx, braceIdx);
                if (argIdx < args.length) {
                    Object arg = args[argIdx++];
                    // A Throwable still uses up its placeholder but adds no text: "failed {}" with
                    // (ex) gives "failed ".
                    if (!(arg instanceof Throwable)) {
                        sb.append(String.valueOf(arg));
                    }
                } else {
                    // When there are more placeholders than arguments, the extra ones stay
                    // literal: "{} and {}" with ("a") gives "a and {}".
                    sb.append("{}");
                }
                lastIdx = braceIdx + 2;
            }
            // Append remaining non-Throwable args
            while (argIdx < args.length) {
                // Arguments left over after the placeholders are appended with a space before
                // each: "x" with (1, 2) gives "x 1 2", and Throwables among them are skipped.
                Object arg = args[argIdx++];
                if (!(arg instanceof Throwable)) {
                    sb.append(' ').append(String.valueOf(arg));
                }
            }
            return sb.toString();
        }

        public static Throwable extractThrowable(Object... args) {
            // Only the last argument is checked, so a Throwable in any other position is not
            // passed to Log.
            if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
                return (Throwable) args[args.length - 1];
            }
            return null;
        }
    }
}
