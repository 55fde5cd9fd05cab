/*
 * Keeps one device-info payload built from a DeviceInfoSource, and rebuilds it whenever the
 * privacy-consent answer differs from the consent flag stored in the cached payload. loadInfo
 * first reads the volatile cache without locking, then checks again under the shared lock before
 * it builds, so threads that race on a consent change normally build only once. When consent is
 * given and the payload's channel is empty, it asks the source for a channel and stores a copy
 * that carries it.
 */
package app.device;

import app.startup2.PrivacyConsent;

public final class DeviceInfoCache {

    public final Object lock = new Object();
    public final PrivacyConsent consentChecker;
    public final app.device.DeviceInfoSource source;

    public volatile app.device.DevicePayloadSource cachedInfo;


    public DeviceInfoCache(app.device.DeviceInfoSource source, PrivacyConsent consentChecker) {
        this.source = source;
        this.consentChecker = consentChecker;
    }


    public app.device.DevicePayloadSource loadInfo() {
        boolean consented = consentChecker.isAccepted();

        app.device.DevicePayloadSource cached = cachedInfo;
        // The cache is stale when nothing is cached yet or when consent has flipped, for example
        // after the user accepts once a payload was already built without consent.
        boolean cacheStale = cached == null || cached.consented != consented;
        if (cacheStale) {
            synchronized (lock) {
                // Consent and the cache are read again inside the lock, because another thread may
                // have rebuilt the payload between the unlocked check and getting the lock.
                consented = consentChecker.isAccepted();
                cached = cachedInfo;

                if (cached == null || cached.consented != consented) {
                    cached = buildInfo(consented);
                    cachedInfo = cached;
                }
            }
        }

        // Only a consented payload gets a channel filled in later, and the source lookup runs
        // outside the lock.
        if (consented && cached.channel.isEmpty()) {
            String fallbackCi = source.getChannel();
            if (!fallbackCi.isEmpty()) {
                synchronized (lock) {
                    app.device.DevicePayloadSource latest = cachedInfo;
                    // This check keeps a payload that changed in the meantime (consent revoked, or
                    // a channel already set) from being overwritten.
                    if (latest != null && latest.consented && latest.channel.isEmpty()) {
                        return cachedInfo = latest.withChannel(fallbackCi);
                    }
                }
                // When the check fails, it returns whatever the cache holds now rather than the
                // older local copy.
                return cachedInfo;
            }
        }

        return cached;
    }

    public app.device.DevicePayloadSource buildInfo(boolean consented) {
        String brand = source.getBrand();
        String model = source.getModel();
        String release = source.getOsVersion();

        // Without consent only brand, model and OS release are read, and none of the identifier
        // getters on the source are called.
        if (!consented) {
            return new app.device.DevicePayloadSource(false, "", "", "", "", brand, model, "", "", "",
                    "", "", "6.8.0", release);
        }

        String androidId = source.getAndroidId();
        String imei = source.getImei();
        String imsi = source.getImsi();
        String mac = source.getMacAddress();
        String ssid = source.getSsid();
        String bssid = source.getBssid();
        String appVersion = source.getAppVersion();

        // In the consented payload the Android ID appears twice, as the second and the tenth
        // argument.
        return new app.device.DevicePayloadSource(true, androidId, imei, imsi, mac, brand, model,
                ssid, bssid, androidId, "", appVersion, "6.8.0", release);
    }
}
