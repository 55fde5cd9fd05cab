/*
 * Sends feedback text through the repository's API and exposes the result as a success flag and an
 * error message in LiveData. submit turns loading on and stores the content. It then enqueues a
 * Retrofit call: a non-2xx response or a network failure goes to onError, and a successful
 * response goes to onSuccess. The observer must call clearSubmitSuccess or clearSubmitError after
 * handling an outcome, so the same outcome is not handled twice.
 */
package com.beldetix.zhuanqubao.feature.feedback.submit.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import api.ApiException;
import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.quguo.qumiao.R;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackSubmitRequest;

import dagger.hilt.android.lifecycle.HiltViewModel;


import javax.inject.Inject;

import feedback.FeedbackRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@HiltViewModel
public class FeedbackSubmitViewModel extends BaseViewModel {

    private final MutableLiveData<String> mContent = new MutableLiveData<>("");
    /**
     * Starts as false so observers do not act until a submit succeeds.
     */
    private final MutableLiveData<Boolean> mSubmitSuccess = new MutableLiveData<>(false);
    /**
     * Null means no pending error. An empty string is passed through, and the fragment maps it to
     * its default message.
     */
    private final MutableLiveData<String> mSubmitError = new MutableLiveData<>();

    private final FeedbackRepository mRepository;

    @Inject
    public FeedbackSubmitViewModel(FeedbackRepository repository) {
        mRepository = repository;
    }

    public void clearSubmitError() {
        mSubmitError.setValue(null);
    }

    public void clearSubmitSuccess() {
        mSubmitSuccess.setValue(false);
    }

    public LiveData<String> getSubmitError() {
        return mSubmitError;
    }

    public LiveData<Boolean> getSubmitSuccess() {
        return mSubmitSuccess;
    }

    public void submit(String content, String contact) {
        mContent.setValue(content);
        setLoading(true);
        ResultCallback<Object> resultCallback = new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object ignored) {
                setLoading(false);
                showContent();
                mSubmitSuccess.setValue(true);
            }

            @Override
            public void onError(Throwable throwable) {
                setLoading(false);
                showContent();
                // Errors that ApiException marks as ignorable end loading but are never published.
                if (ApiException.shouldIgnore(throwable)) {
                    return;
                }
                mSubmitError.setValue(throwable == null ? null : throwable.getMessage());
            }
        };
        // The content is inserted at index 0 of the repository list before the request is sent, so
        // it is recorded even if the request later fails.
        mRepository.submittedContents.add(0, content);
        FeedbackSubmitRequest request = new FeedbackSubmitRequest(contact, content);
        mRepository.api.submitFeedback(request).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    // The parser gets the localized default message to use when it cannot read one
                    // from the response.
                    resultCallback.onError(mRepository.parser.parse(response,
                            mRepository.context.getString(R.string.feedback_submit_error_default)));
                } else {
                    // The response body is Void, so a placeholder object signals success.
                    resultCallback.onSuccess(new Object());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                resultCallback.onError(t);
            }
        });
    }
}
