/*
 * Starts the ad plugin's reward-video activity and routes its events back. requestRewardVideo
 * checks the code id, the activity and plugin readiness, tracks the request, and passes a
 * RewardCallbackBridge binder in the launch extras. The plugin's events come back through the
 * bridge and, via RewardEventTask, reach handleBridgeEvent, which records analytics and calls the
 * RewardListener. Every failure path goes through notifyFailure, which calls onLoadFailed and may
 * show a toast.
 */
package app.rewardad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.beldetix.zhuanqubao.feature.advert.model.AdvertErrorReportRequest;
import com.quguo.qumiao.R;

import app.ad.AdRepository;
import app.binding.page.AdInfoHolder;
import app.ipc.BinderBase;
import app.network.ErrorReportCallback;
import app.report.mapper.DspDeviceMapper;
import app.shadow.InitState;
import app.util4.ToastHelper;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.HashMap;

/**
 * Reward video loader.
 *
 * <p>Launches the shadow reward-video activity of the ad plugin and forwards its
 * events to tracking and to the caller's listener.</p>
 */
public final class RewardVideoLoader {

    /**
     * Keys of the extras bundle read by the plugin activity.
     */
    private static final String KEY_REWARD_CODE_ID = "reward_video_code_id";
    private static final String KEY_CALLBACK_BINDER = "reward_video_callback_binder";

    /** Binder callback handed to the plugin's reward-video activity. */
    public final class RewardCallbackBridge extends BinderBase {

        /**
         * Set when a show event arrives; an error event afterwards then skips the load-failure
         * toast.
         */
        public final String codeId;
        public final RewardListener listener;

        public boolean shown;

        public RewardCallbackBridge(String codeId, RewardListener listener) {
            this.codeId = codeId;
            this.listener = listener;
            // With the interface attached, a caller in the same process resolving this descriptor
            // gets this object directly instead of a proxy.
            attachInterface(this, "com.beldetix.zhuanqubao.core.shadowbridge.IRewardVideoBridgeCallback");
        }

        /** Loader that created this bridge. */
        RewardVideoLoader loader() {
            // Lets RewardEventTask route an event back to the loader that created the bridge.
            return RewardVideoLoader.this;
        }
    }

    public static final class ErrorInfo {

        public final int errorCode;
        public final String errorMessage;

        public ErrorInfo(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        /**
         * A missing code becomes -1 and a null or blank message becomes "unknown"; other messages
         * are trimmed, e.g. "  timeout " becomes "timeout".
         */
        public static ErrorInfo parse(Bundle bundle) {
            String message = bundle.getString("adErrorMessage");
            return new ErrorInfo(
                    bundle.getInt("adErrorCode", -1),
                    message == null || message.trim().isEmpty() ? "unknown" : message.trim()
            );
        }
    }

    public final Context appContext;
    public final AdRepository adRepository;
    public final InitState pluginSession;
    public final String rewardCodeId;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RewardVideoLoader(
            @ApplicationContext Context context,
            AdRepository adRepository,
            InitState pluginSession
    ) {
        appContext = context.getApplicationContext();
        this.adRepository = adRepository;
        this.pluginSession = pluginSession;
        // getIdentifier returns 0 when the resource is absent, and then the fallback string is
        // used.
        int codeIdRes = appContext.getResources().getIdentifier(
                "tt_reward_code_id_host",
                "string",
                appContext.getPackageName()
        );
        rewardCodeId = codeIdRes != 0 ? appContext.getString(codeIdRes) : "YOUR_REWARD_CODE_ID";
    }

    /** Starts the plugin's reward-video activity for the given code id; failures go to the listener. */
    public final void requestRewardVideo(Activity activity, String codeId, RewardListener listener) {
        // A code id that is empty after trimming returns without calling the listener.
        if (codeId.trim().isEmpty()) {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            notifyFailure(listener, -1, "activity unavailable", false);
            return;
        }

        ShadowPluginController controller = pluginSession.controller;
        // Initialization is started and the toast shown here, so notifyFailure is told not to show
        // a second one.
        if (!controller.pluginManager.isPluginReady()) {
            pluginSession.controller.pluginManager.startInitializationReentrant(false);
            ToastHelper.showRes(appContext, R.string.advert_reward_video_unavailable, 1);
            notifyFailure(
                    listener,
                    -1,
                    appContext.getString(R.string.advert_reward_video_unavailable),
                    false
            );
            return;
        }

        AdvertAnalytics requestAnalytics = AdvertAnalyticsProvider.getAdvertAnalytics(appContext);
        HashMap<String, String> requestParams = new HashMap<>();
        if (!codeId.isEmpty()) {
            requestParams.put("code_id", codeId);
        }
        // The analytics call gets its own copy of the parameters.
        requestAnalytics.trackEvent(new HashMap<>(requestParams), "reward_video_request");

        RewardCallbackBridge callbackBridge = new RewardCallbackBridge(codeId, listener);

        Bundle shadowExtras = new Bundle();
        shadowExtras.putString(KEY_REWARD_CODE_ID, codeId);
        // The binder in the extras is how the plugin activity sends events back.
        shadowExtras.putBinder(KEY_CALLBACK_BINDER, callbackBridge);

        Bundle launchBundle = new Bundle();
        launchBundle.putString("pluginZipPath", pluginSession.controller.pluginManager.getPluginZipFile().getAbsolutePath());
        launchBundle.putString("pluginPartKey", "ad-sdk-plugin");
        launchBundle.putString("activityClassName", "com.beldetix.zhuanqubao.plugin.adsdk.RewardVideoShadowActivity");
        launchBundle.putBundle("extras", shadowExtras);

        boolean started = pluginSession.controller.startPluginActivity(
                activity,
                2005L,
                launchBundle,
                null
        );
        // A failed start is tracked as a load failure and shown to the user through
        // notifyFailure's toast.
        if (!started) {
            AdvertAnalyticsProvider.getAdvertAnalytics(appContext).trackRewardVideoLoad(
                    codeId,
                    false,
                    -1,
                    "shadow reward video start failed"
            );
            notifyFailure(listener, -1, "shadow reward video start failed", true);
        }
    }

    /** Dispatches one plugin event to tracking and to the listener. */
    void handleBridgeEvent(
            RewardCallbackBridge callback,
            int eventType,
            Bundle bundle
    ) {
        String codeId = callback.codeId;
        RewardListener listener = callback.listener;
        switch (eventType) {
            // Show
            case 3:
                callback.shown = true;
                AdInfoHolder adInfo = AdInfoHolder.fromBundle(bundle);
                // Last three characters of the code id, or the whole id when it has three or
                // fewer; e.g. "ab12345" gives "345".
                String unitSuffix = codeId.length() > 3 ? codeId.substring(codeId.length() - 3) : codeId;
                AdvertAnalytics showAnalytics = AdvertAnalyticsProvider.getAdvertAnalytics(appContext);
                showAnalytics.trackEvent(AdvertAnalytics.adParams(codeId, adInfo).toMap(), "reward_video_show");
                if (listener != null) {
                    listener.onShow(adInfo);
                }
                break;

            // Click
            case 4:
                AdvertAnalyticsProvider.getAdvertAnalytics(appContext).trackEvent(
                        AdvertAnalytics.adParams(codeId, AdInfoHolder.fromBundle(bundle)).toMap(),
                        "reward_video_click"
                );
                break;

            // Close
            case 6:
                AdvertAnalytics analytics = AdvertAnalyticsProvider.getAdvertAnalytics(appContext);
                AdInfoHolder closeAdInfo = AdInfoHolder.fromBundle(bundle);
                analytics.trackEvent(AdvertAnalytics.adParams(codeId, closeAdInfo).toMap(), "reward_video_close");
                if (listener != null) {
                    listener.onClose();
                }
                break;

            // Reward result
            case 5: {
                AdInfoHolder extraInfo = AdInfoHolder.fromBundle(bundle);
                // The nested bundle is copied, and an empty one is passed when absent, so the
                // listener never receives null.
                Bundle reportedAtBundle = bundle.getBundle("extraInfo");
                if (listener != null) {
                    listener.onReward(
                            bundle.getBoolean("rewardValid", false),
                            bundle.getInt("rewardType", 0),
                            reportedAtBundle == null ? new Bundle() : new Bundle(reportedAtBundle),
                            extraInfo
                    );
                }
                break;
            }

            // Error; the failure toast only shows before the ad was shown
            case 8: {
                ErrorInfo error = ErrorInfo.parse(bundle);
                // Shows the toast only if the ad was not yet shown.
                notifyFailure(listener, error.errorCode, error.errorMessage, !callback.shown);
                break;
            }

            case 7:
                if (listener != null) {
                    listener.onAdReady();
                }
                break;

            // Load result
            case 2:
                // A successful load is only tracked; a failure is tracked, reported to the server
                // with device info, and sent to the listener with a toast.
                if (bundle.getBoolean("adSuccess", false)) {
                    AdvertAnalyticsProvider.getAdvertAnalytics(appContext).trackRewardVideoLoad(
                            codeId,
                            true,
                            null,
                            null
                    );
                } else {
                    ErrorInfo error = ErrorInfo.parse(bundle);
                    String reportedAt = error.errorMessage;
                    int errorCode = error.errorCode;
                    AdvertAnalyticsProvider.getAdvertAnalytics(appContext).trackRewardVideoLoad(
                            codeId,
                            false,
                            errorCode,
                            reportedAt
                    );
                    AdvertErrorReportRequest request = new AdvertErrorReportRequest(
                            DspDeviceMapper.toDevice(adRepository.deviceRepository.getDeviceInfo()),
                            new AdvertErrorReportRequest.ErrorPayload(codeId, errorCode, reportedAt)
                    );
                    // Sent asynchronously; ErrorReportCallback ignores the outcome.
                    adRepository.advertApi.reportError("VideoAdLoadError", request).enqueue(new ErrorReportCallback());
                    notifyFailure(listener, errorCode, reportedAt, true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Calls onLoadFailed on a non-null listener and shows the load-failed toast only when asked;
     * the code and message are not used here.
     */
    public final void notifyFailure(RewardListener listener, int errorCode, String errorMessage, boolean showLoadFailureToast) {
        if (listener != null) {
            listener.onLoadFailed();
        }
        if (showLoadFailureToast) {
            ToastHelper.showRes(appContext, R.string.advert_reward_video_load_failed, 1);
        }
    }
}
