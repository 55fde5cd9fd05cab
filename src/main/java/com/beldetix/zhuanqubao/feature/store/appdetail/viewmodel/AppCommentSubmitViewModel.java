/*
 * Submits a new comment with text and a star score for the app package and version that were set
 * on it beforehand. submit checks that both values are present. If they are, it resets the shared
 * result state, registers a retry with the same arguments, shows loading, and sends an
 * AppCommentSubmitRequest. The callback reports the result through apiResult and apiErrorMessage.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel;

import com.quguo.qumiao.R;

import feature.store.callback.StoreCallCallback;

import api.ApiException;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.store.data.model.AppCommentSubmitRequest;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import feature.store.callback.StoreRepository;

@HiltViewModel
public class AppCommentSubmitViewModel extends BaseViewModel {
    private final StoreRepository repository;
    private String packageName;
    private String version;

    @Inject
    public AppCommentSubmitViewModel(StoreRepository storeRepository) {
        this.repository = storeRepository;
    }

    /**
     * The retry calls submit again with the same content and score, so it reads whatever package
     * name and version are set at retry time.
     */
    private void retrySubmit(String content, int score) {
        submit(content, score);
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getVersion() {
        return this.version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void submit(String content, int score) {
        String packageName = this.packageName;
        // If the package name or version is missing or empty, apiResult is set to false with a
        // null message, and no request or loading state is started.
        if (packageName == null || packageName.isEmpty() || this.version == null || this.version.isEmpty()) {
            this.apiErrorMessage.setValue(null);
            this.apiResult.setValue(false);
            return;
        }
        this.apiErrorMessage.setValue(null);
        this.apiResult.setValue(null);
        setRetryAction(() -> retrySubmit(content, score));
        setLoading(true);
        ResultCallback<Void> submitCallback = new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                AppCommentSubmitViewModel.this.apiErrorMessage.setValue(null);
                AppCommentSubmitViewModel.this.apiResult.setValue(true);
                AppCommentSubmitViewModel.this.showContent();
                AppCommentSubmitViewModel.this.setLoading(false);
            }

            @Override
            public void onError(Throwable error) {
                // When ApiException.isPaymentRequired matches, loading ends and content is shown,
                // but apiResult stays null instead of reporting failure.
                if (ApiException.isPaymentRequired(error)) {
                    AppCommentSubmitViewModel.this.setLoading(false);
                    AppCommentSubmitViewModel.this.showContent();
                } else {
                    // Unlike the reply loader, a failure here does not call showError. Observers
                    // learn of it only through apiErrorMessage and apiResult.
                    AppCommentSubmitViewModel.this.apiErrorMessage.setValue(error.getMessage());
                    AppCommentSubmitViewModel.this.apiResult.setValue(false);
                    AppCommentSubmitViewModel.this.setLoading(false);
                }
            }
        };
        AppCommentSubmitRequest request = new AppCommentSubmitRequest(this.packageName, this.version, content, score);
        this.repository.appStoreService.submitComment(request).enqueue(new StoreCallCallback<Object>(this.repository, R.string.store_app_comment_submit_failed, true, submitCallback));
    }
}
