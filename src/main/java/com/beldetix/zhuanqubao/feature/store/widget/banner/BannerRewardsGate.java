package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.data.model.RewardsOpenTargetRequest;
import com.beldetix.zhuanqubao.feature.store.data.model.RewardsOpenTargetResponse;
import com.beldetix.zhuanqubao.feature.store.data.model.RewardsWatchBannersRequest;
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import api.ApiErrorParser;
import app.analytics.StoreAnalyticsAccessor;
import app.keyvalue.KeyValueStorage;
import app.store.download.InstallTracker;
import app.store.download.RemoveListenerAction;
import authevents.AuthEventDispatcher;
import event.AuthEvent;
import event.AuthEventHolder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rewards.banner.DialogFlowRunnable;
import session.AuthSessionManager;

/**
 * Points for the store banner: watching every callout banner of the outcall sheet
 * (POST /rewards/watchBanners) and opening the target app after installing it from the banner
 * (POST /rewards/openTarget, bannersWatched tells whether the banners were watched first).
 * <p>
 * Everything is kept in the "store_banner_rewards" namespace, keyed by the reward key
 * {@code <package>:<dspCode>}: watched_ (sign of the last full watch), wclaim_sign_/wclaim_ts_
 * (watch reward taken; the timestamp stays while it waits for a login), claim_sign_/claim_ts_/
 * claim_points_/claim_mult_ (open reward taken; same rule), and the flags eligible_ (install
 * seen through the banner), claim_prompted_, claim_shown_, installed_via_ and
 * install_invoked_at_ (app key = package name).
 * <p>
 * A logged-out user keeps the rewards locally; when they come back to the app the reward-arrived
 * dialog asks them to sign in, and after LOGIN_SUCCESS the pending rewards are sent.
 * LOGOUT drops what is still pending.
 */
public final class BannerRewardsGate {
    public static final String NAMESPACE = "store_banner_rewards";
    /** How long an install started from the banner is watched for. */
    public static final long INSTALL_WATCH_TIMEOUT_MS = 10 * 60 * 1000L;

    public final Context context;
    public final InstallTracker installTracker;
    public final AppStoreService service;
    public final KeyValueStorage storage;
    public final AuthSessionManager session;
    public final AuthEventDispatcher authEvents;
    public final ApiErrorParser errorParser;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Reward key pending in the reward-arrived dialog; observed by MainActivity. */
    public final MutableLiveData<AuthEventHolder<String>> rewardArrived = new MutableLiveData<>();

    // Install started from the banner and still being watched.
    public String pendingPackage;
    public int pendingVersionCode;
    public String pendingVersionName;
    public RemoveListenerAction pendingWatch;
    public Runnable pendingTimeout;

    public WeakReference<FragmentActivity> lastActivity = new WeakReference<>(null);

    public BannerRewardsGate(Context context, InstallTracker installTracker, AppStoreService service,
                             KeyValueStorage storage, AuthSessionManager session,
                             AuthEventDispatcher authEvents, ApiErrorParser errorParser) {
        this.context = context;
        this.installTracker = installTracker;
        this.service = service;
        this.storage = storage;
        this.session = session;
        this.authEvents = authEvents;
        this.errorParser = errorParser;
        // observeForever must run on the main thread.
        mainHandler.post(() -> authEvents.authEvents.observeForever(this::onAuthEvent));
    }

    // ── Keys ──────────────────────────────────────────────────────────────

    public static String rewardKey(String dspCode, String packageName) {
        return packageName + ":" + dspCode;
    }

    public static String packageOf(String rewardKey) {
        int colon = rewardKey.indexOf(':');
        return colon < 0 ? rewardKey : rewardKey.substring(0, colon);
    }

    public static String dspOf(String rewardKey) {
        int colon = rewardKey.indexOf(':');
        return colon < 0 ? "" : rewardKey.substring(colon + 1);
    }

    /** Key of the install bookkeeping: the trimmed package name, "" without one. */
    public static String appKeyOf(AppInfo info) {
        String pkg = info == null ? null : info.getPackageName();
        return pkg == null ? "" : pkg.trim();
    }

    public static boolean isWatchRecorded(KeyValueStorage storage, String rewardKey, String sign) {
        return sign.equals(storage.get(NAMESPACE, "wclaim_sign_" + rewardKey));
    }

    public static boolean isClaimRecorded(KeyValueStorage storage, String rewardKey, String sign) {
        return sign.equals(storage.get(NAMESPACE, "claim_sign_" + rewardKey));
    }

    // ── Flags ─────────────────────────────────────────────────────────────

    public void setFlag(String name, boolean value) {
        storage.put(NAMESPACE, name, value ? "1" : "0");
    }

    public boolean hasFlag(String name) {
        return "1".equals(storage.get(NAMESPACE, name));
    }

    public long getLong(String name) {
        String value = storage.get(NAMESPACE, name);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public void commit() {
        storage.flush();
    }

    // ── Watch reward ──────────────────────────────────────────────────────

    /** Logged out: the watch reward waits for a login. */
    public void savePendingWatch(String rewardKey, String sign) {
        storage.put(NAMESPACE, "wclaim_sign_" + rewardKey, sign);
        storage.put(NAMESPACE, "wclaim_ts_" + rewardKey, String.valueOf(System.currentTimeMillis()));
    }

    /** Logged in: reports the watch and shows the reward result. */
    public void showWatchDialog(Context ctx, String rewardKey, String packageName, String dspCode, String sign) {
        FragmentActivity activity = activityOf(ctx);
        if (activity != null) {
            lastActivity = new WeakReference<>(activity);
        }
        // Recorded before the request, so a second full watch of the same sign asks nothing.
        storage.put(NAMESPACE, "wclaim_sign_" + rewardKey, sign);
        submitWatch(rewardKey, packageName, dspCode, sign);
    }

    public void submitWatch(String rewardKey, String packageName, String dspCode, String sign) {
        service.watchRewardsBanners(new RewardsWatchBannersRequest(context, packageName, sign))
                .enqueue(new Callback<RewardAdsDialogFlowModel>() {
                    @Override
                    public void onResponse(Call<RewardAdsDialogFlowModel> call, Response<RewardAdsDialogFlowModel> response) {
                        RewardAdsDialogFlowModel model = response.isSuccessful() ? response.body() : null;
                        if (model == null) {
                            onWatchFailed(rewardKey, packageName, dspCode,
                                    errorParser.parse(response, "watchBanners failed").getMessage());
                            return;
                        }
                        storage.delete(NAMESPACE, "wclaim_ts_" + rewardKey);
                        commit();
                        reportRewardResult(model.getRewardPoints(), packageName, dspCode, null, true);
                        FragmentActivity activity = lastActivity.get();
                        if (isAlive(activity)) {
                            new DialogFlowRunnable(BannerRewardsGate.this, activity, model, 0).run();
                        }
                    }

                    @Override
                    public void onFailure(Call<RewardAdsDialogFlowModel> call, Throwable t) {
                        onWatchFailed(rewardKey, packageName, dspCode, t.getMessage());
                    }
                });
    }

    /** A failed report frees the sign, so the next full watch asks again. */
    public void onWatchFailed(String rewardKey, String packageName, String dspCode, String error) {
        if (storage.get(NAMESPACE, "wclaim_ts_" + rewardKey) == null) {
            clearWatchClaim(rewardKey);
        }
        reportRewardResult(0, packageName, dspCode, error, false);
    }

    public void clearWatchClaim(String rewardKey) {
        storage.delete(NAMESPACE, "wclaim_sign_" + rewardKey);
        storage.delete(NAMESPACE, "wclaim_ts_" + rewardKey);
    }

    // ── Open-target reward ────────────────────────────────────────────────

    /** Logged in: reports the opened target and shows the multiplied points. */
    public void showClaimDialog(Context ctx, String rewardKey, String packageName, String dspCode, String sign) {
        FragmentActivity activity = activityOf(ctx);
        if (activity != null) {
            lastActivity = new WeakReference<>(activity);
        }
        storage.put(NAMESPACE, "claim_sign_" + rewardKey, sign);
        submitClaim(rewardKey, packageName, sign);
    }

    public void submitClaim(String rewardKey, String packageName, String sign) {
        boolean bannersWatched = sign.equals(storage.get(NAMESPACE, "watched_" + rewardKey));
        String dspCode = dspOf(rewardKey);
        service.openRewardsTarget(new RewardsOpenTargetRequest(context, packageName, bannersWatched, sign))
                .enqueue(new Callback<RewardsOpenTargetResponse>() {
                    @Override
                    public void onResponse(Call<RewardsOpenTargetResponse> call, Response<RewardsOpenTargetResponse> response) {
                        RewardsOpenTargetResponse body = response.isSuccessful() ? response.body() : null;
                        if (body == null) {
                            onClaimFailed(rewardKey, packageName, dspCode,
                                    errorParser.parse(response, "openTarget failed").getMessage());
                            return;
                        }
                        storage.delete(NAMESPACE, "claim_ts_" + rewardKey);
                        commit();
                        reportRewardResult(body.getRewardPoints(), packageName, dspCode, null, true);
                        FragmentActivity activity = lastActivity.get();
                        if (isAlive(activity)) {
                            activity.getWindow().getDecorView().post(
                                    () -> showMultipliedDialog(activity, body, rewardKey));
                        }
                    }

                    @Override
                    public void onFailure(Call<RewardsOpenTargetResponse> call, Throwable t) {
                        onClaimFailed(rewardKey, packageName, dspCode, t.getMessage());
                    }
                });
    }

    public void onClaimFailed(String rewardKey, String packageName, String dspCode, String error) {
        if (storage.get(NAMESPACE, "claim_ts_" + rewardKey) == null) {
            clearClaim(rewardKey);
        }
        reportRewardResult(0, packageName, dspCode, error, false);
    }

    /** Points × multiplier dialog; once per reward key. */
    public void showMultipliedDialog(FragmentActivity activity, RewardsOpenTargetResponse response, String rewardKey) {
        if (!isAlive(activity)) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isStateSaved() || fm.findFragmentByTag("callout_reward_multiplied") != null) {
            return;
        }
        CalloutRewardMultipliedDialogFragment dialog = new CalloutRewardMultipliedDialogFragment();
        Bundle args = new Bundle();
        args.putInt("arg_points", response.getRewardPoints());
        args.putDouble("arg_multiplier", response.getMultiplier());
        args.putBoolean("arg_new_user", response.getNewUser());
        dialog.setArguments(args);
        dialog.showNow(fm, "callout_reward_multiplied");
        try {
            StoreAnalyticsAccessor.getStoreAnalytics(context)
                    .reportBannerReward(response.getRewardPoints(), dspOf(rewardKey), packageOf(rewardKey));
        } catch (Exception ignored) {
        }
        markShown(rewardKey);
    }

    public void markShown(String rewardKey) {
        setFlag("claim_shown_" + rewardKey, true);
        commit();
    }

    public void clearClaim(String rewardKey) {
        storage.delete(NAMESPACE, "claim_sign_" + rewardKey);
        storage.delete(NAMESPACE, "claim_ts_" + rewardKey);
        storage.delete(NAMESPACE, "claim_points_" + rewardKey);
        storage.delete(NAMESPACE, "claim_mult_" + rewardKey);
        storage.delete(NAMESPACE, "claim_prompted_" + rewardKey);
    }

    // ── Back in the app / login ───────────────────────────────────────────

    /**
     * Back from the target app: a logged-out user with a reward kept locally and not yet shown
     * gets the reward-arrived dialog.
     */
    public void checkOnResume(FragmentActivity activity) {
        lastActivity = new WeakReference<>(activity);
        if (session.isLoggedIn()) {
            return;
        }
        String key = firstUnprompted();
        if (key != null) {
            rewardArrived.setValue(new AuthEventHolder<>(key));
        }
    }

    /** The reward-arrived dialog (points, up to × multiplier, sign in with WeChat). */
    public void showRewardDialog(FragmentActivity activity) {
        lastActivity = new WeakReference<>(activity);
        String key = firstUnprompted();
        if (key == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag(CalloutRewardArrivedDialogFragment.TAG) != null) {
            return;
        }
        int points = (int) getLong("claim_points_" + key);
        int maxMultiplier = (int) getLong("claim_mult_" + key);
        CalloutRewardArrivedDialogFragment.newInstance(points, maxMultiplier)
                .show(fm, CalloutRewardArrivedDialogFragment.TAG);
        setFlag("claim_prompted_" + key, true);
        commit();
    }

    public void onAuthEvent(AuthEventHolder<AuthEvent> holder) {
        AuthEvent event = holder == null ? null : holder.content;
        if (event == null) {
            return;
        }
        if (event.type == AuthEvent.AuthEventType.LOGIN_SUCCESS) {
            submitPending();
        } else if (event.type == AuthEvent.AuthEventType.LOGOUT) {
            for (String key : pendingKeys("claim_ts_")) {
                clearClaim(key);
            }
            for (String key : pendingKeys("wclaim_ts_")) {
                clearWatchClaim(key);
            }
            commit();
        }
    }

    /** After a login: the watch rewards first, so the open reward counts the watched banners. */
    public void submitPending() {
        for (String key : pendingKeys("wclaim_ts_")) {
            String sign = storage.get(NAMESPACE, "wclaim_sign_" + key);
            if (sign != null) {
                submitWatch(key, packageOf(key), dspOf(key), sign);
            }
        }
        for (String key : pendingKeys("claim_ts_")) {
            String sign = storage.get(NAMESPACE, "claim_sign_" + key);
            if (sign != null) {
                submitClaim(key, packageOf(key), sign);
            }
        }
    }

    public ArrayList<String> pendingKeys(String prefix) {
        ArrayList<String> result = new ArrayList<>();
        for (Object k : storage.keys()) {
            String key = (String) k;
            if (key != null && key.startsWith(prefix)) {
                result.add(key.substring(prefix.length()));
            }
        }
        return result;
    }

    private String firstUnprompted() {
        for (String key : pendingKeys("claim_ts_")) {
            if (!hasFlag("claim_prompted_" + key)) {
                return key;
            }
        }
        return null;
    }

    // ── Install through the banner ────────────────────────────────────────

    /**
     * The banner handed the APK to the installer: watch the installed apps until the package
     * shows up (it then becomes eligible for the open reward) or the timeout passes.
     */
    public void recordInstallStart(AppInfo app) {
        String packageName = appKeyOf(app);
        String dspCode = app.getDspCode() == null ? "" : app.getDspCode().trim();
        if (packageName.isEmpty()) {
            return;
        }
        stopWatching();
        String key = rewardKey(dspCode, packageName);
        pendingPackage = key;
        pendingVersionCode = app.getVersionCode();
        pendingVersionName = app.getVersionName();
        pendingWatch = installTracker.addListener(
                new WatchRewardCallback(this, key, packageName, pendingVersionCode));
        int versionCode = pendingVersionCode;
        // Still waiting for the same key when the time is up: report the timeout.
        pendingTimeout = () -> {
            if (key.equals(pendingPackage)) {
                stopWatching();
                reportResult(packageName, versionCode, key, "timeout");
            }
        };
        mainHandler.postDelayed(pendingTimeout, INSTALL_WATCH_TIMEOUT_MS);
    }

    public void setRewarded(String rewardKey, boolean eligible) {
        setFlag("eligible_" + rewardKey, eligible);
        commit();
    }

    public void stopWatching() {
        pendingPackage = null;
        if (pendingWatch != null) {
            pendingWatch.onComplete();
            pendingWatch = null;
        }
        if (pendingTimeout != null) {
            mainHandler.removeCallbacks(pendingTimeout);
            pendingTimeout = null;
        }
    }

    /** banner_install_monitor: success when the package arrived, timeout otherwise. */
    public void reportResult(String packageName, int versionCode, String rewardKey, String result) {
        try {
            StoreAnalyticsAccessor.getStoreAnalytics(context)
                    .reportBannerInstall(packageName, versionCode, dspOf(rewardKey), result);
        } catch (Exception ignored) {
        }
    }

    private void reportRewardResult(int points, String packageName, String dspCode, String error, boolean success) {
        try {
            StoreAnalyticsAccessor.getStoreAnalytics(context)
                    .reportBannerRewardResult(points, packageName, dspCode, error, success);
        } catch (Exception ignored) {
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static FragmentActivity activityOf(Context ctx) {
        Context c = ctx;
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
