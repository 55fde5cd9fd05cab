/*
 * Adds identifying and signing headers to every outgoing OkHttp request. For each call it reads
 * the version name and code from the PackageManager, the device ID, channels and token from the
 * injected providers, and the current time in whole seconds. It then builds an MD5 sign from the
 * version code, package name, platform and that timestamp. The same versionCode and timestamp
 * values go into X-App-Version and Timestamp, so the signed and sent values match within one
 * request.
 */
package api;

import android.content.Context;
import android.content.pm.PackageInfo;

import auth.ChannelSource;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求头拦截器
 */
public final class HeaderInterceptor implements Interceptor {

    public final Context context;
    public final DeviceIdProvider deviceIdProvider;
    public final ChannelSource tokenProvider;
    public final ChannelProvider channelProvider;

    public HeaderInterceptor(
            Context context,
            DeviceIdProvider deviceIdProvider,
            ChannelSource tokenProvider,
            ChannelProvider channelProvider) {
        // The application context is kept so the interceptor, which lives as long as its client,
        // holds no Activity.
        this.context = context.getApplicationContext();
        this.deviceIdProvider = deviceIdProvider;
        this.tokenProvider = tokenProvider;
        this.channelProvider = channelProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();

        // Whole seconds: 100999 ms gives 100, which is both sent and signed.
        long timestamp = System.currentTimeMillis() / 1000L;
        String appVersion = getAppVersion(context);
        String versionCode = getVersionCode(context);
        String packageName = context.getPackageName();
        String deviceId = deviceIdProvider.getDeviceId();
        // An empty versionName gives, for package a.b, "a.b/unknown (android)".
        String userAgent = packageName + "/" + (appVersion.isEmpty() ? "unknown" : appVersion) + " (android)";

        // Signs versionCode, not versionName. For example, code 12 and timestamp 100 give
        // "X-App-Version=12&X-Package-Name=<pkg>&X-Platform=android&timestamp=100".
        String sign = generateSign(versionCode, packageName, timestamp);
        String channel = channelProvider.getChannel();
        String subChannel = channelProvider.getSubChannel();

        // header() replaces any value of the same name, so these override headers the caller set.
        builder.header("Content-Type", "application/json");
        builder.header("X-Device-ID", deviceId);
        builder.header("X-App-Version", versionCode);
        builder.header("X-Platform", "android");
        builder.header("X-Channel", channel);
        builder.header("X-Sub-Channel", subChannel);
        builder.header("X-Package-Name", packageName);

        builder.header("User-Agent", userAgent);
        builder.header("Timestamp", String.valueOf(timestamp));
        builder.header("X-Sign", sign);

        // Read on every request, so a changed token is used from the next call on.
        String token = tokenProvider.getToken();
        // Sent as-is with no scheme prefix, and left out when null or empty.
        if (token != null && !token.isEmpty()) {
            builder.header("Authorization", token);
        }

        return chain.proceed(builder.build());
    }

    private static String getAppVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return (pi != null && pi.versionName != null) ? pi.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static String getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Any lookup failure yields "0", which is then sent and signed like a real code.
            return pi != null ? String.valueOf(pi.versionCode) : "0";
        } catch (Exception e) {
            return "0";
        }
    }

    /** 签名：对版本号、包名、平台与时间戳拼成的串取 MD5 */
    private static String generateSign(String versionCode, String packageName, long timestamp) {
        String platform = "android";
        // Field order and separators are fixed; changing either changes the resulting sign.
        String data = "X-App-Version=" + versionCode
                + "&X-Package-Name=" + packageName
                + "&X-Platform=" + platform
                + "&timestamp=" + timestamp;
        return md5(data);
    }

    private static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives two lowercase hex digits per byte, so the 16-byte digest
                // becomes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // With no MD5 provider the X-Sign header is empty.
            return "";
        }
    }
}
