/*
 * Loads the replies to one app comment, posts a new reply, and sends a reaction change for a
 * comment, all through the repository's AppStoreService. Reply loading and reply posting each
 * reset the shared apiErrorMessage and apiResult values from BaseViewModel before the request goes
 * out. Their callbacks then publish the outcome: the reply list, the submit flag, or the error
 * message. Only reply loading drives the loading, content and error screen states and registers a
 * retry action.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel;


import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import api.ApiException;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.store.data.model.AppCommentReplyResponse;
import com.beldetix.zhuanqubao.feature.store.data.model.AppCommentReplySubmitRequest;
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import java.util.List;


import feature.store.callback.StoreCallCallback;
import app.rewards.repository.MineGuestLoginBinding;
import feature.store.callback.StoreRepository;

import com.quguo.qumiao.R;


@HiltViewModel
public class AppCommentDetailViewModel extends BaseViewModel {

    private final StoreRepository repository;
    /**
     * Starts as an empty list, so observers get a non-null list even before the first load
     * finishes.
     */
    private final MutableLiveData<List<AppCommentReplyResponse.ReplyItem>> replies =
            new MutableLiveData<List<AppCommentReplyResponse.ReplyItem>>(new java.util.ArrayList<AppCommentReplyResponse.ReplyItem>());
    /**
     * Stays null until a reply submission finishes; true means success and false means failure.
     */
    private final MutableLiveData<Boolean> submitResult = new MutableLiveData<Boolean>();

    @Inject
    public AppCommentDetailViewModel(StoreRepository storeRepository) {
        this.repository = storeRepository;
    }

    public LiveData<List<AppCommentReplyResponse.ReplyItem>> getReplies() {
        return this.replies;
    }

    public LiveData<Boolean> getSubmitResult() {
        return this.submitResult;
    }

    /**
     * The UI state is reset, the request is enqueued, and the callback below publishes either the
     * reply list or the error.
     */
    public void loadReplies(long commentId) {
        this.apiErrorMessage.setValue(null);
        this.apiResult.setValue(null);
        setLoading(true);
        // The retry action captures this commentId, so a retry from the error state reloads the
        // same comment's replies.
        setRetryAction(() -> loadReplies(commentId));
        ResultCallback<AppCommentReplyResponse> repliesCallback = new ResultCallback<AppCommentReplyResponse>() {
            @Override
            public void onSuccess(AppCommentReplyResponse appCommentReplyResponse) {
                List<AppCommentReplyResponse.ReplyItem> replyItems;
                // A null reply list from the server becomes an empty list, so the replies value is
                // never null after a successful load.
                if (appCommentReplyResponse.getReplys() != null) {
                    replyItems = appCommentReplyResponse.getReplys();
                } else {
                    replyItems = new java.util.ArrayList<AppCommentReplyResponse.ReplyItem>();
                }
                AppCommentDetailViewModel.this.replies.setValue(replyItems);
                AppCommentDetailViewModel.this.apiErrorMessage.setValue(null);
                AppCommentDetailViewModel.this.apiResult.setValue(true);
                AppCommentDetailViewModel.this.showContent();
                AppCommentDetailViewModel.this.setLoading(false);
            }

            @Override
            public void onError(Throwable error) {
                // When ApiException.isPaymentRequired matches, loading ends and content is shown,
                // but apiErrorMessage and apiResult keep the null values set at the start of the
                // load.
                if (ApiException.isPaymentRequired(error)) {
                    AppCommentDetailViewModel.this.setLoading(false);
                    AppCommentDetailViewModel.this.showContent();
                } else {
                    AppCommentDetailViewModel.this.apiErrorMessage.setValue(error.getMessage());
                    AppCommentDetailViewModel.this.apiResult.setValue(false);
                    AppCommentDetailViewModel.this.showError(error.getMessage(), -1, true);
                    AppCommentDetailViewModel.this.setLoading(false);
                }
            }
        };
        this.repository.appStoreService.getCommentReplies(commentId).enqueue(new StoreCallCallback<AppCommentReplyResponse>(this.repository, R.string.store_app_detail_load_failed, false, repliesCallback));
    }

    public void submitReply(long commentId, String content) {
        // Clearing the flag first means an observer cannot confuse a true from an earlier submit
        // with the result of this one.
        this.submitResult.setValue(null);
        this.apiErrorMessage.setValue(null);
        this.apiResult.setValue(null);
        ResultCallback<Void> replyCallback = new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                AppCommentDetailViewModel.this.apiErrorMessage.setValue(null);
                AppCommentDetailViewModel.this.apiResult.setValue(true);
                AppCommentDetailViewModel.this.submitResult.setValue(true);
            }

            @Override
            public void onError(Throwable error) {
                if (ApiException.isPaymentRequired(error)) {
                    // No value is published here, so submitResult and apiResult stay null for this
                    // submission.
                    return;
                }
                AppCommentDetailViewModel.this.apiErrorMessage.setValue(error.getMessage());
                AppCommentDetailViewModel.this.apiResult.setValue(false);
                AppCommentDetailViewModel.this.submitResult.setValue(false);
            }
        };
        AppCommentReplySubmitRequest request = new AppCommentReplySubmitRequest(content);
        this.repository.appStoreService.replyToComment(commentId, request).enqueue(new StoreCallCallback<Object>(this.repository, R.string.store_app_comment_submit_failed, true, replyCallback));
    }

    /**
     * Enabled selects updateComment and disabled selects deleteComment for the given action. The
     * response goes to a ToggleCommentCallback, and no LiveData in this class is changed by this
     * method.
     */
    public void toggleCommentAction(long commentId, String action, boolean enabled) {
        ToggleCommentCallback toggleCallback = new ToggleCommentCallback();
        AppStoreService service = this.repository.appStoreService;
        (enabled ? service.updateComment(commentId, action) : service.deleteComment(commentId, action))
                .enqueue(new MineGuestLoginBinding(this.repository, 5, toggleCallback));
    }
}
