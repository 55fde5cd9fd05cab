package com.beldetix.zhuanqubao.core.init.shadow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import api.ChannelProvider;
import app.shadow.PluginConfig;
import app.shadow.ShadowConfigStore;
import app.shadow.ShadowPluginInitializer;
import app.startup2.PrivacyConsent;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import plugin.PluginReadiness;

/**
 * Keeps the Shadow plugin package (one zip holding the ad, short-drama and novel plugins and the
 * plugin manager APK) under the external files directory. The package config comes from the
 * server (plugin/config); the zip is fetched from its downloadUrl with the plain download client
 * and installed only when its size and sha256 match the config. Nothing goes to the network before
 * the user has accepted the privacy terms.
 */
public final class ShadowPluginPackageManager {

    public static final String PLUGIN_DIR = "shadow_plugins";
    public static final String PLUGIN_ZIP = "shadow_plugin.zip";
    public static final String MANAGER_APK = "shadow_sdk_manager.apk";

    public enum HostState { IDLE, LOADING, READY, FAILED }

    /** Called once a prepare pass has ended, on the main thread. */
    public interface Completion {
        void onComplete();
    }

    /** Told about every state change, on the main thread. */
    public interface StateListener {
        void onStateChanged(HostState state);
    }

    public final Context context;
    public final OkHttpClient httpClient;
    public final ShadowPluginInitializer configRepository;
    public final ShadowConfigStore prefs;
    public final ChannelProvider channelProvider;
    public final PrivacyConsent privacyConsent;
    public final Object stateLock = new Object();
    public final CopyOnWriteArraySet<StateListener> listeners = new CopyOnWriteArraySet<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "shadow-plugin-package");
        thread.setDaemon(true);
        return thread;
    });
    /** Guarded by stateLock. */
    public HostState state = HostState.IDLE;
    /** Guarded by stateLock; the message of the last failed pass. */
    public String lastError;
    /** Guarded by stateLock; completions waiting for the running pass. */
    private final List<Completion> pending = new ArrayList<>();

    public ShadowPluginPackageManager(@ApplicationContext Context context, OkHttpClient httpClient,
                                      ShadowPluginInitializer configRepository, ShadowConfigStore prefs,
                                      ChannelProvider channelProvider, PrivacyConsent privacyConsent) {
        this.context = context.getApplicationContext();
        this.httpClient = httpClient;
        this.configRepository = configRepository;
        this.prefs = prefs;
        this.channelProvider = channelProvider;
        this.privacyConsent = privacyConsent;
    }

    public final File getPluginDir() {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, PLUGIN_DIR);
    }

    public final File getPluginZipFile() {
        return new File(getPluginDir(), PLUGIN_ZIP);
    }

    public final File getManagerApkFile() {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, MANAGER_APK);
    }

    /**
     * Installed means the zip on disk is the one the installed config describes (same size and
     * sha256 are checked at install time; here size and presence).
     */
    public final boolean isPluginInstalled() {
        PluginConfig installed = prefs.readInstalledConfig();
        File zip = getPluginZipFile();
        return installed != null && zip.isFile() && zip.length() == installed.fileSize;
    }

    public final boolean isPluginReady() {
        synchronized (stateLock) {
            return state == HostState.READY;
        }
    }

    public final HostState getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    /** The state as the list screens show it. */
    public final PluginReadiness getReadiness() {
        switch (getState()) {
            case READY:
                return PluginReadiness.READY;
            case LOADING:
                return PluginReadiness.LOADING;
            case FAILED:
                return PluginReadiness.FAILED;
            default:
                return isPluginInstalled() ? PluginReadiness.READY : PluginReadiness.UNAVAILABLE;
        }
    }

    /** Marks the host ready when a package is already installed, without any network. */
    public final void refreshState() {
        if (isPluginInstalled()) {
            setState(HostState.READY, null);
        }
    }

    public final void preparePlugin(boolean force) {
        preparePlugin(force, null);
    }

    /**
     * Starts a prepare pass on the package thread unless one is running: fetch the config, and
     * download and install the package when the installed one is missing or older. With force
     * false an installed package is used as it is.
     */
    public final void preparePlugin(boolean force, Completion completion) {
        synchronized (stateLock) {
            if (completion != null) {
                pending.add(completion);
            }
            if (state == HostState.LOADING) {
                return;
            }
            if (!force && state == HostState.READY && isPluginInstalled()) {
                flushPending();
                return;
            }
            state = HostState.LOADING;
        }
        notifyStateChanged();
        // Before consent the pass waits; accepting the terms starts it.
        privacyConsent.runWhenAccepted(() -> executor.execute(() -> {
            try {
                prepareNow(force);
                setState(HostState.READY, null);
            } catch (Exception e) {
                // A failed update keeps an installed package usable.
                if (isPluginInstalled()) {
                    setState(HostState.READY, e.getMessage());
                } else {
                    setState(HostState.FAILED, e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }
            synchronized (stateLock) {
                flushPending();
            }
        }));
    }

    /** Runs on the package thread. */
    public final void prepareNow(boolean force) throws IOException {
        String channel = channelProvider == null ? null : channelProvider.getChannel();
        PluginConfig remote;
        try {
            remote = configRepository.fetchConfig(channel, null);
        } catch (IOException e) {
            if (isPluginInstalled() && !force) {
                syncManagerApk();
                return;
            }
            throw e;
        }
        PluginConfig installed = prefs.readInstalledConfig();
        boolean upToDate = installed != null && isPluginInstalled()
                && installed.versionCode >= remote.versionCode
                && installed.sha256.equalsIgnoreCase(remote.sha256);
        if (!upToDate) {
            installPackage(remote);
        }
        syncManagerApk();
    }

    /**
     * Downloads the zip next to the installed one and moves it in place only when the size and
     * sha256 match the config; a mismatching file is deleted and the installed package is kept.
     */
    public final void installPackage(PluginConfig config) throws IOException {
        if (!config.isValid()) {
            throw new IOException("invalid plugin config");
        }
        File dir = getPluginDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir.getAbsolutePath());
        }
        File download = new File(dir, PLUGIN_ZIP + ".download");
        Request request = new Request.Builder().url(config.downloadUrl).get().build();
        try (Response response = httpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("plugin download failed: HTTP " + response.code());
            }
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(download, false)) {
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.getFD().sync();
            }
        } catch (IOException e) {
            download.delete();
            throw e;
        }
        if (download.length() != config.fileSize) {
            long size = download.length();
            download.delete();
            throw new IOException("plugin size mismatch: " + size + " != " + config.fileSize);
        }
        String actual = sha256(download);
        if (!actual.equalsIgnoreCase(config.sha256)) {
            download.delete();
            throw new IOException("plugin sha256 mismatch");
        }
        File zip = getPluginZipFile();
        if (zip.exists() && !zip.delete()) {
            download.delete();
            throw new IOException("cannot replace " + zip.getAbsolutePath());
        }
        if (!download.renameTo(zip)) {
            download.delete();
            throw new IOException("cannot move plugin into place");
        }
        prefs.saveInstalled(config);
    }

    /**
     * Copies the plugin manager APK out of the installed zip when it is missing or differs in
     * size from the entry.
     */
    public final void syncManagerApk() {
        File zip = getPluginZipFile();
        if (!zip.isFile()) {
            return;
        }
        File target = getManagerApkFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (!MANAGER_APK.equals(new File(entry.getName()).getName())) {
                    continue;
                }
                if (entry.getSize() >= 0 && target.isFile() && target.length() == entry.getSize()
                        && target.lastModified() >= zip.lastModified()) {
                    return;
                }
                File temp = new File(target.getAbsolutePath() + ".tmp");
                try (FileOutputStream out = new FileOutputStream(temp, false)) {
                    byte[] buffer = new byte[16384];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                if (target.exists()) {
                    target.delete();
                }
                if (!temp.renameTo(target)) {
                    temp.delete();
                }
                return;
            }
        } catch (IOException e) {
            // The controller reports a missing manager APK when it tries to enter.
        }
    }

    /**
     * The sha256 of the manager APK in the installed plugin zip; null when the zip no longer has
     * the installed config's sha256 or holds no manager APK.
     */
    public final String managerApkSha256() throws IOException {
        PluginConfig installed = prefs.readInstalledConfig();
        File zip = getPluginZipFile();
        if (installed == null || !zip.isFile() || !sha256(zip).equalsIgnoreCase(installed.sha256)) {
            return null;
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (MANAGER_APK.equals(new File(entry.getName()).getName())) {
                    return sha256(in);
                }
            }
        }
        return null;
    }

    public static String sha256(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return sha256(in);
        }
    }

    public static String sha256(InputStream in) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] buffer = new byte[16384];
        int read;
        while ((read = in.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }

    public final String getInstallInfo() {
        PluginConfig installed = prefs.readInstalledConfig();
        synchronized (stateLock) {
            return "state=" + state + ", installed=" + (installed == null ? "none"
                    : installed.type + "@" + installed.versionCode) + ", error=" + lastError;
        }
    }

    public final void setState(HostState newState, String error) {
        synchronized (stateLock) {
            state = newState;
            lastError = error;
        }
        notifyStateChanged();
    }

    public final void notifyStateChanged() {
        HostState current = getState();
        mainHandler.post(() -> {
            for (StateListener listener : listeners) {
                listener.onStateChanged(current);
            }
        });
    }

    /** Caller holds stateLock. */
    private void flushPending() {
        if (pending.isEmpty()) {
            return;
        }
        ArrayList<Completion> done = new ArrayList<>(pending);
        pending.clear();
        mainHandler.post(() -> {
            for (Completion completion : done) {
                completion.onComplete();
            }
        });
    }
}
