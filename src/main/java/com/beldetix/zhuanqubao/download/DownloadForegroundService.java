/*
 * Keeps a foreground notification alive while downloads are active. onStartCommand enters the
 * foreground with a placeholder and subscribes once to DownloadTaskManager. Each snapshot arrives
 * through dispatchSnapshot, is filtered to downloading, waiting and queued tasks, sorted oldest
 * first, and rendered as one notification under FG_ID. Updates are throttled by the lastFg*
 * fields, posted on a single-thread executor, and gain a large icon once the first task's logo
 * loads. When nothing is active, the service leaves the foreground, cancels the notification and
 * stops.
 */
package com.beldetix.zhuanqubao.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import app.image.ImageLoader;
import app.store.download.DownloadTask;
import app.store.download.DownloadTaskManager;

import util.device.ApiCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

@AndroidEntryPoint
public class DownloadForegroundService extends DownloadServiceBase {
    private static final String TAG = "DownloadFgs";
    private static final String CHANNEL_ID = "download_progress";
    /**
     * startForeground and every notify use this same id, so each update replaces the foreground
     * notification rather than adding a new one.
     */
    private static final int FG_ID = 68;
    @Inject
    DownloadTaskManager downloadTaskStore;
    private long lastFgNotifyElapsed = 0;
    /**
     * -1 never equals a real count or progress, so the first comparison after a reset always
     * counts as changed.
     */
    private int lastFgProgress = -1;
    private int lastFgCount = -1;
    /**
     * Set only when startForeground succeeds; renderDownload uses it to choose between starting
     * the foreground and posting an update.
     */
    private boolean foregroundStarted;
    private DownloadTaskManager.VoidCallback subscription;
    private final Map<String, Bitmap> logoCache = new HashMap<>();
    /**
     * Holds URLs whose load is still in flight, so each URL is requested at most once at a time.
     */
    private final Set<String> pendingLogoLoads = new HashSet<>();

    @Inject
    ImageLoader imageLoader;

    // 单线程线程池用于通知更新，避免每次 notify 创建新线程
    private final ExecutorService notifyExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        createChannel();
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // Tasks already queued still run; later notify calls see isShutdown and are dropped.
        notifyExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 立即以占位通知进入前台
        startForegroundOnce(buildPlaceholderNotification());

        // 尚未订阅时才订阅（防重复）
        if (subscription == null) {
            // 订阅下载进度
            subscription = downloadTaskStore.addListener(new ForegroundTaskCallback(1, this));
        }
        // 进程被杀后不自动重启服务
        return START_NOT_STICKY;
    }

    @Override
    @SuppressLint("NewApi")
    public void onTimeout(int startId) {
        // 前台服务超时：移除前台通知并结束
        if (foregroundStarted) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
            foregroundStarted = false;
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Entry of ForegroundTaskCallback kind 1.
     */
    static void dispatchSnapshot(DownloadForegroundService service, List<DownloadTask> snapshot) {
        service.onSnapshotChanged(snapshot);
    }

    /**
     * Order of TaskOrderComparator: the oldest task first, so the first task (title, large icon)
     * stays the same while others are added.
     */
    static int compareTasks(DownloadTask first, DownloadTask second) {
        // Long.compare avoids the overflow a subtraction could cause. For example, startTime 1000
        // against 2500 gives −1, so the task started at 1000 comes first.
        return Long.compare(first.startTime, second.startTime);
    }

    /**
     * 前台状态分发入口
     */
    private void onSnapshotChanged(List<DownloadTask> snapshot) {
        final List<DownloadTask> active = activeDownloads(snapshot);
        // Rendering before stopSelf lets the empty case leave the foreground and queue the cancel
        // before the service stops.
        renderDownload(active);
        if (active.isEmpty()) {
            stopSelf();
        }
    }

    private static List<DownloadTask> activeDownloads(List<DownloadTask> snapshot) {
        List<DownloadTask> active = new ArrayList<>();
        for (DownloadTask t : snapshot) {
            if (t.state == DownloadTask.DownloadState.DOWNLOADING || t.state == DownloadTask.DownloadState.WAITING || t.state == DownloadTask.DownloadState.QUEUED) {
                active.add(t);
            }
        }
        // 按创建时间升序排序
        active.sort(new TaskOrderComparator());
        return active;
    }

    private void renderDownload(List<DownloadTask> active) {
        if (active.isEmpty()) {
            if (foregroundStarted) {
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
                foregroundStarted = false;
                // Queued behind any pending update, so an earlier notify cannot leave it posted.
                final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null && !notifyExecutor.isShutdown()) notifyExecutor.execute(() -> nm.cancel(FG_ID));
            }
            lastFgCount = -1;
            lastFgProgress = -1;
            return;
        }
        final int count = active.size();
        // For example, two tasks at 33 and 50 give 83 / 2 = 41, because integer division
        // truncates.
        final int progress = count == 1 ? active.get(0).progress : averageProgress(active);
        // If startForeground was refused, foregroundStarted stays false, and the next snapshot
        // tries again with a full notification.
        if (!foregroundStarted) {
            startForegroundOnce(buildDownloadNotification(active));
            recordFgNotify(count, progress);
            return;
        }
        // 节流：任务数变化、进度变化 ≥5% 或距上次更新 ≥1 秒时才更新
        final long now = SystemClock.elapsedRealtime();
        final boolean countChanged = count != lastFgCount;
        final boolean progressJumped = Math.abs(progress - lastFgProgress) >= 5;
        final boolean rateUpdated = now - lastFgNotifyElapsed >= 1000L;
        if (countChanged || progressJumped || rateUpdated) {
            notify(FG_ID, buildDownloadNotification(active));
            recordFgNotify(count, progress);
        }
    }

    private void recordFgNotify(int count, int progress) {
        lastFgCount = count;
        lastFgProgress = progress;
        lastFgNotifyElapsed = SystemClock.elapsedRealtime();
    }

    private static int averageProgress(List<DownloadTask> tasks) {
        if (tasks.isEmpty()) return 0;
        int sum = 0;
        for (DownloadTask t : tasks) {
            sum += t.progress;
        }
        return sum / tasks.size();
    }

    /**
     * 前台通知内容构建入口
     */
    private Notification buildDownloadNotification(List<DownloadTask> active) {
        // The caller must pass a non-empty list; get(0) throws on an empty one.
        final DownloadTask first = active.get(0);
        final int count = active.size();
        // 单任务：标题用任务名；多任务：标题带数量，进度取平均值
        String title;
        final int progress;
        if (count == 1) {
            title = first.appName;
            if (title == null || title.isEmpty()) title = getString(R.string.download_notification_title);
            progress = first.progress;
        } else {
            title = getString(R.string.download_notification_multi, count);
            progress = averageProgress(active);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_download_notification);
        builder.setContentTitle(title);
        builder.setContentText(getString(R.string.download_notification_progress, progress));
        // Stops the many progress updates from sounding or vibrating again after the first.
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);
        // 低优先级
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        // Asks the system to show the notification at once instead of deferring foreground-service
        // notifications.
        builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        builder.setProgress(100, progress, false);
        builder.setContentIntent(buildManagerIntent());
        // 首个任务的封面作为 largeIcon
        final Bitmap logo = resolveLogo(first.iconUrl);
        if (logo != null) {
            builder.setLargeIcon(logo);
        }
        return builder.build();
    }

    private Notification buildPlaceholderNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_download_notification);
        builder.setContentTitle(getString(R.string.download_notification_title));
        builder.setContentText(getString(R.string.download_notification_default));
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);
        // 低优先级
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        builder.setContentIntent(buildManagerIntent());
        return builder.build();
    }

    /**
     * 点击通知进入下载管理页
     */
    private PendingIntent buildManagerIntent() {
        Intent intent = new Intent(this, DownloadManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and an identical intent make both notifications share one PendingIntent.
        // A mutability flag is required when targeting Android 12 or later.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 封面：首个任务封面 → largeIcon
     */
    private Bitmap resolveLogo(String logoUrl) {
        if (logoUrl == null || logoUrl.isEmpty()) return null;
        Bitmap cached = logoCache.get(logoUrl);
        if (cached != null) return cached;
        if (pendingLogoLoads.contains(logoUrl)) return null;
        pendingLogoLoads.add(logoUrl);
        // 异步加载：完成后刷新一次通知的 largeIcon
        imageLoader.loadBitmap(this, logoUrl, bitmap -> onLogoLoaded(logoUrl, bitmap));
        return null;
    }

    private void onLogoLoaded(String url, Bitmap bitmap) {
        pendingLogoLoads.remove(url);
        // A failed load caches nothing and has already left the pending set, so the next render
        // requests it again.
        if (bitmap == null) return;
        logoCache.put(url, bitmap);
        // 封面到了：取当前快照重建通知以刷新 largeIcon
        List<DownloadTask> active = activeDownloads(downloadTaskStore.snapshot());
        // Posts directly, bypassing the throttle, so the icon shows without waiting for the next
        // progress change.
        if (foregroundStarted && !active.isEmpty()) notify(FG_ID, buildDownloadNotification(active));
    }

    /**
     * 前台启动封装（区分平台版本）
     */
    private void startForegroundOnce(Notification n) {
        try {
            // 1: 数据同步类型前台服务
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 1 : 0;
            // ServiceCompat passes the type on from Q and plain startForeground before.
            ServiceCompat.startForeground(this, FG_ID, n, type);
            foregroundStarted = true;
        } catch (Exception ignored) {
            // 前台服务启动被系统拒绝时忽略
        }
    }

    /**
     * 在单线程执行器上异步发送通知
     */
    private void notify(final int id, final Notification n) {
        final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Once onDestroy has shut the executor down, updates are dropped instead of being
        // submitted.
        if (nm == null || notifyExecutor.isShutdown()) return;
        notifyExecutor.execute(() -> {
            try {
                nm.notify(id, n);
            } catch (Exception ignored) {
            }
        });
    }

    private void createChannel() {
        // Notification channels exist only from Android 8.0; earlier versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        NotificationChannel ch = com.airbnb.lottie.utils.a_2.a(getString(R.string.download_notification_channel_name));
        ApiCompat.hideBadge(ch);
        nm.createNotificationChannel(ch);
    }
}
