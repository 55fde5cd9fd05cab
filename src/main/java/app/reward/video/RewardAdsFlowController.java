/*
 * Drives one normal rewarded-video round. When the ad grants a reward, it posts an
 * IncentiveAdsRequest through rewardApi.service; a reply with a body is published to
 * rewardApi.incentiveReply and passed on the main thread to RewardResultTask. The reward dialog
 * needs two events, the server reply (stored in pendingModel) and the video ending (pendingReady).
 * Whichever comes second makes showPendingFlow clear both and schedule the dialog. The activity is
 * held weakly and checked before every toast or dialog, and onFinish runs when the ad loads or
 * fails.
 */
package app.reward.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.feedback.CoinSoundPlayer;
import app.util4.ToastHelper;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.feature.advert.model.IncentiveAdsRequest;
import com.quguo.qumiao.R;

import advert.AdvertRepository;
import api.ApiException;
import callback.ResultCallback;
import reward.flow.RewardFlowLauncher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import adresult.PluginResult;
import resource.Resource;

import java.lang.ref.WeakReference;

/**
 * 激励广告流程回调：奖励校验请求、待展示奖励弹窗的调度与流程结束回调。
 */
public final class RewardAdsFlowController implements RewardVideoCallback {

    /**
     * Held weakly so a slow network reply or a delayed post does not keep a closed activity in
     * memory; each use reads it again and passes it through isActivityAlive.
     */
    public final WeakReference<FragmentActivity> activityRef;
    public final RewardVideoLoader adHost;
    public final AdvertRepository rewardApi;
    /**
     * May be null; both call sites check before running it.
     */
    public final Runnable onFinish;
    public final CoinSoundPlayer toastHelper;

    /** 待展示的奖励弹窗数据（奖励校验成功后写入） */
    public RewardAdsDialogFlowModel pendingModel;
    /** onVideoFinished 置 true，与 pendingModel 都就绪后才展示 */
    public boolean pendingReady;
    /**
     * Bound to the main looper, so result tasks and the delayed dialog run on the UI thread
     * whichever thread delivered the reply.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public RewardAdsFlowController(FragmentActivity activity, RewardVideoLoader adHost, AdvertRepository rewardApi, Runnable onFinish,
            CoinSoundPlayer toastHelper) {
        this.activityRef = new WeakReference<>(activity);
        this.adHost = adHost;
        this.rewardApi = rewardApi;
        this.onFinish = onFinish;
        this.toastHelper = toastHelper;
    }

    /**
     * A null, finishing or destroyed activity counts as not alive.
     */
    public static boolean isActivityAlive(FragmentActivity act) {
        return act != null && !act.isFinishing() && !act.isDestroyed();
    }

    /**
     * RewardDialogCallback reuses this same instance for the next round, so clearing the pending
     * state here starts each round with no stale model or ready flag.
     */
    @Override
    public void onRewardLoaded(PluginResult ecpm) {
        // 结束加载流程并清空待展示状态
        if (onFinish != null) onFinish.run();
        pendingModel = null;
        pendingReady = false;
    }

    // ── 广告回调 ──

    /** 未通过时提示风控拒绝；否则请求服务端校验奖励，成功后用 Handler.post 切回主线程处理。 */
    @Override
    public void onRewardResult(boolean rewarded, int rewardType, Bundle extras, PluginResult ecpm) {
        // A refused reward sends no request; the only effect is the rejection toast, and only if
        // the activity is alive.
        if (!rewarded) {
            FragmentActivity act = activityRef.get();
            if (isActivityAlive(act)) {
                ToastHelper.showRes(act, R.string.advert_reward_video_risk_rejected, 0);
            }
            return;
        }
        // A missing transId becomes "", which RewardResultTask then replaces with a per-reward
        // dedup key.
        String transId = extras.getString("transId", "");
        String authMode = "normal";
        // ecpm.ecpm is cast to String, so it must hold a String or null here.
        IncentiveAdsRequest req = new IncentiveAdsRequest(transId, authMode, (String) ecpm.ecpm);
        // The transaction id is also the code id that RewardResultTask uses as its dedup key.
        String codeId = transId;
        ResultCallback cb = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                RewardAdsDialogFlowModel model = (RewardAdsDialogFlowModel) result;
                // The model is posted to incentiveReply first; the dialog and analytics work then
                // runs later on the main handler.
                rewardApi.incentiveReply.postValue(new Resource.SearchSuccess<>(model));
                handler.post(new RewardResultTask(RewardAdsFlowController.this, model, codeId, rewardType, ecpm));
            }

            @Override
            public void onError(Throwable t) {
                FragmentActivity act = activityRef.get();
                // ApiException code 604 shows the rejection toast; other failures show their message.
                if (t instanceof ApiException && ((ApiException) t).code == 604 && isActivityAlive(act)) {
                    ToastHelper.showRes(act, R.string.advert_reward_video_risk_rejected, 0);
                } else if (isActivityAlive(act)) {
                    ToastHelper.showText(act, t.getMessage() != null ? t.getMessage() : "", 0);
                }
            }
        };
        // The call is asynchronous. Both outcomes, including a reply without a body, are routed
        // into cb, so success and error handling sit in one place.
        rewardApi.service.postIncentiveAds(req).enqueue(new Callback<RewardAdsDialogFlowModel>() {
            @Override
            public void onResponse(Call<RewardAdsDialogFlowModel> call, Response<RewardAdsDialogFlowModel> response) {
                RewardAdsDialogFlowModel body = response.body();
                // A null body reports the localized empty-ads text.
                if (body == null) {
                    cb.onError(new IllegalStateException(rewardApi.context.getString(R.string.advert_incentive_ads_empty)));
                } else {
                    cb.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<RewardAdsDialogFlowModel> call, Throwable t) {
                cb.onError(t);
            }
        });
    }

    /**
     * If the server reply has already been stored, the dialog is scheduled now. Otherwise the flag
     * waits until RewardResultTask stores the model and calls showPendingFlow again.
     */
    @Override
    public void onVideoFinished() {
        pendingReady = true;
        showPendingFlow();
    }

    /** 广告加载失败：结束加载流程 */
    @Override
    public void onLoadFailed() {
        if (onFinish != null) onFinish.run();
    }

    /**
     * 已就绪、有待展示数据且 Activity 存活时，清空待展示状态并在 500ms 后展示奖励弹窗。
     */
    public void showPendingFlow() {
        FragmentActivity act = activityRef.get();
        // Nothing changes unless both halves are present. For example, if the reply arrives first,
        // that call sees pendingReady false and leaves the model stored; the call from
        // onVideoFinished then finds both set.
        if (!pendingReady || pendingModel == null || !isActivityAlive(act)) return;

        // Both fields are cleared before the delayed post, so a second call during the 500 ms wait
        // finds nothing and the dialog is scheduled once.
        RewardAdsDialogFlowModel flowRef = pendingModel;
        pendingModel = null;
        pendingReady = false;

        // After the delay, the activity is read again from the weak reference for the launcher,
        // while the button callback keeps the activity captured before the delay.
        handler.postDelayed(() -> RewardFlowLauncher.showRewardResult(activityRef.get(), flowRef,
                new RewardDialogCallback(this, flowRef, act)), 500L);
    }
}
