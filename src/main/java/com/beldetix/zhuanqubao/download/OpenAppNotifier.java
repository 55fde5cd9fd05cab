/*
 * Keeps two notifications for finished downloads: an install prompt with id 69, built from
 * download-task snapshots, and an open-app prompt with id 70, built from install reports.
 * ensureInitialized must run first, because it registers onInstallReadyTasks with the task store
 * and a DownloadStateListener with the install tracker. Task snapshots update pendingInstalls and
 * labelOverrides, and install reports update completedPackages and openExtras. Each notification
 * shows its first entry and counts the rest. DownloadStateListener, NotificationImageCallback and
 * OpenAppRelayActivity also read and change these collections, then call the matching update
 * method.
 */
package com.beldetix.zhuanqubao.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import util.device.ApiCompat;

import app.store.download.DownloadTask;
import app.store.download.DownloadTaskManager;
import app.store.download.InstallTracker;

import app.image.ImageLoader;

import androidx.core.app.NotificationCompat;

public final class OpenAppNotifier {
    /**
     * Decoded icons keyed by icon URL, filled by NotificationImageCallback. Whether the head's URL
     * is present also decides the headLogo part of the install content key.
     */
    public final HashMap bitmapCache;
    /**
     * Packages reported as installed, in first-report order and without duplicates. Element 0 is
     * the head shown in the open notification.
     */
    public final ArrayList completedPackages;
    public final Context context;
    /**
     * onInstallReadyTasks leaves these packages out of pendingInstalls, and trims the set to
     * packages that are still install-ready on every snapshot.
     */
    public final HashSet dismissedPackages;
    public final InstallTracker eventSource;
    public final HashSet handledPackages;
    /**
     * Set by ensureInitialized, so the channel and listeners are registered a single time.
     */
    public boolean initialized;
    /**
     * App names from download tasks, keyed by package. They take priority over the system label
     * when titling the open notification.
     */
    public final HashMap labelOverrides;
    // Content key of the install-ready notification last posted; empty when none is shown
    public String lastInstallState;
    /**
     * Tracking parameters per package, taken from install reports and copied into the open
     * notification's intent.
     */
    public final HashMap openExtras;
    /**
     * Icon URLs with a load in flight, so a rebuild of the notification does not start a second
     * load for the same URL.
     */
    public final HashSet pendingIconLoads;
    /**
     * Install-ready tasks keyed by package, in insertion order. A put on an existing key keeps its
     * position, so the head changes only when the head entry leaves the map.
     */
    public final LinkedHashMap pendingInstalls;
    public final ImageLoader imageLoader;
    public final DownloadTaskManager taskStore;

    /**
     * Values are stored as given and any of them may be null. OpenAppRelayActivity receives each
     * non-null value as an intent extra.
     */
    public static final class OpenAppExtras {
        public final String dspParams;
        public final String dspCode;
        public final String tagId;

        public OpenAppExtras(String str, String str2, String str3) {
            this.dspParams = str;
            this.dspCode = str2;
            this.tagId = str3;
        }
    }

    public OpenAppNotifier(@ApplicationContext Context context2, InstallTracker installTracker, DownloadTaskManager downloadTaskManager, ImageLoader imageLoader) {
        this.bitmapCache = new HashMap();
        this.pendingIconLoads = new HashSet();
        this.pendingInstalls = new LinkedHashMap();
        this.dismissedPackages = new HashSet();
        this.completedPackages = new ArrayList();
        this.openExtras = new HashMap();
        this.labelOverrides = new HashMap();
        this.handledPackages = new HashSet();
        this.lastInstallState = "";
        this.context = context2.getApplicationContext();
        this.eventSource = installTracker;
        this.taskStore = downloadTaskManager;
        this.imageLoader = imageLoader;
    }

    /**
     * Returns a BitmapDrawable's own bitmap without copying it, and draws any other drawable into
     * a new ARGB_8888 bitmap. Math.max(1, ...) covers the -1 intrinsic size of drawables that have
     * none, because createBitmap rejects a zero or negative size. A null drawable gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap createBitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    /**
     * Called with each task snapshot. Keeps tasks that are INSTALL_READY and have a package, sorts
     * them oldest first, and drops stale pendingInstalls and dismissedPackages entries before
     * adding the rest. For example, A ready at 5, B downloading and C ready at 2 are added in the
     * order C, A; if A was already pending, it stays ahead of C.
     */
    public final void onInstallReadyTasks(List<DownloadTask> list) {
        ArrayList arrayList = new ArrayList();
        HashSet hashSet = new HashSet();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            DownloadTask downloadTask = (DownloadTask) it.next();
            String str = downloadTask.packageName;
            if (downloadTask.state == DownloadTask.DownloadState.INSTALL_READY && str != null) {
                arrayList.add(downloadTask);
                hashSet.add(str);
            }
        }
        arrayList.sort(new TaskTimeComparator());
        // retainAll on the key set also removes the map entries, so packages that were installed
        // or removed from the store drop out of the notification.
        this.pendingInstalls.keySet().retainAll(hashSet);
        // A dismissal therefore lasts only while the task stays install-ready; if the task later
        // returns to that state, it shows again.
        this.dismissedPackages.retainAll(hashSet);
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            DownloadTask downloadTask2 = (DownloadTask) it2.next();
            String str2 = downloadTask2.packageName;
            if (!this.dismissedPackages.contains(str2)) {
                // put swaps in the newer task object but keeps its order, so a changed
                // localApkPath reaches the content key.
                this.pendingInstalls.put(str2, downloadTask2);
            }
            // Names are recorded for dismissed packages too, so the open notification can still
            // use them after the install.
            String str3 = downloadTask2.appName;
            if (str3 != null && !str3.isEmpty()) {
                this.labelOverrides.put(str2, str3);
            }
        }
        updateInstallNotification();
    }

    // Posts the install-ready notification, rebuilding it only when its content key changes
    public final void updateInstallNotification() {
        Context context2 = this.context;
        NotificationManager notificationManager = (NotificationManager) context2.getSystemService("notification");
        if (notificationManager != null) {
            LinkedHashMap linkedHashMap = this.pendingInstalls;
            if (linkedHashMap.isEmpty()) {
                // Cancels only when a notification was posted, then resets the key so the next
                // pending task is posted afresh.
                if (!this.lastInstallState.isEmpty()) {
                    notificationManager.cancel(69);
                    this.lastInstallState = "";
                    return;
                }
                return;
            }
            ArrayList arrayList = new ArrayList(linkedHashMap.values());
            // Content key is "pkg@localApkPath;" for each pending install, followed by whether the head
            // logo is cached. For example, tasks a and b with no cached logo give
            // "a@/p/a.apk;b@/p/b.apk;headLogo=false".
            StringBuilder sb = new StringBuilder();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                DownloadTask downloadTask = (DownloadTask) it.next();
                sb.append(downloadTask.packageName);
                sb.append('@');
                sb.append(downloadTask.localApkPath);
                sb.append(';');
            }
            // str holds the head's icon URL here and is reused below for the content text.
            String str = ((DownloadTask) arrayList.get(0)).iconUrl;
            sb.append("headLogo=");
            sb.append(str != null && this.bitmapCache.containsKey(str));
            String sb2 = sb.toString();
            // Snapshots that change nothing in the key, such as state changes of tasks that are
            // not install-ready, return here without reposting.
            if (!sb2.equals(this.lastInstallState)) {
                this.lastInstallState = sb2;
                DownloadTask downloadTask2 = (DownloadTask) arrayList.get(0);
                int size = arrayList.size();
                String str2 = downloadTask2.appName;
                String str3 = downloadTask2.packageName;
                if (str2 == null || str2.isEmpty()) {
                    str2 = context2.getString(R.string.download_complete_title_default);
                } else {
                    str2 = context2.getString(R.string.download_complete_title_named, str2);
                }
                // With three pending tasks, the text uses the 'more' string with 2, counting the
                // tasks beyond the head.
                if (size > 1) {
                    str = context2.getString(R.string.install_action_more, Integer.valueOf(size - 1));
                } else {
                    str = context2.getString(R.string.download_complete_action);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context2, "download_progress");
                builder.setSmallIcon(R.drawable.ic_download_notification);
                builder.setContentTitle(str2);
                builder.setContentText(str);
                builder.setAutoCancel(false);
                builder.setOngoing(false);
                builder.setPriority(NotificationCompat.PRIORITY_LOW);
                // A tap opens InstallRelayActivity for the head task alone, passing its package
                // and APK path.
                Intent intent = new Intent(context2, InstallRelayActivity.class);
                intent.putExtra("extra_package", str3);
                intent.putExtra("extra_apk_path", downloadTask2.localApkPath);
                intent.addFlags(335544320);
                // The request code comes from the package, so a different head package gets its
                // own PendingIntent. The "install:" prefix sets these codes apart from the open
                // notification's bare package hash.
                builder.setContentIntent(PendingIntent.getActivity(context2, ("install:" + str3).hashCode(), intent, 201326592));
                // Dismissal sends a DISMISS_INSTALL broadcast to NotificationDismissReceiver,
                // using the notification id 69 as the request code.
                builder.setDeleteIntent(PendingIntent.getBroadcast(context2, 69, new Intent(context2, NotificationDismissReceiver.class).setAction("com.beldetix.zhuanqubao.download.DISMISS_INSTALL"), 201326592));
                String str4 = downloadTask2.iconUrl;
                Bitmap bitmap = null;
                if (str4 != null && !str4.isEmpty()) {
                    Bitmap bitmap2 = (Bitmap) this.bitmapCache.get(str4);
                    if (bitmap2 != null) {
                        bitmap = bitmap2;
                    } else {
                        // On a cache miss, the notification is posted without a large icon;
                        // NotificationImageCallback later caches the bitmap and triggers a repost.
                        HashSet hashSet = this.pendingIconLoads;
                        if (!hashSet.contains(str4)) {
                            hashSet.add(str4);
                            this.imageLoader.loadBitmap(context2, str4, new NotificationImageCallback(this, str4));
                        }
                    }
                }
                if (bitmap != null) {
                    builder.setLargeIcon(bitmap);
                }
                notificationManager.notify(69, builder.build());
            }
        }
    }

    /**
     * Rebuilds the open notification on every call, with no content-key check like the install
     * notification's, and cancels id 70 whenever no package is waiting.
     */
    public final void updateOpenNotification() {
        CharSequence str;
        Bitmap drawableToBitmap;
        Context context2 = this.context;
        NotificationManager notificationManager = (NotificationManager) context2.getSystemService("notification");
        if (notificationManager != null) {
            ArrayList arrayList = this.completedPackages;
            if (arrayList.isEmpty()) {
                notificationManager.cancel(70);
                return;
            }
            String str2 = (String) arrayList.get(0);
            int size = arrayList.size();
            PackageManager packageManager = context2.getPackageManager();
            HashMap hashMap = this.labelOverrides;
            String str3 = (String) hashMap.get(str2);
            // The title label is chosen in this order: the task's app name from labelOverrides,
            // then the installed app's label, then the package name. getApplicationInfo throws for
            // a package that is not installed, which leads to the package-name fallback.
            try {
                str = packageManager.getApplicationLabel(packageManager.getApplicationInfo(str2, 0));
            } catch (Exception unused) {
                str = str2;
            }
            if (str3 == null || str3.isEmpty()) {
                if (str == null || str.length() <= 0) {
                    str3 = str2;
                } else {
                    str3 = str.toString();
                }
            }
            String string = context2.getString(R.string.open_complete_title, str3);
            // Two waiting packages give the 'more' string with 1.
            if (size > 1) {
                str = context2.getString(R.string.open_action_more, Integer.valueOf(size - 1));
            } else {
                str = context2.getString(R.string.open_action);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context2, "download_progress");
            builder.setSmallIcon(R.drawable.ic_download_notification);
            builder.setContentTitle(string);
            builder.setContentText(str);
            builder.setAutoCancel(false);
            builder.setOngoing(false);
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
            // A tap goes to OpenAppRelayActivity, which launches the head package and removes it
            // from these collections.
            Intent intent = new Intent(context2, OpenAppRelayActivity.class);
            intent.putExtra("extra_package", str2);
            OpenAppExtras openAppExtras = (OpenAppExtras) this.openExtras.get(str2);
            // Only non-null extras are added, so the relay reads null for each missing one.
            if (openAppExtras != null) {
                String str4 = openAppExtras.dspParams;
                if (str4 != null) {
                    intent.putExtra("extra_dsp_params", str4);
                }
                String str5 = openAppExtras.dspCode;
                if (str5 != null) {
                    intent.putExtra("extra_dsp_code", str5);
                }
                String str6 = openAppExtras.tagId;
                if (str6 != null) {
                    intent.putExtra("extra_tag_id", str6);
                }
            }
            intent.addFlags(335544320);
            builder.setContentIntent(PendingIntent.getActivity(context2, str2.hashCode(), intent, 201326592));
            // Dismissal sends a DISMISS_OPEN broadcast with request code 70, the open
            // notification's id.
            builder.setDeleteIntent(PendingIntent.getBroadcast(context2, 70, new Intent(context2, NotificationDismissReceiver.class).setAction("com.beldetix.zhuanqubao.download.DISMISS_OPEN"), 201326592));
            try {
                // A missing package or an icon failure leaves the notification without a large
                // icon instead of stopping the update.
                drawableToBitmap = OpenAppNotifier.drawableToBitmap(packageManager.getApplicationIcon(str2));
            } catch (Exception unused2) {
                drawableToBitmap = null;
            }
            if (drawableToBitmap != null) {
                builder.setLargeIcon(drawableToBitmap);
            }
            notificationManager.notify(70, builder.build());
        }
    }

    /**
     * The flag is set first, so a second call registers neither a second task listener nor a
     * second DownloadStateListener.
     */
    public final void ensureInitialized() {
        if (!this.initialized) {
            this.initialized = true;
            // Notification channels exist only from API 26, so older devices skip channel setup.
            if (Build.VERSION.SDK_INT >= 26) {
                Context context2 = this.context;
                NotificationManager notificationManager = (NotificationManager) context2.getSystemService("notification");
                if (notificationManager != null) {
                    NotificationChannel channel = com.airbnb.lottie.utils.a_2.a(context2.getString(R.string.download_notification_channel_name));
                    ApiCompat.hideBadge(channel);
                    notificationManager.createNotificationChannel(channel);
                }
            }
            // From here on, each task-list change runs onInstallReadyTasks and each install report
            // runs DownloadStateListener.
            DownloadTaskManager.TaskListListener listener = this::onInstallReadyTasks;
            this.taskStore.addListener(listener);
            this.eventSource.callbacks.add(new DownloadStateListener(this));
        }
    }
}
