/*
 * Gathers device and app facts into one JSONObject: brand, model, OS release, screen size, version
 * code, primary ABI, a fixed channel string, network type, battery percent and the combined size
 * of the internal and external cache directories. collect fills these keys in order inside one try
 * block, so an exception stops the later keys but the partly filled object is still returned. The
 * version, battery and network helpers catch their own exceptions and return "-" or "Unknown"
 * instead.
 */
package app.util4;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfo {

    public static JSONObject collect(Context context) {
        JSONObject device = new JSONObject();

        try {
            device.put("brand", Build.BRAND != null ? Build.BRAND : "");
            device.put("model", Build.MODEL != null ? Build.MODEL : "");
            device.put("osVersion", Build.VERSION.RELEASE);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Raw pixel width and height for the current configuration, giving strings such as
            // "1080x2400".
            device.put("resolution", dm.widthPixels + "x" + dm.heightPixels);
            device.put("appVersion", getVersionCode(context));
            device.put("abi", getCpuAbi());
            // The value is always the literal "release".
            device.put("channel", "release");
            device.put("network", networkType(context));
            device.put("power", batteryLevel(context));

            // The external cache is added only when it exists; otherwise the total is the internal
            // cache alone.
            long totalCacheSize = dirSize(context.getCacheDir());
            File externalCache = context.getExternalCacheDir();
            if (externalCache != null) {
                totalCacheSize += dirSize(externalCache);
            }
            device.put("cacheSize", formatSize(totalCacheSize));
        } catch (Exception e) {
            // non-fatal: return whatever was collected so far
        }

        return device;
    }

    /**
     * SUPPORTED_ABIS lists ABIs in order of preference, so the first entry is used, falling back
     * to CPU_ABI only when that array is null or empty.
     */
    private static String getCpuAbi() {
        String[] supported = Build.SUPPORTED_ABIS;
        if (supported != null && supported.length > 0) {
            return supported[0];
        }
        return Build.CPU_ABI;
    }

    /**
     * getLongVersionCode also carries the major version in its upper 32 bits; any failure gives
     * "-".
     */
    private static String getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (pi != null) {
                return String.valueOf(pi.getLongVersionCode());
            }
        } catch (Exception ignored) {
        }
        return "-";
    }

    public static String batteryLevel(Context context) {
        try {
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last
            // broadcast without subscribing.
            android.content.Intent battery = context.registerReceiver(null,
                    new android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int level = battery.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    // Rounds level/scale to a percent: level 37 of scale 50 gives "74%", and level
                    // 1 of scale 3 gives "33%". Missing extras (-1) or a zero scale give "-".
                    int pct = Math.round(level * 100f / scale);
                    return pct + "%";
                }
            }
        } catch (Exception ignored) {
        }
        return "-";
    }

    /**
     * Transports are tested in the order WiFi, cellular, Ethernet, so a network with both WiFi and
     * cellular reports WiFi. "Offline" means there is no active network, and "Unknown" covers a
     * missing service, missing capabilities, any other transport and any exception.
     */
    public static String networkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return "Unknown";
            Network network = cm.getActiveNetwork();
            if (network == null) return "Offline";
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) return "Unknown";

            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "WiFi";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // If this call throws, the outer catch returns "Unknown" instead of a cellular
                // generation.
                int dataType = tm != null ? tm.getDataNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
                switch (dataType) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    // IWLAN is grouped with LTE as "4G"; any type not listed below falls to
                    // "Cellular".
                    case TelephonyManager.NETWORK_TYPE_IWLAN: return "4G";
                    case TelephonyManager.NETWORK_TYPE_NR: return "5G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP: return "3G";
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN: return "2G";
                    default: return "Cellular";
                }
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return "Ethernet";
            }
        } catch (Exception ignored) {
        }
        return "Unknown";
    }

    /**
     * Recursively sums file lengths; a null or missing path counts 0, and a directory whose
     * listFiles returns null adds nothing for its contents.
     */
    public static long dirSize(File dir) {
        if (dir == null || !dir.exists()) return 0;
        if (dir.isFile()) return dir.length();
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += dirSize(child);
            }
        }
        return size;
    }

    /**
     * Picks the unit as the floor of log base 1024 of bytes, capped at GB, and prints one decimal
     * in the default locale: 1536 gives about 1.06, so unit KB and "1.5KB" (or "1,5KB" where the
     * locale uses a comma); 1023 gives "1023.0B"; zero or negative gives "0B".
     */
    public static String formatSize(long bytes) {
        if (bytes <= 0) return "0B";
        final String[] units = {"B", "KB", "MB", "GB"};
        int unitIndex = (int) (Math.log10(bytes) / Math.log10(1024));
        unitIndex = Math.min(unitIndex, units.length - 1);
        double size = bytes / Math.pow(1024, unitIndex);
        return String.format(Locale.getDefault(), "%.1f%s", size, units[unitIndex]);
    }
}
