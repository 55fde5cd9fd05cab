package app.task;

import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackDetailResponse;

import java.util.Collections;

import callback.ResultCallback;
import feedback.FeedbackRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback of a feedback thread's detail (the caller passes kind 3, its only kind): hands the thread's messages on, an empty
 * list when the reply has none.
 */
public final class f_2 implements Callback<FeedbackDetailResponse> {
    private final FeedbackRepository owner;
    private final ResultCallback callback;

    public f_2(FeedbackRepository owner, int kind, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call<FeedbackDetailResponse> call, Response<FeedbackDetailResponse> response) {
        if (!response.isSuccessful()) {
            callback.onError(owner.parser.parse(response, null));
            return;
        }
        FeedbackDetailResponse body = response.body();
        callback.onSuccess(body == null || body.getMessageList() == null ? Collections.emptyList() : body.getMessageList());
    }

    @Override
    public void onFailure(Call<FeedbackDetailResponse> call, Throwable t) {
        callback.onError(t);
    }
}
