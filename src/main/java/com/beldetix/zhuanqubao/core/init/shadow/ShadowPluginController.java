/*
 * Enters Shadow dynamic plugins through a DynamicPluginManager that is loaded from a verified copy
 * of the manager APK synced by the package host. enterPlugin checks the host's install state,
 * builds the manager lazily under pluginManagerLock through ensurePluginManager, enters the plugin
 * and then records the installed version for known part keys. requestBridge wraps a payload into a
 * launch bundle for plugin code 2100 and delivers either the plugin's result or a 30-second
 * timeout to its callback on the main looper. Recorded versions are guarded by versionLock, and
 * host state changes and recorded versions both notify the registered PluginStateListeners.
 */
package com.beldetix.zhuanqubao.core.init.shadow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;

import app.plugin.PluginSdkInitializer;
import app.pluginhost.CodedCallback;

import callback.ResultCallback;

import com.tencent.shadow.dynamic.host.DynamicPluginManager;
import com.tencent.shadow.dynamic.host.EnterCallback;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class ShadowPluginController {

    /**
     * Shared by all instances; each bridge request takes the next value, starting at 1, which
     * appears only in its timeout message.
     */
    public static final AtomicLong requestIdCounter = new AtomicLong(0L);
    public final Context context;
    /**
     * Random per instance and written into every bridge payload under "sessionId".
     */
    public final String sessionId;
    public final ShadowPluginPackageManager host;
    /**
     * Guards pluginManager and pluginManagerReady while enterPlugin builds or reads the manager.
     */
    public final Object pluginManagerLock;
    public final CopyOnWriteArraySet<PluginStateListener> listeners;
    /**
     * Guards the three recorded version codes, which recordInstalledVersion writes and
     * notifyListeners reads.
     */
    public final Object versionLock;
    public DynamicPluginManager pluginManager;
    /**
     * True only after ensurePluginManager has built a manager from a verified copy; while it is
     * false the next entry retries the build.
     */
    public boolean pluginManagerReady;
    public long ixdaTraVersionCode;
    public long novelVersionCode;
    public long adVersionCode;

    public ShadowPluginController(@ApplicationContext Context context, ShadowPluginPackageManager host) {
        this.sessionId = UUID.randomUUID().toString();
        this.pluginManagerLock = new Object();
        this.versionLock = new Object();
        this.listeners = new CopyOnWriteArraySet<>();
        this.context = context.getApplicationContext();
        this.host = host;
        // Every host state change is forwarded to this controller's listeners; the host is then
        // asked to refresh its state.
        host.listeners.add(state -> notifyListeners());
        host.refreshState();
    }

    /**
     * Returns false when the package is absent, no manager can be built, or enter throws. Returns
     * true once enter returns, after recording a version for plugin codes 2001, 2002, 2005 and
     * 2006, or, for 2100, for the bundle's non-blank "pluginPartKey".
     */
    public final boolean enterPlugin(Context context, long pluginCode,
                                     Bundle bundle, EnterCallback callback) {
        if (pluginCode == 2001L) {
            try {
                // Any failure while reading the nested extras is swallowed, so it never blocks
                // entry.
                Bundle bundleExtra = bundle.getBundle("extras");
                Bundle ixdaTraBundle = bundleExtra != null
                        ? bundleExtra.getBundle("ixdatra_args") : null;
                if (ixdaTraBundle != null) {
                    ixdaTraBundle.getLong("key_drama_id", -1L);
                }
            } catch (Throwable th) {
                // ignore
            }
            SystemClock.elapsedRealtime();
            Thread.currentThread().getName();
        } else {
            SystemClock.elapsedRealtime();
        }
        ShadowPluginPackageManager host = this.host;
        if (!host.isPluginReady()) {
            // Without an installed package a prepare pass is started and the entry is refused.
            if (!host.isPluginInstalled()) {
                host.preparePlugin(false);
                this.host.getInstallInfo();
                return false;
            }
            // An installed package that is not yet marked ready is promoted to READY before entry.
            host.setState(ShadowPluginPackageManager.HostState.READY, null);
        }
        DynamicPluginManager manager;
        // Concurrent callers build the manager one at a time, and a failed build leaves the flag
        // false for a later retry.
        synchronized (this.pluginManagerLock) {
            if (!this.pluginManagerReady) {
                ensurePluginManager();
            }
            manager = this.pluginManager;
        }
        // A null manager means the manager APK was missing or rejected, so the entry is refused.
        if (manager == null) {
            Context ctx = this.host.context;
            File appExternalFilesDir = ctx.getExternalFilesDir(null);
            String fileName = "shadow_sdk_manager.apk";
            if (appExternalFilesDir == null) {
                appExternalFilesDir = ctx.getFilesDir();
            }
            new File(appExternalFilesDir, fileName).getAbsolutePath();
            return false;
        }
        try {
            manager.enter(context, pluginCode, bundle, callback);
            if (pluginCode == 2001L) {
                recordInstalledVersion("ixdatra-sdk-plugin");
            } else if (pluginCode == 2002L) {
                recordInstalledVersion("novel-sdk-plugin");
            } else if (pluginCode != 2100L) {
                if (pluginCode == 2005L || pluginCode == 2006L) {
                    recordInstalledVersion("ad-sdk-plugin");
                }
            } else {
                // The part key is trimmed before use, so " novel-sdk-plugin " records the novel
                // version, while a blank or null key records nothing.
                String partKey = bundle.getString("pluginPartKey");
                if (partKey != null) {
                    String trimmed = partKey.trim();
                    if (!trimmed.isEmpty()) {
                        recordInstalledVersion(trimmed);
                    }
                }
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Keeps an existing ready manager. Otherwise it returns with pluginManagerReady false when the
     * source APK is missing or its copy fails verification, and sets it true only after building a
     * new manager.
     */
    public final void ensurePluginManager() {
        if (this.pluginManagerReady) {
            if (this.pluginManager != null) {
                return;
            }
        }
        PluginSdkInitializer.init();
        this.host.syncManagerApk();
        Context ctx = this.host.context;
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used in that case.
        File appExternalFilesDir = ctx.getExternalFilesDir(null);
        String fileName = "shadow_sdk_manager.apk";
        if (appExternalFilesDir == null) {
            appExternalFilesDir = ctx.getFilesDir();
        }
        File sourceFile = new File(appExternalFilesDir, fileName);
        if (!sourceFile.isFile()) {
            sourceFile.getAbsolutePath();
            this.pluginManagerReady = false;
            return;
        }
        // The manager APK is loaded from a copy in the code cache directory
        File root = this.context.getCodeCacheDir();
        File sub = new File(root, "shadow");
        // Falls back to the code cache root when the shadow subdirectory cannot be created.
        File dir = (sub.exists() || sub.mkdirs()) ? sub : root;
        File cachedFile = new File(dir, sourceFile.getName());
        // The copy is refreshed when it is absent, differs in size, or is older than the source.
        // copyFile carries over the source's modification time, so an unchanged source is not
        // copied again.
        boolean needRefresh = !cachedFile.isFile() || cachedFile.length() != sourceFile.length()
                || cachedFile.lastModified() < sourceFile.lastModified();
        File resolvedFile = cachedFile;
        if (needRefresh) {
            // Staging into a .tmp file means a failed or unverified copy never replaces the cached
            // APK.
            File tempFile = new File(dir, sourceFile.getName() + ".tmp");
            try {
                copyFile(sourceFile, tempFile);
                // Only the manager APK of the verified plugin package is loaded.
                String expected = this.host.managerApkSha256();
                // A null expected hash rejects the copy just as a mismatch does, and the hex
                // comparison ignores case.
                if (expected == null || !expected.equalsIgnoreCase(ShadowPluginPackageManager.sha256(tempFile))) {
                    throw new IOException("manager apk does not match the plugin package");
                }
                restrictFilePermissions(tempFile);
                // The old copy is removed before the rename. If renameTo still fails, the temp
                // file is copied over the target and then deleted.
                if (resolvedFile.exists() && !resolvedFile.delete()) {
                    resolvedFile.getAbsolutePath();
                }
                if (!tempFile.renameTo(resolvedFile)) {
                    tempFile.getAbsolutePath();
                    resolvedFile.getAbsolutePath();
                    copyFile(tempFile, resolvedFile);
                    tempFile.delete();
                }
                restrictFilePermissions(resolvedFile);
            } catch (IOException e) {
                sourceFile.getAbsolutePath();
                resolvedFile.getAbsolutePath();
                tempFile.delete();
                resolvedFile = null;
            }
        } else {
            // An up-to-date copy still has its permissions applied again.
            restrictFilePermissions(resolvedFile);
        }
        if (resolvedFile == null || !resolvedFile.isFile()) {
            sourceFile.getAbsolutePath();
            sourceFile.length();
            this.pluginManagerReady = false;
            return;
        }
        // The manager is built over the verified cached copy, never over the source file.
        this.pluginManager = new DynamicPluginManager(new CodedCallback(2, resolvedFile));
        this.pluginManagerReady = true;
        resolvedFile.getAbsolutePath();
        resolvedFile.length();
    }

    /**
     * Streams the data in 16 KiB chunks into a truncated target and syncs it to disk before
     * closing. It then copies the source's modification time, which the staleness check in
     * ensurePluginManager compares.
     */
    public static void copyFile(File source, File target) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(source);
            FileOutputStream outputStream = new FileOutputStream(target, false)) {
            byte[] buffer = new byte[16384];
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.getFD().sync();
        }
        target.setLastModified(source.lastModified());
    }

    /**
     * Makes a regular file readable by everyone, writable and executable by no one; paths that are
     * not files are left alone, and failed changes are tolerated.
     */
    public static void restrictFilePermissions(File file) {
        if (file.isFile()) {
            boolean writableSucceeded = file.setWritable(false, false);
            boolean readableSucceeded = file.setReadable(true, false);
            file.setExecutable(false, false);
            if (!writableSucceeded || !readableSucceeded) {
                file.getAbsolutePath();
                return;
            }
        }
    }

    /**
     * Stores the host's installed version code in the slot for a known part key. A code of 0 or
     * less, or an unknown key, changes nothing and notifies no one. For example, a stored 57 with
     * "ad-sdk-plugin" sets adVersionCode to 57 and then notifies listeners.
     */
    public final void recordInstalledVersion(String partKey) {
        long versionCode = this.host.prefs.readLong("installed_version_code");
        if (versionCode <= 0L) {
            return;
        }
        synchronized (this.versionLock) {
            if ("ad-sdk-plugin".equals(partKey)) {
                this.adVersionCode = versionCode;
            } else if ("ixdatra-sdk-plugin".equals(partKey)) {
                this.ixdaTraVersionCode = versionCode;
            } else if ("novel-sdk-plugin".equals(partKey)) {
                this.novelVersionCode = versionCode;
            } else {
                return;
            }
        }
        notifyListeners();
    }

    /**
     * Reads the installed version (0 when no package is installed) and the recorded versions, then
     * calls onChanged on every listener. The copy-on-write set lets listeners be added or removed
     * during this loop without a ConcurrentModificationException.
     */
    public final void notifyListeners() {
        long currentVersion;
        if (this.host.isPluginInstalled()) {
            currentVersion = this.host.prefs.readLong("installed_version_code");
        } else {
            currentVersion = 0L;
        }
        File downloadedFile = new File(this.host.getPluginZipFile().getAbsolutePath() + ".download");
        if (downloadedFile.isFile()) {
            Math.max(0L, downloadedFile.length());
        }
        synchronized (this.host.stateLock) {
        }
        long ixdaTraVersion;
        long novelVersion;
        long adVersion;
        // The three codes are read under one lock so they form a consistent snapshot.
        synchronized (this.versionLock) {
            ixdaTraVersion = this.ixdaTraVersionCode;
            novelVersion = this.novelVersionCode;
            adVersion = this.adVersionCode;
        }
        checkPluginVersions(currentVersion, ixdaTraVersion);
        checkPluginVersions(currentVersion, novelVersion);
        checkPluginVersions(currentVersion, adVersion);
        Iterator<PluginStateListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onChanged();
        }
    }

    /**
     * Writes sessionId into the caller's own payload and places a copy of that payload in the
     * launch bundle. When this returns false, the callback is never invoked, because the timeout
     * is cancelled and the request is marked done.
     */
    public final boolean requestBridge(Context context, String pluginPartKey, String bridgeServiceClassName, Bundle payload, ResultCallback<Bundle> resultCallback) {
        payload.putString("sessionId", this.sessionId);
        long requestId = requestIdCounter.incrementAndGet();
        // Defaults to -1 when the payload has no action; the value appears only in the timeout
        // message.
        int action = payload.getInt("action", -1);
        SystemClock.elapsedRealtime();
        Bundle launchBundle = new Bundle();
        launchBundle.putString("pluginZipPath", this.host.getPluginZipFile().getAbsolutePath());
        launchBundle.putString("pluginPartKey", pluginPartKey);
        launchBundle.putString("bridgeServiceClassName", bridgeServiceClassName);
        launchBundle.putBundle("bridgeRequest", new Bundle(payload));
        AtomicBoolean receiverCompleted = new AtomicBoolean(false);
        // The timeout runnable and the result receiver both run on the main looper, and the shared
        // flag decides which one reaches the callback.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Only the first of result and timeout is delivered
        Runnable timeoutRunnable = () -> {
            if (receiverCompleted.compareAndSet(false, true)) {
                resultCallback.onError(new TimeoutException("bridge request " + requestId + " (action " + action + ") timed out"));
            }
        };
        long timeoutMillis = 30000L;
        mainHandler.postDelayed(timeoutRunnable, timeoutMillis);
        // Result code 1 means success: the version for this part key is recorded and the data is
        // passed on, or an empty Bundle when it is null. Any other code reports an
        // IllegalStateException carrying the plugin's bridgeErrorMessage or a default text.
        launchBundle.putParcelable("bridgeResultReceiver", new ResultReceiver(mainHandler) {
            @Override
            public final void onReceiveResult(int resultCode, Bundle resultData) {
                mainHandler.removeCallbacks(timeoutRunnable);
                // Only the first of result and timeout is delivered
                if (!receiverCompleted.compareAndSet(false, true)) {
                    return;
                }
                SystemClock.elapsedRealtime();
                if (resultCode == 1) {
                    ShadowPluginController.this.recordInstalledVersion(pluginPartKey);
                    if (resultData == null) {
                        resultData = new Bundle();
                    }
                    resultCallback.onSuccess(resultData);
                    return;
                }
                String defaultMessage = "bridge request failed";
                String errorMessage = resultData != null ? resultData.getString("bridgeErrorMessage", defaultMessage) : defaultMessage;
                resultCallback.onError(new IllegalStateException(errorMessage));
            }
        });
        // Entered as code 2100 with no EnterCallback; enterPlugin reads pluginPartKey from this
        // launch bundle to record a version.
        boolean entered = enterPlugin(context, 2100L, launchBundle, null);
        if (!entered) {
            mainHandler.removeCallbacks(timeoutRunnable);
            // Marking the request done turns any late result from the receiver into a no-op.
            receiverCompleted.set(true);
        }
        return entered;
    }

    public final void checkPluginVersions(long currentVersion, long pluginVersion) {
        this.host.isPluginInstalled();
    }

    /**
     * Called with no arguments after each host state change or recorded version.
     */
    public interface PluginStateListener {
        void onChanged();
    }
}
