package app.rewards.repository;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.quguo.qumiao.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import callback.ResultCallback;
import advert.AdvertRepository;
import com.beldetix.zhuanqubao.feature.store.data.model.AppCommentListResponse;
import feature.store.callback.StoreRepository;

/**
 * Retrofit callback of a reward-ads request (POST /rewards/incentiveAds) and, with type 3, of the
 * app comment list. The emoji-helper, cash-history and feedback-submit roles that stood here are in
 * EmojiEditTextRolesCallback.
 */
public final class EmojiEditTextCallback implements Callback {
    /**
     * The role number the callers pass: 3 app comments; every other value handles reward ads.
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
        if (this.type == 3) {
            // The localized app-detail error is the fallback text; toApiException builds the
            // reported exception from it and the throwable.
            StoreRepository storeRepository = (StoreRepository) this.owner;
            String string = storeRepository.context.getString(R.string.store_app_detail_load_failed);
            ((ResultCallback) this.target).onError(StoreRepository.toApiException(storeRepository, t, string));
            return;
        }
        ((ResultCallback) this.target).onError(t);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResultCallback resultCallback = (ResultCallback) this.target;
        if (this.type == 3) {
            StoreRepository storeRepository = (StoreRepository) this.owner;
            String string = storeRepository.context.getString(R.string.store_app_detail_load_failed);
            // checkResponse receives the callback and the fallback text; onSuccess runs only
            // when it returns true.
            if (StoreRepository.checkResponse(storeRepository, response, resultCallback, string)) {
                resultCallback.onSuccess((AppCommentListResponse) response.body());
            }
            return;
        }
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
