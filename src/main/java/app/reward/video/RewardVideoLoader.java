/*
 * Starts a reward video inside an ad plugin and relays the plugin's events to a
 * RewardVideoCallback. loadRewardVideo checks the activity and whether the plugin is ready, then
 * passes a RewardCallbackBinder in the launch bundle. The plugin calls back through that binder,
 * and each event is posted to the main thread and dispatched by handleBridgeEvent. Failures from
 * every stage go through reportFailure, which calls onLoadFailed and may show a toast. The
 * binder's closed flag, set by the close event, decides whether a later error still shows its
 * toast.
 */
package app.reward.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import advert.AdvertRepository;
import adresult.PluginResult;
import app.request.RequestHeaderFactory;
import app.shadow.ShadowAdvertBridgeClient;
import app.shadowbridge.RemoteCallbackStub;
import app.util4.ToastHelper;

import com.beldetix.zhuanqubao.feature.advert.model.AdvertErrorReportRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.HashMap;

public final class RewardVideoLoader {
    public final Context appContext;
    public final AdvertRepository adSettings;

    public final ShadowAdvertBridgeClient pluginHost;
    public final String defaultCodeId;

    /**
     * Bound to the main looper, so plugin events posted from the calling thread reach the
     * callbacks on the main thread in the order they arrive.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RewardVideoLoader(@ApplicationContext Context context, AdvertRepository advertRepository, ShadowAdvertBridgeClient pluginHost) {
        // Keeps the application context, so the loader never holds the injected context or an
        // activity.
        this.appContext = context.getApplicationContext();
        this.adSettings = advertRepository;
        this.pluginHost = pluginHost;
        // A code id from the host's string resources wins over the built-in default.
        int resId = this.appContext.getResources().getIdentifier("tt_reward_code_id_host", "string", this.appContext.getPackageName());
        this.defaultCodeId = resId != 0 ? this.appContext.getString(resId) : "REWARD_CODE_ID_PLACEHOLDER";
    }



    /**
     * Calls onLoadFailed when a callback is given, and shows the load-failed toast only when
     * showToast is true. Callers pass false when they have already shown their own toast, when the
     * activity is gone, or when the video was already closed.
     */
    public final void reportFailure(RewardVideoCallback callback, int errorCode, String errorMessage, boolean showToast) {
        if (callback != null) {
            callback.onLoadFailed();
        }
        if (!showToast) {
            return;
        }
        ToastHelper.showRes(this.appContext, R.string.advert_reward_video_load_failed, 1);
    }


    /**
     * codeId must be non-null because it is trimmed first, and a blank id returns without any
     * callback. Every later early exit goes through reportFailure, so the callback hears of the
     * failure.
     */
    public final void loadRewardVideo(Activity hostActivity, String codeId, RewardVideoCallback callback) {
        if (codeId.trim().isEmpty()) {
            return;
        }

        // A missing, finishing or destroyed activity cannot host the plugin activity, so the
        // request fails without a toast.
        boolean isFinishingOrDestroyed = hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed();
        if (isFinishingOrDestroyed) {
            this.reportFailure(callback, -1, "activity unavailable", false);
            return;
        }
        ShadowAdvertBridgeClient bridgeClient = this.pluginHost;
        ShadowPluginController iPluginController = bridgeClient.pluginController;
        boolean pluginDesignatedFieldOrMethod = iPluginController.host.isPluginReady();
        // When the plugin is not ready, preparation is started with preparePlugin(false) and this
        // request fails at once, with no retry here. The toast is shown directly, so reportFailure
        // is told not to show a second one.
        if (!pluginDesignatedFieldOrMethod) {
            iPluginController.host.preparePlugin(false);
            ToastHelper.showRes(this.appContext, R.string.advert_reward_video_unavailable, 1);
            this.reportFailure(callback, -1, this.appContext.getString(R.string.advert_reward_video_unavailable), false);
            return;
        }
        RewardAnalytics eventLogger = AdEventLoggerProvider.get(this.appContext);
        HashMap<String, Object> eventParams = new HashMap<>();
        if (!codeId.isEmpty()) {
            eventParams.put("code_id", codeId);
        }
        eventLogger.trackEvent(new HashMap<>(eventParams), "reward_video_request");
        // A new binder per request carries this codeId and callback, so plugin events are matched
        // to the request that started them.
        RewardCallbackBinder rewardCallbackBinder = new RewardCallbackBinder(codeId, callback);
        Bundle extras = new Bundle();
        extras.putString("reward_video_code_id", codeId);
        // The binder travels in the extras bundle, so the plugin's activity can send its events
        // back through onBridgeEvent.
        extras.putBinder("reward_video_callback_binder", rewardCallbackBinder);
        // Launch parameters for the reward video activity inside the ad plugin.
        Bundle params = new Bundle();
        params.putString("pluginZipPath", iPluginController.host.getPluginZipFile().getAbsolutePath());
        params.putString("pluginPartKey", "ad-sdk-plugin");
        params.putString("activityClassName", "com.beldetix.zhuanqubao.plugin.adsdk.RewardVideoShadowActivity");
        params.putBundle("extras", extras);
        // When enterPlugin returns true, the video's outcome arrives only through the binder.
        boolean started = bridgeClient.pluginController.enterPlugin(hostActivity, 2005L, params, null);
        if (started) {
            return;
        }
        // A failed start is tracked as a failed load and then reported with the toast.
        AdEventLoggerProvider.get(this.appContext).trackRewardVideoLoadResult(false, codeId, "shadow reward video start failed", -1);

        this.reportFailure(callback, -1, "shadow reward video start failed", true);
    }

    /**
     * Error code and message read from a plugin event bundle.
     */
    public static final class AdError {

        public final int code;
        public final String message;

        public AdError(int code, String displayMessage) {
            this.code = code;
            this.message = displayMessage;
        }

        /**
         * adErrorCode defaults to -1. adErrorMessage is trimmed, and a null or blank message
         * becomes "unknown". For example, "  timeout " becomes "timeout", and an absent message
         * becomes "unknown".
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
     * Binder handed to the plugin for one reward video request. It keeps that request's code id
     * and callback and forwards each event to handleBridgeEvent.
     */
    public final class RewardCallbackBinder extends RemoteCallbackStub {

        public final RewardVideoCallback callback;
        public final String codeId;
        /**
         * Written and read only in handleBridgeEvent. Once the close event sets it, later error
         * events report without a toast.
         */
        public boolean closed;

        public RewardCallbackBinder(String codeId, RewardVideoCallback callback) {
            // Registers this binder as the local implementation of the bridge callback descriptor,
            // so a same-process lookup of that interface returns this object.
            this.attachInterface(this, "com.beldetix.zhuanqubao.core.shadowbridge.IRewardVideoBridgeCallback");
            this.codeId = codeId;
            this.callback = callback;
        }

        /**
         * Events of the plugin's reward video, handled on the main thread: 2 load result, 3 shown,
         * 4 clicked, 5 reward verified, 6 closed, 8 error. The flow goes on once the video is
         * closed (onVideoFinished), after the reward result has arrived.
         */
        @Override
        public void onBridgeEvent(int eventType, Bundle data) {
            // Posting keeps the calling thread out of callback code, and the main looper runs the
            // posted events one at a time.
            mainHandler.post(() -> handleBridgeEvent(this, eventType, data));
        }
    }

    /**
     * Dispatches one plugin event for the binder's request and ignores unknown types. Load, show,
     * click and close events are tracked with analytics. Show, click and close parameters come
     * from RewardAnalytics.buildParams over the event's PluginResult.
     */
    public final void handleBridgeEvent(RewardCallbackBinder binder, int eventType, Bundle bundle) {
        String codeId = binder.codeId;
        RewardVideoCallback callback = binder.callback;
        RewardAnalytics analytics = AdEventLoggerProvider.get(this.appContext);
        switch (eventType) {
            case 2:
                // A successful load is only tracked. A failed load is tracked, reported to the
                // server and passed to the callback with the toast.
                if (bundle.getBoolean("adSuccess", false)) {
                    analytics.trackRewardVideoLoadResult(true, codeId, null, null);
                } else {
                    AdError error = AdError.fromBundle(bundle);
                    analytics.trackRewardVideoLoadResult(false, codeId, error.message, error.code);
                    // The report carries request headers built from the current device info, plus
                    // the code id, the error code and the message.
                    AdvertErrorReportRequest request = new AdvertErrorReportRequest(
                            RequestHeaderFactory.create(this.adSettings.deviceInfo.loadInfo()),
                            new AdvertErrorReportRequest.ErrorPayload(codeId, error.code, error.message));
                    // The report is sent without waiting for its outcome.
                    this.adSettings.service.reportError("VideoAdLoadError", request).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                        }
                    });
                    this.reportFailure(callback, error.code, error.message, true);
                }
                break;
            case 3: {
                // The shown event is what delivers onRewardLoaded, so callers learn of a loaded
                // video only when the plugin reports it shown.
                PluginResult result = PluginResult.fromBundle(bundle);
                analytics.trackEvent(RewardAnalytics.buildParams(codeId, result).copyMap(), "reward_video_show");
                if (callback != null) {
                    callback.onRewardLoaded(result);
                }
                break;
            }
            case 4:
                // Clicks are only tracked, and the callback hears nothing of them.
                analytics.trackEvent(RewardAnalytics.buildParams(codeId, PluginResult.fromBundle(bundle)).copyMap(), "reward_video_click");
                break;
            case 5: {
                // A missing rewardValid reads as false and a missing rewardType as 0. The callback
                // gets a copy of the extra bundle, or an empty bundle, never null.
                Bundle extra = bundle.getBundle("extraInfo");
                if (callback != null) {
                    callback.onRewardResult(bundle.getBoolean("rewardValid", false),
                            bundle.getInt("rewardType", 0),
                            extra == null ? new Bundle() : new Bundle(extra),
                            PluginResult.fromBundle(bundle));
                }
                break;
            }
            case 6:
                // Set before the callbacks run, so any later error event for this request skips
                // its toast.
                binder.closed = true;
                analytics.trackEvent(RewardAnalytics.buildParams(codeId, PluginResult.fromBundle(bundle)).copyMap(), "reward_video_close");
                if (callback != null) {
                    callback.onVideoClosed();
                    // onVideoClosed always precedes onVideoFinished, and the close event is the
                    // only place either is called.
                    callback.onVideoFinished();
                }
                break;
            case 8: {
                // The failure toast only shows while the video has not been closed.
                AdError error = AdError.fromBundle(bundle);
                this.reportFailure(callback, error.code, error.message, !binder.closed);
                break;
            }
            default:
                break;
        }
    }
}
