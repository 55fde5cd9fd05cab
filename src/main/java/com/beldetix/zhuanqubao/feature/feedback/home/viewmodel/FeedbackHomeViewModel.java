/*
 * Loads the feedback thread list for the home screen and publishes it through LiveData.
 * loadFeedbackList registers itself as the retry action and turns loading on. It then enqueues the
 * repository API call through a CallbackWrapper that reports to a ResultCallback. On success the
 * callback stores the group and shows content; on failure it shows an error.
 */
package com.beldetix.zhuanqubao.feature.feedback.home.viewmodel;

import app.work.adapter.CallbackWrapper;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadGroup;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import feedback.FeedbackRepository;

@HiltViewModel
public class FeedbackHomeViewModel extends BaseViewModel {

    private final MutableLiveData<FeedbackThreadGroup> mFeedbackList = new MutableLiveData<>();
    private final FeedbackRepository mRepository;

    @Inject
    public FeedbackHomeViewModel(FeedbackRepository repository) {
        mRepository = repository;
    }

    public LiveData<FeedbackThreadGroup> getFeedbackList() {
        return mFeedbackList;
    }

    public void loadFeedbackList() {
        // Registering this method as the retry action means a retry from the error state reruns
        // the whole load, including turning loading back on.
        setRetryAction(this::loadFeedbackList);
        setLoading(true);
        ResultCallback<FeedbackThreadGroup> resultCallback = new ResultCallback<FeedbackThreadGroup>() {
            @Override
            public void onSuccess(FeedbackThreadGroup group) {
                // A null group is replaced by an empty FeedbackThreadGroup, so observers get a
                // non-null value on the success path.
                mFeedbackList.setValue(group == null ? new FeedbackThreadGroup() : group);
                showContent();
                setLoading(false);
            }

            @Override
            public void onError(Throwable throwable) {
                showError(null, Toast.LENGTH_SHORT, true);
                setLoading(false);
            }
        };
        mRepository.api.getFeedbackList().enqueue(new CallbackWrapper(mRepository, resultCallback, 2));
    }
}
