/*
 * Keeps the user's feedback thread list as LiveData and fills it from the repository's API through
 * asynchronous callbacks. loadFeedbackList shows loading only when nothing is displayed yet, then
 * either posts the list or shows an error message. deleteFeedbackThread only sends the request and
 * leaves the list unchanged.
 */
package com.beldetix.zhuanqubao.feature.feedback.history.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.l0_2;
import androidx.room.b_2;

import app.feedback.ErrorMessageResolver;
import app.work.adapter.CallbackWrapper;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadGroup;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadItem;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

import feedback.FeedbackRepository;

import java.util.Collections;
import java.util.List;

import callback.ResultCallback;

@HiltViewModel
public class FeedbackHistoryViewModel extends BaseViewModel {
    private final Context mAppContext;
    private final FeedbackRepository mRepository;
    /**
     * Null until setInitialList or a successful load supplies a value.
     */
    private final MutableLiveData<List<FeedbackThreadItem>> mThreadList = new MutableLiveData<>();

    public FeedbackHistoryViewModel(
            FeedbackRepository repository,
            @ApplicationContext Context appContext) {
        mRepository = repository;
        mAppContext = appContext;
    }

    public LiveData<List<FeedbackThreadItem>> getThreadList() {
        return mThreadList;
    }

    public void setInitialList(List<FeedbackThreadItem> list) {
        // A null argument keeps whatever value is already there.
        if (list != null) {
            mThreadList.setValue(list);
        }
    }

    public void deleteFeedbackThread(long threadId) {
        mRepository.api.deleteFeedback(1, threadId).enqueue(new l0_2(7));
    }

    public void loadFeedbackList() {
        List<FeedbackThreadItem> current = mThreadList.getValue();
        // On a refresh while rows are shown, the loading state is not raised, so the current list
        // stays visible.
        if (current == null || current.isEmpty()) {
            setLoading(true);
        }
        setRetryAction(new b_2(11, this));
        ResultCallback<FeedbackThreadGroup> callback = new ResultCallback<FeedbackThreadGroup>() {
            @Override
            public void onSuccess(FeedbackThreadGroup result) {
                setLoading(false);
                showContent();
                // A null result or null thread list is posted as an empty list, so observers
                // always get a non-null list on success.
                List<FeedbackThreadItem> list = result != null && result.getFeedbackThreadList() != null
                        ? result.getFeedbackThreadList()
                        : Collections.emptyList();
                mThreadList.setValue(list);
            }

            @Override
            public void onError(Throwable error) {
                setLoading(false);
                // A null error passes a null message, and the resolver turns it into the text that
                // is shown.
                String errorMessage = error != null ? error.getMessage() : null;
                showError(ErrorMessageResolver.getDisplayMessage(mAppContext, errorMessage), 0, true);
            }
        };
        mRepository.api.getFeedbackList().enqueue(new CallbackWrapper(mRepository, callback, 2));
    }
}
