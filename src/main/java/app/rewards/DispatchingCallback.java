/*
 * One Retrofit Callback class serves several unrelated requests, and an integer kind fixed at
 * construction picks the behaviour. The three-argument constructor stores an owning repository as
 * source and a result callback as target. onResponse and onFailure then cast both to the types
 * their kind expects and turn HTTP results into onSuccess or onError calls. Kind 3 instead removes
 * a request key from StoreRepository.pendingRequests. The int-only constructor fills source and
 * target with AtomicBoolean flags unless kind is 7.
 */
package app.rewards;

import android.content.Context;

import com.beldetix.zhuanqubao.feature.advert.model.AdsConfigResponse;
import com.beldetix.zhuanqubao.feature.advert.viewmodel.VideoAdViewModel$ConfigCallback;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentSubmitViewModel$SubmitCallback;
import com.beldetix.zhuanqubao.feature.store.data.model.SelfUpdateResponse;
import com.quguo.qumiao.R;

import advert.AdRepository;
import feedback.FeedbackRepository;
import callback.ResultCallback;
import store.SelfUpdateRepository;
import store.StoreRepository;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Retrofit callback shared by several requests; kind selects which one it serves.
public final class DispatchingCallback implements Callback {
    /**
     * Selects the branch in onResponse and onFailure: 0 rewards user info, 1 feedback submit, 2
     * self-update, 3 pending-request cleanup, 4 comment submit, and anything else ads config.
     */
    public final int kind;
    public Object source;
    /**
     * Holds the outcome receiver for kinds 0–2 and 4 and above, the request key for kind 3, and an
     * AtomicBoolean after the int-only constructor with a kind other than 7.
     */
    public Object target;

    /**
     * Source and target are stored untyped, so the caller must pair them with the kind whose casts
     * match, or a ClassCastException follows.
     */
    public DispatchingCallback(Object component, ResultCallback callback, int i) {
        this.kind = i;
        this.source = component;
        this.target = callback;
    }

    public boolean hasSource() {
        return ((Boolean) source) != null;
    }


    /**
     * Only usable when target holds an AtomicBoolean, which is the case after the int-only
     * constructor with a kind other than 7.
     */
    public void resetFlag() {
        (((AtomicBoolean) target)).set(false);
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (kind) {
            case 0:
                ResultCallback callback = (ResultCallback) this.target;
                // There is no isSuccessful check here, because Retrofit gives a null body for
                // non-2xx responses, so those also end in the empty-data error.
                RewardsUserInfo data = (RewardsUserInfo) response.body();
                if (data == null) {
                    Context context = ((WalletStatusRepository) this.source).appContext;
                    callback.onError(new IllegalStateException(context.getString(R.string.rewards_user_info_empty)));
                } else {
                    callback.onSuccess(data);
                }
                return;
            case 1:
                ResultCallback submitCallback = (ResultCallback) this.target;
                Response response2 = response;
                if (!response2.isSuccessful()) {
                    FeedbackRepository wrapper = (FeedbackRepository) this.source;
                    // Success passes a fresh Object because the body is not read; failure gives
                    // the parser the raw response plus a localized default message.
                    submitCallback.onError(wrapper.parser.parse(response2, wrapper.context.getString(R.string.feedback_submit_error_default)));
                } else {
                    submitCallback.onSuccess(new Object());
                }
                return;
            case 2:
                ResultCallback resultCallback = (ResultCallback) this.target;
                Response callResponse = response;
                if (!callResponse.isSuccessful()) {
                    // Unlike kind 4, no default message is passed to parseError here.
                    resultCallback.onError(((SelfUpdateRepository) this.source).errorParser.parseError(callResponse,null));
                } else {
                    SelfUpdateResponse responseData = (SelfUpdateResponse) callResponse.body();
                    // A successful response with no body still reports success, with an empty
                    // SelfUpdateResponse rather than null.
                    if (responseData == null) {
                        responseData = new SelfUpdateResponse();
                    }
                    resultCallback.onSuccess(responseData);
                }
                return;
            case 3:
                Response requestResponse = response;
                // Only a failed response drops the key; after a successful one the key stays in
                // pendingRequests.
                if (!requestResponse.isSuccessful()) {
                    int statusCode = requestResponse.code();
                    ((StoreRepository) this.source).pendingRequests.remove((String) target);
                }
                return;
            case 4:
                AppCommentSubmitViewModel$SubmitCallback commentCallback = (AppCommentSubmitViewModel$SubmitCallback) this.target;
                Response commentResponse = response;
                StoreRepository storeRepository = (StoreRepository) this.source;
                // The fallback message is resolved before the success check, so it is built for
                // every response.
                String errorMessage = storeRepository.context.getString(R.string.store_app_comment_submit_failed);
                if (!commentResponse.isSuccessful()) {
                    commentCallback.onError(storeRepository.errorParser.parseError(commentResponse, errorMessage));
                } else {
                    commentCallback.onSuccess(null);
                }
                return;
            // Any kind above 4 lands here and casts target to the ads config callback.
            default:
                VideoAdViewModel$ConfigCallback adsCallback = (VideoAdViewModel$ConfigCallback) this.target;
                AdsConfigResponse configResponse = (AdsConfigResponse) response.body();
                if (configResponse == null) {
                    Context appContext = ((AdRepository) this.source).context;
                    adsCallback.onError(new IllegalStateException(appContext.getString(R.string.advert_ads_config_empty)));
                } else {
                    adsCallback.onSuccess(configResponse);
                }
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Kinds 0–2 and the default forward the throwable unchanged, kind 3 drops its key just as
        // a failed response does, and kind 4 converts it with StoreRepository.toFailure.
        switch (kind) {
            case 0:
                ((ResultCallback) this.target).onError(t);
                return;
            case 1:
                ((ResultCallback) this.target).onError(t);
                return;
            case 2:
                ((ResultCallback) this.target).onError(t);
                return;
            case 3:
                ((StoreRepository) this.source).pendingRequests.remove((String) target);
                return;
            case 4:
                StoreRepository storeRepository = (StoreRepository) this.source;
                String errorMessage = storeRepository.context.getString(R.string.store_app_comment_submit_failed);
                AppCommentSubmitViewModel$SubmitCallback commentCallback = (AppCommentSubmitViewModel$SubmitCallback) this.target;
                commentCallback.onError(StoreRepository.toFailure(storeRepository, t, errorMessage));
                return;
            default:
                ((VideoAdViewModel$ConfigCallback) this.target).onError(t);
        }
    }

    /**
     * This is the flag-only form, with no repository or result callback attached; kind 7 leaves
     * both fields null.
     */
    public DispatchingCallback(int i) {
        this.kind = i;
        switch (i) {
            case 7:
                return;
            default:
                this.target = new AtomicBoolean(false);
                this.source = new AtomicBoolean(false);
                return;
        }
    }

    /**
     * Kind is forced to 3 whatever the arguments are, and key becomes target, the entry removed
     * from pendingRequests.
     */
    public DispatchingCallback(StoreRepository repository, String value, String key) {
        this.kind = 3;
        this.source = repository;
        this.target = key;
    }
}
