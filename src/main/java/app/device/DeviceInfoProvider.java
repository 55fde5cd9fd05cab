/*
 * Implements DeviceInfoSource by reading device properties and identifiers from Android system
 * services, Build constants and network interfaces. Each getter returns a non-null String and
 * falls back to an empty string when the service is missing, the value is null, or a permission or
 * other exception is thrown, so callers such as DeviceInfoCache can store results without null
 * checks. Wi-Fi names are not read at all on Android 10 and later.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.activity.j_2;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.net.NetworkInterface;

import app.feedback.StartupGate;

public final class DeviceInfoProvider implements DeviceInfoSource {

    public final Context appContext;

    public DeviceInfoProvider(@ApplicationContext Context context) {
        // Holding the application context rather than the one passed in avoids keeping an Activity
        // alive through this object.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public String getChannel() {
        // The channel is StartupGate's device id, and a null id becomes an empty string.
        String did = StartupGate.getDeviceId(appContext);
        return did != null ? did : "";
    }

    @Override
    public String getImei() {
        Context context = appContext;
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imei;
                // On Android 8.0 and later getImei is tried first, and a null or empty result
                // falls back to the older getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(imei = tm.getImei())) {
                    deviceId = imei;
                } else {
                    String id = tm.getDeviceId();
                    deviceId = id != null ? id : "";
                }
            }
        } catch (SecurityException e) { /* no permission */ }
        return deviceId != null ? deviceId : "";
    }

    @Override
    public String getImsi() {
        Context context = appContext;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String id = tm.getSubscriberId();
                if (id != null) return id;
            }
        } catch (SecurityException e) { /* no permission */ }
        return "";
    }

    @Override
    public String getMacAddress() {
        String result = "";
        try {
            java.net.NetworkInterface iface =
                    java.net.NetworkInterface.getByName("wlan0");
            if (iface == null) iface = java.net.NetworkInterface.getByName("eth0");
            if (iface != null) {
                byte[] mac = iface.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    // Each byte becomes two uppercase hex digits followed by a colon, and the next
                    // line drops the last colon, so bytes 0x0A, 0x1B give "0A:1B:" and then
                    // "0A:1B".
                    for (byte b : mac) sb.append(String.format("%02X:", b));
                    if (sb.length() > 0) sb.setLength(sb.length() - 1);
                    result = sb.toString();
                }
            }
        } catch (Exception e) { /* ignore */ }
        return result != null ? result : "";
    }

    @Override
    public String getAndroidId() {
        Context context = appContext;
        try {
            String id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (id != null) return id;
        } catch (Exception e) { /* ignore */ }
        return "";
    }

    @Override
    public String getBrand() {
        String brand = Build.BRAND;
        return brand != null ? brand : "";
    }

    @Override
    public String getModel() {
        String model = Build.MODEL;
        return model != null ? model : "";
    }

    @Override
    public String getOsVersion() {
        String version = Build.VERSION.RELEASE;
        // When RELEASE is missing or blank, the numeric SDK level is used instead, for example
        // "33".
        if (version == null || version.trim().isEmpty()) {
            version = String.valueOf(Build.VERSION.SDK_INT);
        }
        return version != null ? version : "";
    }

    @Override
    public String getSsid() {
        Context context = appContext;
        try {
            // On Android 10 and later an empty string comes back without WifiManager being
            // touched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return "";
            }
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo info = wm.getConnectionInfo();
                String ssid = info != null ? info.getSSID() : null;
                // The SSID loses its surrounding double quotes, so a value of "home" in quotes
                // becomes home.
                if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                if (ssid != null) return ssid;
            }
        } catch (Exception e) { /* ignore */ }
        return "";
    }

    @Override
    public String getBssid() {
        Context context = appContext;
        try {
            // Same version cutoff as getSsid: on Android 10 and later the BSSID is always empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return "";
            }
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo info = wm.getConnectionInfo();
                String bssid = info != null ? info.getBSSID() : null;
                if (bssid != null) return bssid;
            }
        } catch (Exception e) { /* ignore */ }
        return "";
    }

    @Override
    public String getAppVersion() {
        Context context = appContext;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            // On Android 13 and later the lookup goes through j_2.a with zero flags. Below that,
            // the version name of a fixed package name is requested, and any exception, including
            // an unknown package, yields an empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pi = j_2.a(pm, PackageManager.PackageInfoFlags.of(0));
            } else {
                pi = pm.getPackageInfo("com.tencent.mm", 0);
            }
            String name = pi != null ? pi.versionName : null;
            return name != null ? name : "";
        } catch (Exception ex) {
            return "";
        }
    }
}
