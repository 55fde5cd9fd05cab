package app.reward.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.advert.AdvertRepository;
import app.feedback.ToastHelper;
import app.shadow.ShadowAdvertBridgeClient;
import app.shadowbridge.RemoteCallbackStub;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.HashMap;

/**
 * Starts a reward video inside the ad plugin and reports the outcome to a RewardVideoCallback.
 */
public final class RewardVideoLoader {
    public final Context appContext;
    public final AdvertRepository adSettings;

    public final ShadowAdvertBridgeClient pluginHost;
    public final String defaultCodeId;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RewardVideoLoader(@ApplicationContext Context context, AdvertRepository advertRepository, ShadowAdvertBridgeClient pluginHost) {
        this.appContext = context.getApplicationContext();
        this.adSettings = advertRepository;
        this.pluginHost = pluginHost;
        // A code id from the host's string resources wins over the built-in default.
        int resId = this.appContext.getResources().getIdentifier("tt_reward_code_id_host", "string", this.appContext.getPackageName());
        // getIdentifier returns 0 when the resource is absent, and then the placeholder code id is
        // kept.
        this.defaultCodeId = resId != 0 ? this.appContext.getString(resId) : "REWARD_CODE_ID_PLACEHOLDER";
    }



    /**
     * Notifies the callback if there is one. The load-failed toast appears only when showToast is
     * true.
     */
    public final void reportFailure(RewardVideoCallback callback, int errorCode, String errorMessage, boolean showToast) {
        if (callback != null) {
            callback.onLoadFailed();
        }
        if (!showToast) {
            return;
        }
        ToastHelper.showToastRes(this.appContext, R.string.advert_reward_video_load_failed, 1);
    }


    /**
     * codeId must not be null, because trim() on null throws. A blank code id returns without
     * calling the callback at all.
     */
    public final void loadRewardVideo(Activity hostActivity, String codeId, RewardVideoCallback callback) {
        if (codeId.trim().isEmpty()) {
            return;
        }

        // A missing, finishing or destroyed activity fails quietly, with no toast.
        boolean isFinishingOrDestroyed = hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed();
        if (isFinishingOrDestroyed) {
            this.reportFailure(callback, -1, "activity unavailable", false);
            return;
        }
        ShadowAdvertBridgeClient bridgeClient = this.pluginHost;
        ShadowPluginController iPluginController = bridgeClient.pluginController;
        boolean pluginDesignatedFieldOrMethod = iPluginController.host.isPluginReady();
        // Plugin preparation is started and the unavailable toast is shown here. reportFailure is
        // then called with showToast false, so the user sees exactly one toast.
        if (!pluginDesignatedFieldOrMethod) {
            iPluginController.host.preparePlugin(false);
            ToastHelper.showToastRes(this.appContext, R.string.advert_reward_video_unavailable, 1);
            this.reportFailure(callback, -1, this.appContext.getString(R.string.advert_reward_video_unavailable), false);
            return;
        }
        AdEventLogger eventLogger = AdEventLoggerProvider.get(this.appContext);
        HashMap eventParams = new HashMap<>();
        if (!codeId.isEmpty()) {
            eventParams.put("code_id", codeId);
        }
        eventLogger.logEvent(new HashMap<>(eventParams), "reward_video_request");
        // The binder travels to the plugin in extras under reward_video_callback_binder, next to
        // the code id.
        RewardCallbackBinder rewardCallbackBinder = new RewardCallbackBinder(codeId, callback);
        Bundle extras = new Bundle();
        extras.putString("reward_video_code_id", codeId);
        extras.putBinder("reward_video_callback_binder", rewardCallbackBinder);
        // Launch parameters for the reward video activity inside the ad plugin.
        Bundle params = new Bundle();
        params.putString("pluginZipPath", iPluginController.host.getPluginZipFile().getAbsolutePath());
        params.putString("pluginPartKey", "ad-sdk-plugin");
        params.putString("activityClassName", "com.beldetix.zhuanqubao.plugin.adsdk.RewardVideoShadowActivity");
        params.putBundle("extras", extras);
        boolean started = bridgeClient.pluginController.enterPlugin(hostActivity, 2005L, params, null);
        // When the launch succeeds, the method returns without touching the callback.
        if (started) {
            return;
        }
        // A failed start is the only path that logs a load result here and also shows the
        // load-failed toast.
        AdEventLoggerProvider.get(this.appContext).trackRewardVideoLoadResult(false, codeId, "shadow reward video start failed", -1);

        this.reportFailure(callback, -1, "shadow reward video start failed", true);
    }

    public static final class AdError {

        public final int code;
        public final String message;

        public AdError(int code, String displayMessage) {
            this.code = code;
            this.message = displayMessage;
        }

        /**
         * A missing code becomes -1. A null or blank message becomes "unknown"; any other message
         * is trimmed.
         */
        public static AdError fromBundle(Bundle result) {
            int code = result.getInt("adErrorCode", -1);
            String string = result.getString("adErrorMessage");
            if (string == null || string.trim().isEmpty()) {
                string = "unknown";
            } else {
                string = string.trim();
            }
            return new AdError(code, string);
        }
    }

    /**
     * attachInterface makes queryLocalInterface return this object for the bridge callback
     * descriptor within the same process.
     */
    public final class RewardCallbackBinder extends RemoteCallbackStub {

        public final RewardVideoCallback callback;
        public final String codeId;
        public boolean closed;

        public RewardCallbackBinder(String codeId, RewardVideoCallback callback) {
            this.attachInterface(this, "com.beldetix.zhuanqubao.core.shadowbridge.IRewardVideoBridgeCallback");
            this.codeId = codeId;
            this.callback = callback;
        }


    }
}
