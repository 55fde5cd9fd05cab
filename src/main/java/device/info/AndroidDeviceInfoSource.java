/*
 * Reads device, network and identity values from platform services for DeviceInfoSource. Each
 * getter returns an empty string instead of null when a value is missing, blocked by a permission,
 * or not readable on the running API level. Nothing is cached here; every call queries the
 * platform again, and DeviceInfoRepository keeps the results.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import compat.PackageFlags;
import compat.PackageInfoQuery;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.net.NetworkInterface;

import app.util4.AppChannelLoader;

public final class AndroidDeviceInfoSource implements DeviceInfoSource {
    public final Context appContext;

    public AndroidDeviceInfoSource(@ApplicationContext Context context) {
        // Keeps the application context even when an activity is passed, so holding this object
        // does not tie it to a UI lifetime.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final String getMacAddress() {
        String mac = null;
        try {
            // The Wi-Fi interface is tried first, then Ethernet. If neither exists, the result is
            // an empty string.
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            if (nif == null) {
                nif = NetworkInterface.getByName("eth0");
            }
            if (nif != null) {
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes != null && macBytes.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits followed by a colon. For
                        // example, bytes 0A 1B give "0A:1B:", and the trailing colon is then cut
                        // to leave "0A:1B".
                        sb.append(String.format("%02X:", b));
                    }
                    if (sb.length() > 0) {
                        sb.setLength(sb.length() - 1);
                    }
                    mac = sb.toString();
                } else {
                    mac = "";
                }
            } else {
                mac = "";
            }
        } catch (Exception e) {
            mac = "";
        }
        return mac != null ? mac : "";
    }

    @Override
    public final String getImei() {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getImei exists from API 26. Because of short-circuit evaluation, the assignment
                // inside the condition runs only on those versions. Below API 26, or when getImei
                // returns empty, the deprecated getDeviceId is used instead.
                if (Build.VERSION.SDK_INT < 26 || TextUtils.isEmpty(imei = tm.getImei())) {
                    @SuppressWarnings("deprecation")
                    String deviceId = tm.getDeviceId();
                    imei = deviceId != null ? deviceId : "";
                }
            } else {
                imei = "";
            }
        } catch (SecurityException e) {
            imei = "";
        }
        return imei != null ? imei : "";
    }

    @Override
    public final String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String subscriberId = tm.getSubscriberId();
                return subscriberId != null ? subscriberId : "";
            }
            return "";
        } catch (SecurityException e) {
            return "";
        }
    }

    @Override
    public final String getAndroidId() {
        try {
            String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId != null ? androidId : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final String getBrand() {
        String brand = Build.BRAND;
        return brand != null ? brand : "";
    }

    @Override
    public final String getOsVersion() {
        String osVer = Build.VERSION.RELEASE;
        // When the release string is blank, the numeric API level is used instead, for example
        // "34".
        if (osVer == null || osVer.trim().isEmpty()) {
            osVer = String.valueOf(Build.VERSION.SDK_INT);
        }
        return osVer != null ? osVer : "";
    }

    @Override
    public final String getBssid() {
        String bssid = null;
        try {
            // From API 29 the BSSID is not read at all, so those versions always return an empty
            // string.
            if (Build.VERSION.SDK_INT >= 29) {
                bssid = null;
            } else {
                WifiManager wm = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    WifiInfo info = wm.getConnectionInfo();
                    bssid = info != null ? info.getBSSID() : null;
                } else {
                    bssid = null;
                }
            }
        } catch (Exception e) {
            bssid = null;
        }
        return bssid != null ? bssid : "";
    }

    @Override
    public final String getRouteId() {
        String routeId = AppChannelLoader.getChannel(appContext);
        return routeId != null ? routeId : "";
    }

    @Override
    public final String getModel() {
        String model = Build.MODEL;
        return model != null ? model : "";
    }

    @Override
    public final String getWxVersionName() {
        String versionName = null;
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo info;
            // On API 33 and up the lookup goes through PackageInfoQuery with PackageFlags. Below
            // that, the deprecated int-flag getPackageInfo is used. A package that is not
            // installed throws NameNotFoundException, and the catch turns that into an empty
            // result.
            if (Build.VERSION.SDK_INT >= 33) {
                PackageInfo accessor = PackageInfoQuery.getPackageInfo(pm, PackageFlags.create());
                info = accessor;
            } else {
                @SuppressWarnings("deprecation")
                PackageInfo accessor = pm.getPackageInfo("com.tencent.mm", 0);
                info = accessor;
            }
            versionName = info != null ? info.versionName : null;
        } catch (Exception e) {
            versionName = null;
        }
        return versionName != null ? versionName : "";
    }

    @Override
    public final String getSsid() {
        String ssid = null;
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                ssid = null;
            } else {
                WifiManager wm = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    WifiInfo info = wm.getConnectionInfo();
                    ssid = info != null ? info.getSSID() : null;
                    // Connection info returns SSIDs wrapped in double quotes, so "\"home\""
                    // becomes home. Unquoted values pass through unchanged.
                    if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                } else {
                    ssid = null;
                }
            }
        } catch (Exception e) {
            ssid = null;
        }
        return ssid != null ? ssid : "";
    }

}
