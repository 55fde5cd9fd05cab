/*
 * Holds back work until a device id is known. runWhenReady runs work at once if the id is set;
 * otherwise it queues the work as a DeferredTask, with an optional timeout on a single daemon
 * scheduler thread. getDeviceId reads a shared cache and asks DeviceIdentifier for an id when the
 * cache is empty; the caller that first publishes a non-empty id schedules PendingTasksFlusher to
 * run the queue. init, guarded to run once, seeds the cache from the phone's IMEI or MEID on older
 * Android versions when permission allows, or else requests an id with a fallback.
 */
package app.feedback;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.lifecycle.l0_2;

import app.deviceid.DeviceIdCache;
import app.deviceid.DeviceIdFallback;
import app.deviceid.DeviceIdentifier;

import com.beldetix.zhuanqubao.MoneyAppstoreApplication;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class StartupGate {
    /**
     * Null until getDeviceId publishes a non-empty id; nothing here resets it, and runWhenReady
     * treats any non-null value as ready.
     */
    public static final AtomicReference<String> deviceId = new AtomicReference<>();
    public static final CopyOnWriteArrayList<DeferredTask> pendingTasks = new CopyOnWriteArrayList<>();
    public static final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * One daemon thread runs both timeouts and flushes, so deferred work runs off the caller's
     * thread and does not keep the process alive.
     */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "startup-gate");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Work waiting for the device id; runs at most once, either when the id arrives or on timeout.
     */
    public static final class DeferredTask {
        public final AtomicBoolean done = new AtomicBoolean(false);
        public final Runnable task;
        public volatile ScheduledFuture<?> timeoutFuture;

        public DeferredTask(Runnable task) {
            this.task = task;
        }

        public final void execute() {
            // Only the first of the flush or the timeout gets past this; the other returns without
            // running the task.
            if (done.compareAndSet(false, true)) {
                Future<?> f = this.timeoutFuture;
                if (f != null) {
                    // cancel(false) drops a timeout that has not started and does not interrupt
                    // one already inside this method.
                    f.cancel(false);
                }
                try {
                    // Throwables from the task are swallowed, so one failing task does not stop
                    // the flush loop over the rest.
                    this.task.run();
                } catch (Throwable th) {
                }
            }
        }
    }

    /**
     * With timeoutMs of 0 or less, queued work waits for the id without limit; with 5000 it runs
     * after five seconds even if no id arrives.
     */
    public static void runWhenReady(Runnable work, long timeoutMs) {
        if (deviceId.get() != null) {
            work.run();
            return;
        }
        DeferredTask dt = new DeferredTask(work);
        pendingTasks.add(dt);
        // The id may have arrived between the first check and the add
        if (deviceId.get() != null) {
            pendingTasks.remove(dt);
            dt.execute();
        } else if (timeoutMs > 0) {
            dt.timeoutFuture = scheduler.schedule(dt::execute, timeoutMs, TimeUnit.MILLISECONDS);
        }
    }

    public static String getDeviceId(Context context) {
        String current = deviceId.get();
        if (!TextUtils.isEmpty(current)) {
            return current;
        }
        Context appContext = context.getApplicationContext();
        // Checked again under the cache's class lock so only one caller copies the identifier's
        // cached id and, when that is empty, fires a request.
        if (TextUtils.isEmpty(DeviceIdCache.deviceId)) {
            synchronized (DeviceIdCache.class) {
                if (TextUtils.isEmpty(DeviceIdCache.deviceId)) {
                    String cached = DeviceIdentifier.Holder.INSTANCE.cachedDeviceId;
                    DeviceIdCache.deviceId = cached == null ? "" : cached;
                    if (DeviceIdCache.deviceId == null || DeviceIdCache.deviceId.length() == 0) {
                        // The request's result is not awaited here, so this call can still return
                        // null.
                        DeviceIdentifier.requestDeviceId(appContext, new l0_2(6));
                    }
                }
            }
        }
        if (DeviceIdCache.deviceId == null) {
            DeviceIdCache.deviceId = "";
        }
        String fetched = DeviceIdCache.deviceId;
        if (!TextUtils.isEmpty(fetched)) {
            do {
                // Only the thread that moves the id from null publishes it and schedules the
                // flush; once another thread has set it, the loop ends and the locally fetched
                // value is returned.
                if (deviceId.compareAndSet(null, fetched)) {
                    scheduler.execute(new PendingTasksFlusher());
                    return fetched;
                }
            } while (deviceId.get() == null);
            return fetched;
        }
        // Null means no id is known yet.
        return null;
    }

    public static void init(MoneyAppstoreApplication app) {
        Context ctx = app.getApplicationContext();
        // The short-circuit means a context that is not an Application leaves started false;
        // otherwise the compareAndSet lets init proceed once per process.
        if (!(ctx instanceof Application) || !started.compareAndSet(false, true)) {
            return;
        }
        Application application = (Application) ctx;
        if (DeviceIdCache.initialized) {
            return;
        }
        synchronized (DeviceIdCache.class) {
            if (!DeviceIdCache.initialized) {
                String phoneId = "";
                // 0 is PackageManager.PERMISSION_GRANTED; the phone id path runs only below API
                // 29.
                if (Build.VERSION.SDK_INT < 29 && application.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
                    try {
                        TelephonyManager tm = (TelephonyManager) application.getSystemService("phone");
                        String imei = tm.getImei();
                        // Falls back to the MEID when the IMEI is empty.
                        phoneId = TextUtils.isEmpty(imei) ? tm.getMeid() : imei;
                    } catch (Exception | Error th) {
                    }
                }
                if (TextUtils.isEmpty(phoneId)) {
                    // This request is not awaited; initialized is still set below so init does not
                    // repeat it.
                    DeviceIdentifier.requestDeviceId(application, new DeviceIdFallback(application));
                } else {
                    DeviceIdCache.deviceId = phoneId;
                }
                DeviceIdCache.initialized = true;
            }
        }
    }
}
