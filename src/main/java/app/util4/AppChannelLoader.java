/*
 * Publishes a process-wide string once it becomes non-empty and holds back callbacks until then.
 * initialize proceeds only once per process and only with an Application context; below API 29
 * with READ_PHONE_STATE granted it tries to read an IMEI or MEID, and when none is found it passes
 * the application and a g3.a_2 to g3.b_2.b. getChannel reads the static string g3.c_2.b and starts
 * a lookup through g3.b_2.b when it is empty; the first non-empty value goes into cachedChannel
 * and triggers every queued PendingTask. runWhenReady either runs its action at once or queues it
 * with a 2 second fallback on the single scheduler thread.
 */
package app.util4;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;


import app.shadow.BootstrapThreadFactory;

import com.beldetix.zhuanqubao.MoneyAppstoreApplication;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches the identifier resolved through g3 and lets callers defer work until it is
 * known, or until a 2 second timeout runs it anyway.
 */
public final class AppChannelLoader {
    /**
     * Becomes true on the first initialize call that passes the Application check, so later calls
     * return early.
     */
    public static final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Stays null until getChannel sees a non-empty value, and is then set once by compareAndSet.
     */
    public static final AtomicReference<String> cachedChannel = new AtomicReference<>(null);
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(
            new BootstrapThreadFactory(1)
    );
    /**
     * Copy-on-write, so getChannel can iterate the list while runWhenReady and timeout tasks
     * remove entries from other threads.
     */
    public static final CopyOnWriteArrayList<PendingTask> pendingTasks = new CopyOnWriteArrayList<>();

    public static void initialize(MoneyAppstoreApplication application) {
        Context appContext = application.getApplicationContext();
        // Returns before started is set, so a later call with a real Application can still
        // initialize.
        if (!(appContext instanceof Application)) {
            return;
        }
        if (!started.compareAndSet(false, true)) {
            return;
        }
        initOaidAsync((Application) appContext);
    }

    /**
     * Returns the cached identifier, resolving it through g3 on first use;
     * null while it is still empty.
     */
    public static String getChannel(Context context) {
        String value = cachedChannel.get();
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        Context appContext = context.getApplicationContext();
        // Double-checked under the g3.c_2 class lock so only one thread seeds g3.c_2.b; the seed
        // comes from g3.b_2.a_2.a.a, with null turned into "".
        if (TextUtils.isEmpty(g3.c_2.b)) {
            synchronized (g3.c_2.class) {
                if (TextUtils.isEmpty(g3.c_2.b)) {
                    String known = g3.b_2.a_2.a.a;
                    g3.c_2.b = known == null ? "" : known;
                    // When the seed is empty, g3.b_2.b gets a callback that writes g3.c_2.b; the
                    // read below sees that value only if the callback has already run, otherwise a
                    // later call picks it up.
                    if (g3.c_2.b == null || g3.c_2.b.length() == 0) {
                        // The lookup result is stored as it comes; a failure is stored as "".
                        g3.b_2.b(appContext, new g3.d_2() {
                            @Override
                            public void d(String oaid) {
                                g3.c_2.b = oaid;
                            }

                            @Override
                            public void g(Exception e) {
                                g3.c_2.b = "";
                            }
                        });
                    }
                }
            }
        }
        // A null passed to the d callback is turned into "" here, so the read below never yields
        // null.
        if (g3.c_2.b == null) {
            g3.c_2.b = "";
        }
        String fresh = g3.c_2.b;
        if (!TextUtils.isEmpty(fresh)) {
            // The thread that wins compareAndSet drains the queue; a thread that loses finds
            // cachedChannel non-null and leaves the loop.
            do {
                if (cachedChannel.compareAndSet(null, fresh)) {
                    // Each task is removed before it runs; PendingTask's done flag stops a second
                    // run if its timeout fires at the same moment.
                    for (PendingTask pending : pendingTasks) {
                        pendingTasks.remove(pending);
                        pending.execute();
                    }
                    return fresh;
                }
            } while (cachedChannel.get() == null);
            return fresh;
        }
        // A null return means no value yet, and a caller may try again later.
        return null;
    }

    /**
     * Queued actions run on whichever thread first drains the queue in getChannel, or on the
     * scheduler thread once 2000 ms have passed.
     */
    public static void runWhenReady(Runnable action) {
        if (cachedChannel.get() != null) {
            action.run();
            return;
        }
        PendingTask pendingTask = new PendingTask(action);
        pendingTasks.add(pendingTask);
        // Checks again after adding, covering a drain in getChannel between the first check and
        // the add; without it the action would wait for the full timeout.
        if (cachedChannel.get() != null) {
            pendingTasks.remove(pendingTask);
            pendingTask.execute();
            return;
        }
        // The future is stored only after scheduling, so execute may find it null and cancel
        // nothing; if the task already ran, the fired lambda finds done true and does nothing.
        pendingTask.timeout = scheduler.schedule(() -> {
            pendingTasks.remove(pendingTask);
            pendingTask.execute();
        }, 2000L, TimeUnit.MILLISECONDS);
    }

    private static void initOaidAsync(Application app) {
        // Double-checked on g3.c_2.a under the g3.c_2 class lock, so this block runs at most once
        // per process.
        if (!g3.c_2.a) {
            synchronized (g3.c_2.class) {
                if (!g3.c_2.a) {
                    String deviceId = "";
                    // A checkSelfPermission result of 0 means granted. Any Exception or Error is
                    // swallowed, and a null MEID leaves deviceId null, which the isEmpty check
                    // below counts as empty.
                    if (Build.VERSION.SDK_INT < 29
                            && app.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
                        try {
                            TelephonyManager tm = (TelephonyManager) app.getSystemService("phone");
                            String imei = tm.getImei();
                            deviceId = TextUtils.isEmpty(imei) ? tm.getMeid() : imei;
                        } catch (Exception | Error ignored) {
                        }
                    }
                    // Without an IMEI or MEID, ask g3 for the identifier.
                    if (TextUtils.isEmpty(deviceId)) {
                        g3.b_2.b(app, new g3.a_2(app));
                    }
                    g3.c_2.a = true;
                }
            }
        }
    }

    /**
     * Wraps an action so it runs at most once, whichever of getChannel, runWhenReady or the
     * timeout calls execute first.
     */
    public static final class PendingTask {
        public final AtomicBoolean done = new AtomicBoolean(false);
        public final Runnable task;
        public volatile ScheduledFuture<?> timeout;

        public PendingTask(Runnable task) {
            this.task = task;
        }

        /**
         * The first caller takes the done flag, cancels the timeout without interrupting it, and
         * runs the task; a Throwable from the task is swallowed so the drain loop in getChannel
         * continues.
         */
        public void execute() {
            if (!done.compareAndSet(false, true)) {
                return;
            }
            ScheduledFuture<?> timeoutTask = timeout;
            if (timeoutTask != null) {
                timeoutTask.cancel(false);
            }
            try {
                task.run();
            } catch (Throwable ignored) {
            }
        }
    }
}
