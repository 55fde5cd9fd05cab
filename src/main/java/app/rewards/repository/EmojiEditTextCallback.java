package app.rewards.repository;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.quguo.qumiao.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import callback.ResultCallback;
import advert.AdvertRepository;

/**
 * Retrofit callback of a reward-ads request (POST /rewards/incentiveAds). The emoji-helper,
 * cash-history, feedback-submit and app-comment roles that stood here are in
 * EmojiEditTextRolesCallback.
 */
public final class EmojiEditTextCallback implements Callback {
    /**
     * The role number the callers pass; every value handles reward ads here.
     */
    public final int type;
    public final Object target;
    public final Object owner;

    public EmojiEditTextCallback(Object owner, ResultCallback target, int type) {
        this.type = type;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ((ResultCallback) this.target).onError(t);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResultCallback resultCallback = (ResultCallback) this.target;
        RewardAdsDialogFlowModel rewardAdsDialogFlowModel = (RewardAdsDialogFlowModel) response.body();
        // Owner must be an AdvertRepository for this role. A null body reports the
        // localized empty-ads text.
        if (rewardAdsDialogFlowModel == null) {
            resultCallback.onError(new IllegalStateException(((AdvertRepository) this.owner).context.getString(R.string.advert_incentive_ads_empty)));
        } else {
            resultCallback.onSuccess(rewardAdsDialogFlowModel);
        }
    }
}
