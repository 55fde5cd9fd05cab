/*
 * Picks one DeviceIdProvider for the running device and asks it for an identifier through a
 * DeviceIdCallback. requestDeviceId tests Build manufacturer, brand, display and model strings and
 * several system properties in a fixed order, then falls back through FallbackDeviceIdProvider,
 * GmsDeviceIdProvider and StoreUtils when the choice reports isSupported false. The result is kept
 * in the shared static ViewFinder.deviceIdProvider, so detection runs only while that field is
 * null. getGuidFile separately resolves a file on external storage, or null when none may be used.
 */
package app.deviceid;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.deviceid.vendor.AsusDeviceIdProvider;
import app.deviceid.vendor.CoolpadDeviceIdProvider;
import app.deviceid.vendor.FallbackDeviceIdProvider;
import app.deviceid.vendor.FreemeDeviceIdProvider;
import app.deviceid.vendor.GmsDeviceIdProvider;
import app.deviceid.vendor.HonorDeviceIdProvider;
import app.deviceid.vendor.HuaweiDeviceIdProvider;
import app.deviceid.vendor.LenovoDeviceIdProvider;
import app.deviceid.vendor.MeizuDeviceIdProvider;
import app.deviceid.vendor.NubiaDeviceIdProvider;
import app.deviceid.vendor.OppoCompatDeviceIdProvider;
import app.deviceid.vendor.OppoDeviceIdProvider;
import app.deviceid.vendor.SamsungDeviceIdProvider;
import app.deviceid.vendor.UiVersionDeviceIdProvider;
import app.deviceid.vendor.VivoDeviceIdProvider;
import app.deviceid.vendor.XiaomiDeviceIdProvider;
import app.runner.StoreUtils;
import app.util.FileSizeFormatter;
import app.checks.ViewFinder;
import app.work.adapter.TaskAdapter;

import java.io.File;

/**
 * 按设备厂商选择设备标识提供者
 */
public final class DeviceIdentifier {

    public String cachedDeviceId;

    /**
     * 获取文件
     */
    public static File getGuidFile(Context context) {
        // Android 11 及以上、无存储权限或外部存储未挂载时不使用外部文件
        if ((Build.VERSION.SDK_INT < 30) &&
                context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
        ) {
            // Only builds the File object under the external storage root; it neither creates the
            // file nor checks that it exists.
            File file = new File(
                    Environment.getExternalStorageDirectory(),
                    "Android/.GUID_uuid"
            );
            return file;
        } else {
            return null;
        }
    }

    /**
     * 按厂商选择标识提供者并获取设备标识
     *
     * @param context  全局上下文
     * @param callback 设备标识监听
     */
    public static void requestDeviceId(Context context, DeviceIdCallback callback) {
        // An Application is used as it is, any other Context is replaced by its application
        // context, and a null context stays null and reaches the provider constructors.
        Context applicationContext = context;
        if (context != null && !(context instanceof Application)) {
            applicationContext = context.getApplicationContext();
        }
        // When a provider is already cached, all detection is skipped and that provider fetches
        // directly, even if it reported unsupported when it was chosen.
        DeviceIdProvider deviceIds = ViewFinder.deviceIdProvider;
        if (deviceIds == null) {
            // Branches are tested top to bottom and the first match wins, so strings that fit
            // several branches get the earlier provider; the MOTO branch also uses
            // LenovoDeviceIdProvider.
            if (Build.MANUFACTURER.equalsIgnoreCase("LENOVO") || Build.BRAND.equalsIgnoreCase("LENOVO")
                    || Build.BRAND.equalsIgnoreCase("ZUK")) {
                deviceIds = new LenovoDeviceIdProvider(applicationContext);
            } else if (Build.MANUFACTURER.toUpperCase().contains("MOTO") || Build.BRAND.toUpperCase().contains("MOTO")
                    || Build.BRAND.equalsIgnoreCase("MOTOROLA")) {
                deviceIds = new LenovoDeviceIdProvider(applicationContext);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("MEIZU") || Build.BRAND.equalsIgnoreCase("MEIZU")
                    || Build.DISPLAY.toUpperCase().contains("FLYME")) {
                deviceIds = new MeizuDeviceIdProvider(applicationContext);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("NUBIA") || Build.BRAND.equalsIgnoreCase("NUBIA")) {
                deviceIds = new NubiaDeviceIdProvider(applicationContext);
            } else if (
                    Build.MANUFACTURER.equalsIgnoreCase("XIAOMI") || Build.BRAND.equalsIgnoreCase("XIAOMI") ||
                            Build.BRAND.equalsIgnoreCase("REDMI") || Build.MANUFACTURER.equalsIgnoreCase("BLACKSHARK") ||
                            Build.BRAND.equalsIgnoreCase("BLACKSHARK") ||
                            !TextUtils.isEmpty(FileSizeFormatter.systemProperty("ro.miui.ui.version.name", ""))) {
                // Because && binds tighter, this reads A || (B && C): a non-empty gmsversion
                // property, or a region other than CN together with a mod_device ending in
                // _global, picks GmsDeviceIdProvider; region "" with mod_device "abc_global" does,
                // region "CN" does not.
                if (!TextUtils.isEmpty(FileSizeFormatter.systemProperty("ro.com.google.gmsversion", ""))
                        || !FileSizeFormatter.systemProperty("ro.miui.region", "")
                        .equalsIgnoreCase("CN") && FileSizeFormatter
                        .systemProperty("ro.product.mod_device", "").endsWith("_global")) {
                    deviceIds = new GmsDeviceIdProvider(applicationContext);
                } else {
                    deviceIds = new XiaomiDeviceIdProvider(applicationContext);
                }
            } else if (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG") || Build.BRAND.equalsIgnoreCase("SAMSUNG")) {
                deviceIds = new SamsungDeviceIdProvider(applicationContext);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("VIVO") || Build.BRAND.equalsIgnoreCase("VIVO")
                    || !TextUtils.isEmpty(FileSizeFormatter.systemProperty("ro.vivo.os.version", ""))) {
                deviceIds = new VivoDeviceIdProvider(applicationContext);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("ASUS") || Build.BRAND.equalsIgnoreCase("ASUS")) {
                deviceIds = new AsusDeviceIdProvider(applicationContext);
            } else {
                // 非华为的荣耀设备先尝试荣耀实现，不可用时按华为处理
                if ((Build.MANUFACTURER.equalsIgnoreCase("HONOR") || Build.BRAND.equalsIgnoreCase("HONOR"))
                        && !Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && !Build.BRAND.equalsIgnoreCase("HUAWEI")) {
                    // Created only when the brand matches and neither string matches the excluded
                    // name; otherwise deviceIds is still null here.
                    deviceIds = new HonorDeviceIdProvider(applicationContext);
                }
                // Reached with null or an unsupported first choice; the check below also accepts
                // that same brand name, so an unsupported first choice ends with
                // HuaweiDeviceIdProvider.
                if (deviceIds == null || !deviceIds.isSupported()) {
                    boolean huaweiOs = Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") || Build.BRAND.equalsIgnoreCase("HUAWEI")
                            || Build.MANUFACTURER.equalsIgnoreCase("HONOR") || Build.BRAND.equalsIgnoreCase("HONOR");
                    if (!huaweiOs) {
                        try {
                            // Reflection probe: a non-empty getOsBrand result marks the OS family,
                            // and any Throwable, such as a missing class, leaves huaweiOs false.
                            Class<?> forName = Class.forName("com.huawei.system.BuildEx");
                            Object invoke = forName.getMethod("getOsBrand").invoke(forName);
                            huaweiOs = invoke != null && invoke.toString().length() > 0;
                        } catch (Throwable throwable) {
                        }
                    }
                    if (!huaweiOs) {
                        huaweiOs = !TextUtils.isEmpty(FileSizeFormatter.systemProperty("ro.build.version.emui", ""))
                                || !TextUtils.isEmpty(FileSizeFormatter.systemProperty("ro.build.version.magic", ""));
                    }
                    if (huaweiOs) {
                        deviceIds = new HuaweiDeviceIdProvider(applicationContext);
                    } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO") || Build.BRAND.equalsIgnoreCase("OPPO")
                            || Build.BRAND.equalsIgnoreCase("REALME")
                            || !TextUtils.isEmpty(FileSizeFormatter.systemProperty("ro.build.version.opporom", ""))
                            || Build.MANUFACTURER.equalsIgnoreCase("ONEPLUS") || Build.BRAND.equalsIgnoreCase("ONEPLUS")) {
                        // The compat provider replaces the first one only when it reports
                        // unsupported, and is kept even if it is unsupported too, leaving that
                        // case to the fallback chain.
                        deviceIds = new OppoDeviceIdProvider(applicationContext);
                        if (!deviceIds.isSupported()) {
                            deviceIds = new OppoCompatDeviceIdProvider(applicationContext);
                        }
                    } else if (Build.MANUFACTURER.toUpperCase().contains("COOL")
                            || Build.BRAND.toUpperCase().contains("COOL")
                            || Build.MODEL.toUpperCase().contains("COOL")) {
                        deviceIds = new CoolpadDeviceIdProvider(applicationContext);
                    } else {
                        try {
                            // Used only as an existence check: getPackageInfo throws
                            // NameNotFoundException for a package that is not installed, and any
                            // Throwable moves on to the property checks.
                            applicationContext.getPackageManager().getPackageInfo("com.coolpad.deviceidsupport", 0);
                            deviceIds = new CoolpadDeviceIdProvider(applicationContext);
                        } catch (Throwable throwable) {
                            // If none of these properties match, deviceIds stays null and the
                            // fallback chain below decides.
                            if (FileSizeFormatter.systemProperty("ro.odm.manufacturer", "")
                                    .equalsIgnoreCase("PRIZE")) {
                                deviceIds = new TaskAdapter(applicationContext);
                            } else {
                                if (!TextUtils.isEmpty(FileSizeFormatter.systemProperty("ro.build.freeme.label", ""))) {
                                    deviceIds = new FreemeDeviceIdProvider(applicationContext);
                                } else if (!TextUtils.isEmpty(FileSizeFormatter.systemProperty("ro.build.uiversion", ""))) {
                                    deviceIds = new UiVersionDeviceIdProvider(applicationContext);
                                }
                            }
                        }
                    }
                }
            }
            // Stores the vendor choice, which may be null or unsupported; when it is unsupported
            // the write after the fallback chain replaces it.
            ViewFinder.deviceIdProvider = deviceIds;
            // Each fallback is taken only when the previous one reports unsupported; StoreUtils is
            // taken without any check, so detection always ends with a non-null provider.
            if (deviceIds == null || !deviceIds.isSupported()) {
                deviceIds = new FallbackDeviceIdProvider(applicationContext);
                if (!deviceIds.isSupported()) {
                    deviceIds = new GmsDeviceIdProvider(applicationContext);
                    if (!deviceIds.isSupported()) {
                        deviceIds = new StoreUtils();
                    }
                }
                ViewFinder.deviceIdProvider = deviceIds;
            }
        }
        // deviceIds is non-null on every path here; the identifier or failure reaches the caller
        // only through callback, as the provider's fetch reports it.
        deviceIds.fetch(callback);
    }

    /**
     * INSTANCE is created once, when Holder is first used, under the JVM class-initialisation
     * rules.
     */
    public static final class Holder {
        public static final DeviceIdentifier INSTANCE = new DeviceIdentifier();
    }

}
