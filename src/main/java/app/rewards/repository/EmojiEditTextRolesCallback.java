/*
 * One Retrofit callback class that serves several roles, picked by type. Types 0, 1 and 3 route a
 * call's failure or response to a view-model callback held in target, and use the repository in
 * owner for error strings and error parsing. Type 2 instead pairs an EditText with an emoji helper
 * kept in owner, and its Retrofit methods do nothing. Each role casts target and owner to its own
 * types, so the constructor used must match the type.
 */
package app.rewards.repository;

import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.emoji2.viewsintegration.EmojiEditTextHelper;

import com.beldetix.zhuanqubao.feature.feedback.submit.viewmodel.FeedbackSubmitViewModel;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.viewmodel.RewardsCashHistoryViewModel;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsChangeRecordResponse;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentListViewModel;
import com.beldetix.zhuanqubao.feature.store.data.model.AppCommentListResponse;
import com.quguo.qumiao.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import attrs.EmojiAttrs;
import feature.store.callback.StoreRepository;
import feedback.FeedbackRepository;
import callback.ResultCallback;

/**
 * The roles that stood in EmojiEditTextCallback (now the reward-ads callback), chosen by
 * {@code type}: the emoji helper of an EditText (2) and Retrofit callbacks for cash history (0),
 * feedback submit (1) and app comments (3).
 */
public final class EmojiEditTextRolesCallback implements Callback {
    /**
     * Selects the role: 0 cash history, 1 feedback submit, 2 emoji helper, 3 app comments.
     */
    public final int type;
    public final Object target;
    public final Object owner;

    /**
     * This is the Retrofit form. owner must be the repository that the case casts to
     * (RewardsWalletRepository for 0, FeedbackRepository for 1, StoreRepository for 3), and target
     * must be that view model's callback.
     */
    public EmojiEditTextRolesCallback(Object owner, ResultCallback target, int type) {
        this.type = type;
        this.owner = owner;
        this.target = target;
    }

    /**
     * This is the emoji form. applyEnabledAttribute and filterKeyListener expect target to be the
     * EditText and owner to be its EmojiEditTextHelper, since they cast both that way.
     */
    public EmojiEditTextRolesCallback(EditText editText) {
        this.type = 2;
        this.target = editText;
        this.owner = new EmojiEditTextHelper(editText, false);
    }

    public void applyEnabledAttribute(AttributeSet set, int defStyleAttr) {
        // The EmojiEditText styleable is read from the view's attribute set and default style. The
        // boolean at index 14 is true when absent, so the helper stays enabled unless the
        // attributes set it false.
        TypedArray obtainStyledAttributes = ((EditText) this.target).getContext().obtainStyledAttributes(set, EmojiAttrs.EmojiEditText, defStyleAttr, 0);
        boolean enabled;
        try {
            enabled = obtainStyledAttributes.hasValue(14) ? obtainStyledAttributes.getBoolean(14, true) : true;
        } finally {
            // Recycling in finally releases the TypedArray even when reading it throws.
            obtainStyledAttributes.recycle();
        }
        ((EmojiEditTextHelper) this.owner).setEnabled(enabled);
    }

    public KeyListener filterKeyListener(KeyListener keyListener) {
        // A NumberKeyListener is returned as it is; any other listener is wrapped by the emoji
        // helper.
        if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        }
        return ((EmojiEditTextHelper) this.owner).getKeyListener(keyListener);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Type 2 has no case here or in onResponse, so failures and responses reaching the emoji
        // form are ignored.
        switch (this.type) {
            case 0:
                ((RewardsCashHistoryViewModel.HistoryCallback) this.target).onError(t);
                return;
            case 1:
                ((FeedbackSubmitViewModel.SubmitCallback) this.target).onError(t);
                return;
            // The error is built by StoreRepository.errorOf, with the load-failed text as its
            // fallback.
            case 3: {
                StoreRepository storeRepository = (StoreRepository) this.owner;
                String string = storeRepository.context.getString(R.string.store_app_detail_load_failed);
                ((AppCommentListViewModel.CommentListCallback) this.target).onError(StoreRepository.errorOf(storeRepository, t, string));
                return;
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (this.type) {
            case 0: {
                ResultCallback resultCallback = (RewardsCashHistoryViewModel.HistoryCallback) this.target;
                RewardsChangeRecordResponse rewardsChangeRecordResponse = (RewardsChangeRecordResponse) response.body();
                // Retrofit gives a null body for a non-2xx response as well as for an empty one.
                // No status check is made here, so both become an IllegalStateException with the
                // history-empty text.
                if (rewardsChangeRecordResponse == null) {
                    resultCallback.onError(new IllegalStateException(((RewardsWalletRepository) this.owner).context.getString(R.string.rewards_wallet_history_empty)));
                } else {
                    resultCallback.onSuccess(rewardsChangeRecordResponse);
                }
                return;
            }
            case 1: {
                ResultCallback resultCallback = (FeedbackSubmitViewModel.SubmitCallback) this.target;
                // Only the status is checked. A 2xx reports success with a placeholder Object
                // whatever the body holds; any other status is parsed for its error, with the
                // default submit text as fallback.
                if (!response.isSuccessful()) {
                    FeedbackRepository feedbackRepository = (FeedbackRepository) this.owner;
                    resultCallback.onError(feedbackRepository.parser.parseError(response, feedbackRepository.context.getString(R.string.feedback_submit_error_default)));
                } else {
                    resultCallback.onSuccess(new Object());
                }
                return;
            }
            case 3: {
                StoreRepository storeRepository = (StoreRepository) this.owner;
                String string = storeRepository.context.getString(R.string.store_app_detail_load_failed);
                ResultCallback resultCallback = (AppCommentListViewModel.CommentListCallback) this.target;
                // checkResponse receives the callback and the fallback text. onSuccess runs only
                // when it returns true, so nothing here reports a false result.
                if (StoreRepository.checkResponse(storeRepository, response, resultCallback, string)) {
                    resultCallback.onSuccess((AppCommentListResponse) response.body());
                }
                return;
            }
        }
    }
}
