/*
 * Keeps startup values persisted under the "init_store" namespace and caches them in fields.
 * load() reads every key once, using double-checked locking: the volatile loaded flag is tested
 * without the lock, then tested again inside it. The setters call load() first, write the new
 * value to storage, then update the field under the same lock.
 */
package app.startup2;

import androidx.lifecycle.MutableLiveData;
import app.keyvalue.KeyValueStorage;

public final class InitStore {

    public final KeyValueStorage storage;
    /**
     * Volatile so the unlocked check in load() sees the true written inside the synchronized
     * block.
     */
    public volatile boolean loaded;
    public final MutableLiveData<Integer> upgradeRewardPoints = new MutableLiveData<>();
    public final Object lock = new Object();
    public String deviceId;
    public String pushClientId;
    public boolean firstLaunchInitDone;
    public String calloutPackageName;
    /**
     * -1 means the stored value is absent, empty or not an integer.
     */
    public int lastUpgradeRewardCheckVersionCode = -1;
    public int reportedOaidTier = -1;

    public InitStore(KeyValueStorage kv) {
        this.storage = kv;
    }

    public final void load() {
        if (loaded) {
            return;
        }
        synchronized (lock) {
            if (loaded) {
                return;
            }
            deviceId = storage.get("init_store", "device_id");
            pushClientId = storage.get("init_store", "push_client_id");
            String firstLaunchValue = storage.get("init_store", "first_launch_init_done");
            // Only "1" or "true" in any letter case count as done, so null or any other text gives
            // false.
            firstLaunchInitDone = "1".equals(firstLaunchValue) || "true".equalsIgnoreCase(firstLaunchValue);
            String newbieAmountValue = storage.get("init_store", "newbie_amount");
            if (newbieAmountValue != null && !newbieAmountValue.isEmpty()) {
                try {
                    Integer.parseInt(newbieAmountValue);
                } catch (NumberFormatException ignored) {
                }
            }
            String versionCodeValue = storage.get("init_store", "last_upgrade_reward_check_version_code");
            // Example: "42" gives 42; null or "" gives -1; "4x" throws NumberFormatException,
            // which is caught, so the value stays -1.
            int versionCode = -1;
            if (versionCodeValue == null || versionCodeValue.isEmpty()) {
                versionCode = -1;
            } else {
                try {
                    versionCode = Integer.parseInt(versionCodeValue);
                } catch (NumberFormatException ignored2) {
                }
            }
            lastUpgradeRewardCheckVersionCode = versionCode;
            calloutPackageName = storage.get("init_store", "callout_package_name");
            String oaidTierValue = storage.get("init_store", "reported_oaid_tier");
            // Parsed the same way as the version code: an absent, empty or non-numeric value
            // leaves -1.
            int oaidTier = -1;
            if (oaidTierValue != null && !oaidTierValue.isEmpty()) {
                try {
                    oaidTier = Integer.parseInt(oaidTierValue);
                } catch (NumberFormatException ignored3) {
                }
            }
            reportedOaidTier = oaidTier;
            loaded = true;
        }
    }

    public final void setDeviceId(String str) {
        // Load first so the other fields are read from storage before loaded is set here.
        load();
        storage.put("init_store", "device_id", str);
        // Setting loaded here makes a later load() return early, so the other fields keep their
        // loaded values.
        synchronized (lock) {
            deviceId = str;
            loaded = true;
        }
    }

    /**
     * load() runs first, so the other fields come from storage. The new tier is then written to
     * storage before the cached field changes.
     */
    public final void setReportedOaidTier(int tier) {
        load();
        storage.put("init_store", "reported_oaid_tier", String.valueOf(tier));
        synchronized (lock) {
            reportedOaidTier = tier;
        }
    }
}
