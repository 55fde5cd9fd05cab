/*
 * Builds and caches a DeviceInfo snapshot whose contents depend on privacy consent. Without
 * consent, only brand, model and OS version come from the source; with consent, every identifier
 * is read. getInfo rebuilds the cache whenever the consent state differs from the cached one, then
 * fills oaid from the route id once that becomes non-empty. toMap flattens the result into ordered
 * string pairs.
 */
package device.info;

import java.util.LinkedHashMap;

import startup.PrivacyConsentManager;

public final class DeviceInfoRepository {
    public final DeviceInfoSource source;
    public final PrivacyConsentManager privacyGate;

    public volatile DeviceInfo cachedInfo;
    public final Object lock = new Object();

    public DeviceInfoRepository(DeviceInfoSource source, PrivacyConsentManager privacyGate) {
        this.source = source;
        this.privacyGate = privacyGate;
    }

    public final DeviceInfo buildInfo(boolean permitted) {
        String brand = source.getBrand();
        String model = source.getModel();
        String osVer = source.getOsVersion();

        if (!permitted) {
            return new DeviceInfo(
                    false, "", "", "", "", brand, model, "", "", "", "", "", "6.8.0", osVer
            );
        }

        String androidId = source.getAndroidId();
        String imei = source.getImei();
        String imsi = source.getImsi();
        String macAddress = source.getMacAddress();
        String wifiSsid = source.getSsid();
        String wifiBssid = source.getBssid();
        String wxApiVer = source.getWxVersionName();

        return new DeviceInfo(
                true,
                androidId,
                imei,
                imsi,
                macAddress,
                brand,
                model,
                wifiSsid,
                wifiBssid,
                androidId,
                "",
                wxApiVer,
                "6.8.0",
                osVer
        );
    }

    public final DeviceInfo getInfo() {
        boolean permitted = privacyGate.isConsentGranted();
        DeviceInfo cached = cachedInfo;
        // Lock-free fast path. The volatile read sees either the previous snapshot or a fully
        // built one.
        boolean needsRebuild = cached == null || cached.permitted != permitted;

        if (needsRebuild) {
            synchronized (lock) {
                // Consent is read again under the lock, so threads racing after a consent change
                // build only once and store the latest state.
                permitted = privacyGate.isConsentGranted();
                cached = cachedInfo;
                if (cached == null || cached.permitted != permitted) {
                    cachedInfo = buildInfo(permitted);
                    cached = cachedInfo;
                }
            }
        }

        // The route id is fetched only with consent and while oaid is still empty. An empty route
        // id leaves the snapshot unchanged, so the next call tries again.
        if (permitted && cached.oaid.isEmpty()) {
            String routeId = source.getRouteId();
            if (!routeId.isEmpty()) {
                synchronized (lock) {
                    DeviceInfo currentCache = cachedInfo;
                    // Checked again under the lock, because another thread may have filled oaid or
                    // rebuilt the snapshot for a different consent state.
                    if (currentCache != null && currentCache.permitted && currentCache.oaid.isEmpty()) {
                        cachedInfo = currentCache.withOaid(routeId);
                        return cachedInfo;
                    }
                }
                return cachedInfo;
            }
        }
        return cached;
    }

    /**
     * LinkedHashMap keeps insertion order, so keys come out in the order put here, starting with
     * platform.
     */
    public final LinkedHashMap toMap() {
        DeviceInfo info = getInfo();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("platform", "android");
        map.put("brand", info.brand);
        map.put("model", info.model);
        map.put("androidId", info.androidId);
        map.put("imei", info.imei);
        map.put("imsi", info.imsi);
        map.put("macAddress", info.macAddress);
        map.put("wifiSsid", info.wifiSsid);
        map.put("wifiBssid", info.wifiBssid);
        map.put("routeId", info.routeId);
        map.put("oaid", info.oaid);
        map.put("wxApiVer", info.wxApiVer);
        map.put("wxOpenSdkVer", info.wxOpenSdkVer);
        map.put("osVer", info.osVer);
        return map;
    }

}
