/*
 * Supplies the channel code and an outcall target package name. The channel code is read from the
 * application object on every call. The package name is taken from the application object,
 * Base64-decoded with the URL-safe alphabet, AES-decrypted, checked and then cached in a volatile
 * field under double-checked locking, so decryption runs only once per instance. When that value
 * is empty, the name stored in InitStore is used instead, and that fallback is re-read on each
 * call until it yields a non-empty value.
 */
package app.channel;

import android.content.Context;
import android.util.Base64;

import com.beldetix.zhuanqubao.MoneyAppstoreApplication;

import dagger.hilt.android.qualifiers.ApplicationContext;

import network.ChannelInfo;

import app.outcall.AesDecryptor;
import app.startup2.InitStore;

/**
 * 渠道信息：渠道号与外呼目标包名。
 * <p>
 * 从应用进程 {@link Context} 延迟读取。
 */
public final class ChannelProvider implements ChannelInfo {

    public final Context appContext;
    public final InitStore settings;
    /**
     * Null means not yet computed; once computed it holds the decrypted name or "", and "" is
     * cached too, so a failed decryption is never retried.
     */
    public volatile String cachedChannel;
    public volatile String cachedFallback; // fallback 只缓存有效值，防止瞬态空值被缓存

    public ChannelProvider(@ApplicationContext Context context, InitStore settings) {
        // Keeps the application-level context so the instanceof checks below see the Application
        // subclass, not whichever context was injected.
        this.appContext = context.getApplicationContext();
        this.settings = settings;
    }

    /**
     * 获取渠道号。应用为 {@link MoneyAppstoreApplication} 时取其
     * {@link MoneyAppstoreApplication#getAppChannel()}，否则返回 {@code "default"}。
     */
    @Override
    public String getChannel() {
        if (appContext instanceof MoneyAppstoreApplication) {
            return ((MoneyAppstoreApplication) appContext).getAppChannel();
        }
        return "default";
    }

    /**
     * 获取外呼目标包名。
     * 优先对 {@link MoneyAppstoreApplication#getOutcallTargetPackage()} 的 Base64 值解码并解密，
     * 否则回退到 {@link InitStore} 中保存的值。含非可打印 ASCII 字符的值视为空。
     */
    @Override
    public String getChannelName() {
        // 缓存解密后的 outcall 包名
        String channel = cachedChannel;
        if (channel == null) {
            synchronized (this) {
                // Re-read inside the lock so a thread that waited does not decrypt again after
                // another thread has filled the cache.
                channel = cachedChannel;
                if (channel == null) {
                    if (appContext instanceof MoneyAppstoreApplication) {
                        String encrypted = ((MoneyAppstoreApplication) appContext).getOutcallTargetPackage();
                        if (encrypted != null && !encrypted.isEmpty()) {
                            try {
                                channel = AesDecryptor.decrypt(
                                        Base64.decode(encrypted, Base64.URL_SAFE | Base64.NO_WRAP));
                            } catch (Exception e) {
                                // Any decode or decryption failure becomes "", which sends the
                                // caller to the stored fallback below.
                                channel = "";
                            }
                        } else {
                            channel = "";
                        }
                        // 若解密出的值含非可打印 ASCII 字符，直接丢弃。
                        for (int i = 0; i < channel.length(); i++) {
                            char c = channel.charAt(i);
                            // For example, a value containing a newline (0x0A) or any non-ASCII
                            // character is discarded whole, not trimmed.
                            if (c < 0x20 || c >= 0x7F) { channel = ""; break; }
                        }
                    } else {
                        channel = "";
                    }
                    cachedChannel = channel;
                }
            }
        }
        // A non-empty decrypted name always wins; InitStore is consulted only when it is "".
        if (!channel.isEmpty()) {
            return channel;
        }
        String cached = cachedFallback;
        if (cached != null) {
            return cached;
        }
        // Settings are reloaded before the field is read, and this runs on every call until a
        // non-empty value is cached.
        settings.load();
        String stored = settings.calloutPackageName != null ? settings.calloutPackageName : "";
        // 回退值同样必须是可打印 ASCII
        for (int i = 0; i < stored.length(); i++) {
            char c = stored.charAt(i);
            if (c < 0x20 || c >= 0x7F) { stored = ""; break; }
        }
        // 仅缓存非空值 — 空值总是重新查询。
        if (!stored.isEmpty()) {
            cachedFallback = stored;
        }
        return stored;
    }
}
