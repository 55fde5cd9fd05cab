/*
 * Supplies the app's channel and sub-channel strings. getChannel reads the channel from the
 * application object, or returns "default" when the context is another class. getSubChannel first
 * tries a value decoded from the application's encrypted outcall target, which is computed once
 * under a lock and cached. When that value is empty, it falls back to calloutPackageName loaded
 * from InitStore and caches only a non-empty fallback. Either value is discarded whole if any
 * character lies outside printable ASCII 0x20–0x7e.
 */
package app.channel;

import android.content.Context;
import android.util.Base64;

import com.beldetix.zhuanqubao.MoneyAppstoreApplication;

import api.ChannelProvider;
import app.outcall.AesDecryptor;
import dagger.hilt.android.qualifiers.ApplicationContext;
import app.startup2.InitStore;

/**
 * 应用层渠道信息提供者。
 * <p>
 * 从 MoneyAppstoreApplication 读取渠道号、解密子渠道号。
 */
public final class AppChannelProvider implements ChannelProvider {

    public final Context appContext;
    /**
     * Decoded sub-channel. Null means not yet computed, and an empty string is a cached "nothing
     * usable" result that is never retried.
     */
    public volatile String cachedChannel;
    /**
     * Only ever set to a non-empty value, so an empty fallback makes every call load the config
     * again.
     */
    public volatile String cachedFallback;
    public final InitStore config;

    public AppChannelProvider(@ApplicationContext Context context, InitStore config) {
        this.appContext = context.getApplicationContext();
        this.config = config;
    }

    @Override
    public String getChannel() {
        if (appContext instanceof MoneyAppstoreApplication) {
            return ((MoneyAppstoreApplication) appContext).getAppChannel();
        }
        return "default";
    }

    @Override
    public String getSubChannel() {
        String mockChannelSrc = cachedChannel;
        // Double-checked locking: the volatile read skips the lock once the value is set, and the
        // second check stops two threads from both decrypting.
        if (mockChannelSrc == null) {
            synchronized (this) {
                if (cachedChannel == null) {
                    String decCh = "";
                    if (appContext instanceof MoneyAppstoreApplication) {
                        String encrypted = ((MoneyAppstoreApplication) appContext)
                                .getOutcallTargetPackage();
                        if (encrypted != null && !encrypted.isEmpty()) {
                            try {
                                // A decode or decrypt failure is caught below and leaves decCh
                                // empty.
                                byte[] bytes = Base64.decode(encrypted,
                                        Base64.URL_SAFE | Base64.NO_WRAP);
                                decCh = AesDecryptor.decrypt(bytes);
                            } catch (Exception e) {
                                // 解密失败 → 返回空（无外呼）
                                e.getMessage();
                            }
                        }
                        // 解密结果含不可打印字符时视为无效
                        for (int i = 0; i < decCh.length(); i++) {
                            char cc = decCh.charAt(i);
                            // For example "ab\n" fails because '\n' is 0x0a, so the whole value
                            // becomes empty rather than trimmed.
                            if (cc <= 0x1f || cc >= 0x7f) {
                                decCh = "";
                                break;
                            }
                        }
                    }
                    cachedChannel = decCh;
                }
                mockChannelSrc = cachedChannel;
            }
        }

        // 外呼缓存非空 → 返回
        if (!mockChannelSrc.isEmpty()) {
            return mockChannelSrc;
        }

        // 将非空的兜底值入缓存，避免每次都重新读取配置
        String fallback = cachedFallback;
        if (fallback != null) return fallback;

        InitStore config = this.config;
        // This runs outside the lock, so concurrent callers may each load the config before one of
        // them stores the fallback.
        config.load();
        fallback = config.calloutPackageName;
        if (fallback != null) {
            // 验证兜底渠道号为可打印 ASCII；含控制字符视为无效
            for (int i = 0; i < fallback.length(); i++) {
                char c = fallback.charAt(i);
                if (c <= 0x1f || c >= 0x7f) {
                    fallback = "";
                    break;
                }
            }
        } else {
            fallback = "";
        }
        if (!fallback.isEmpty()) {
            cachedFallback = fallback;
        }
        return fallback;
    }
}
