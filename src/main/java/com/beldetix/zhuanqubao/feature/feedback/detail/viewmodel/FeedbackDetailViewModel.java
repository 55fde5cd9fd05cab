/*
 * Loads the messages of one feedback thread for the detail screen and publishes them through
 * LiveData, along with error text that the screen can clear. loadDetail turns loading on and
 * enqueues the repository's detail request. Both callback paths turn loading off and switch to
 * content before publishing either the message list or the error. An error is published only when
 * ApiException.shouldIgnore rejects it. deleteFeedbackThread sends a delete request and reports no
 * result to the screen.
 */
package com.beldetix.zhuanqubao.feature.feedback.detail.viewmodel;

import app.task.f_2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.l0_2;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackMessageItem;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.List;

import javax.inject.Inject;

import api.ApiException;

import feedback.FeedbackRepository;

/**
 * 反馈详情 ViewModel，负责拉取会话消息列表并维护错误信息。
 * <p>
 * ViewModel of the feedback-detail screen. Loads the message list of a thread
 * by its threadId and exposes it together with an error message.
 * </p>
 */
@HiltViewModel
public class FeedbackDetailViewModel extends BaseViewModel {

    private final FeedbackRepository mRepository;

    private final MutableLiveData<List<FeedbackMessageItem>> mMessages = new MutableLiveData<>();

    private final MutableLiveData<String> mErrorMessage = new MutableLiveData<>();

    @Inject
    public FeedbackDetailViewModel(FeedbackRepository repository) {
        this.mRepository = repository;
    }

    public LiveData<List<FeedbackMessageItem>> getMessages() {
        return mMessages;
    }

    public LiveData<String> getErrorMessage() {
        return mErrorMessage;
    }

    public void clearErrorMessage() {
        // Setting null lets the screen reset after it has shown an error. Observers that attach
        // again then get null rather than the old message.
        mErrorMessage.setValue(null);
    }

    // ============ Operations ============

    /**
     * 通过 thread-detail 接口拉取消息列表；失败时（可忽略的错误除外）发布错误信息。
     */
    public void loadDetail(long threadId) {
        setLoading(true);
        ResultCallback<List<FeedbackMessageItem>> callback = new ResultCallback<List<FeedbackMessageItem>>() {
            @Override
            public void onSuccess(List<FeedbackMessageItem> result) {
                setLoading(false);
                showContent();
                // The new list replaces the previous one as a whole. A null result is passed
                // through unchanged.
                mMessages.setValue(result);
            }

            @Override
            public void onError(Throwable throwable) {
                setLoading(false);
                showContent();
                if (!ApiException.shouldIgnore(throwable)) {
                    // A null throwable publishes null, the same value clearErrorMessage sets.
                    mErrorMessage.setValue(throwable != null ? throwable.getMessage() : null);
                }
            }
        };
        // The request is asynchronous, so loading stays on until onSuccess or onError runs. The
        // callback reaches the request only through f_2, which is built with the repository and 3.
        mRepository.api.getFeedbackDetail(threadId).enqueue(new f_2(mRepository, 3, callback));
    }

    public void deleteFeedbackThread(long threadId) {
        // 发送删除请求，不等待结果
        // Fire-and-forget delete request
        mRepository.api.deleteFeedback(1, threadId).enqueue(new l0_2(7));
    }
}
