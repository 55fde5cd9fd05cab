package app.startup2;

import android.content.Context;

import api.ApiErrorParser;
import api.AuthApi;
import app.device.DeviceInfoCache;

import com.beldetix.zhuanqubao.core.init.remote.FirstLaunchInitRequest;
import com.beldetix.zhuanqubao.core.init.remote.FirstLaunchInitResponse;
import com.beldetix.zhuanqubao.core.init.remote.OaidSupplementRequest;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First-launch device registration (POST /auth/initSDK) and the per-version upgrade-reward check.
 * The reply sets the server device id, the dynamic callout target, the newbie amount and the upgrade
 * reward points. The dynamic callout gate opens when the call has ended, whatever the outcome.
 */
public final class FirstLaunchInitRepository {
    public static final String NAMESPACE = "init_store";

    public final AuthApi api;
    public final ApiErrorParser errorParser;
    public final InitStore store;
    public final DeviceInfoCache deviceInfo;
    public final DynamicCalloutGate calloutGate;
    public final Context context;
    /** Only the first run per process registers. */
    public final AtomicBoolean scheduled = new AtomicBoolean(false);

    public FirstLaunchInitRepository(AuthApi api, ApiErrorParser errorParser, InitStore store,
                                     DeviceInfoCache deviceInfo, DynamicCalloutGate calloutGate, Context context) {
        this.api = api;
        this.errorParser = errorParser;
        this.store = store;
        this.deviceInfo = deviceInfo;
        this.calloutGate = calloutGate;
        this.context = context.getApplicationContext();
    }

    /** 0: registered without an OAID, 1: with one. */
    public static int oaidTier(String oaid) {
        return oaid == null || oaid.isEmpty() ? 0 : 1;
    }

    /**
     * On a later launch: when the device was registered without an OAID and one is known now, it is
     * sent once (POST /auth/device/oaid/supplement). Nothing is sent before registration (tier -1).
     */
    public final void recordLaunch() {
        store.load();
        int reported = store.reportedOaidTier;
        final String oaid = deviceInfo.loadInfo().oaid;
        final int tier = oaidTier(oaid);
        if (reported == -1 || tier <= reported) {
            return;
        }
        api.supplementOaid(new OaidSupplementRequest(oaid)).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    store.setReportedOaidTier(tier);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Tried again on the next launch.
            }
        });
    }

    /**
     * kind 1: first launch, 2: first start of this version. versionCode is recorded as checked
     * after a reply.
     */
    public final void register(final int kind, final int versionCode, final InitCallback callback) {
        final String oaid = deviceInfo.loadInfo().oaid;
        FirstLaunchInitRequest request = new FirstLaunchInitRequest(deviceInfo.loadInfo().toMap());
        api.initSdk(request).enqueue(new Callback<FirstLaunchInitResponse>() {
            @Override
            public void onResponse(Call<FirstLaunchInitResponse> call, Response<FirstLaunchInitResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    calloutGate.markReady();
                    callback.onError(response.isSuccessful()
                            ? new IllegalStateException("initSDK empty response") : errorParser.parse(response, null));
                    return;
                }
                FirstLaunchInitResponse body = response.body();
                String deviceId = body.getDeviceId();
                if (deviceId != null && !deviceId.isEmpty()) {
                    store.setDeviceId(deviceId);
                }
                String callout = body.getCalloutPackageName();
                store.storage.put(NAMESPACE, "callout_package_name", callout == null ? "" : callout);
                if (body.getNewbieAmount() >= 0) {
                    store.storage.put(NAMESPACE, "newbie_amount", String.valueOf(body.getNewbieAmount()));
                }
                store.storage.put(NAMESPACE, "first_launch_init_done", "1");
                if (versionCode > 0) {
                    store.storage.put(NAMESPACE, "last_upgrade_reward_check_version_code", String.valueOf(versionCode));
                }
                synchronized (store.lock) {
                    store.calloutPackageName = callout;
                    store.firstLaunchInitDone = true;
                    if (versionCode > 0) {
                        store.lastUpgradeRewardCheckVersionCode = versionCode;
                    }
                }
                if (kind == 1) {
                    store.setReportedOaidTier(oaidTier(oaid));
                }
                // Points for updating the app are shown by MainActivity.
                if (kind == 2 && body.getUpdateRewardPoints() > 0) {
                    store.upgradeRewardPoints.postValue(body.getUpdateRewardPoints());
                }
                calloutGate.markReady();
                callback.onSuccess();
            }

            @Override
            public void onFailure(Call<FirstLaunchInitResponse> call, Throwable t) {
                // Not recorded: registration is tried again on the next cold start.
                calloutGate.markReady();
                callback.onError(t);
            }
        });
    }
}
