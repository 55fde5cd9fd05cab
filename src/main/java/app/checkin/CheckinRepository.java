/*
 * Keeps check-in info in a LiveData and ties loading to claiming. loadInfo fetches and publishes
 * the info. claimReward posts the sign-in, tells the caller, puts a locally updated copy with one
 * more consecutive day into the LiveData, and then reloads at once or, when a fetch is running,
 * defers the reload through pendingRefresh. The flags are plain fields, and setValue is only legal
 * on the main thread, so the callbacks must arrive there.
 */
package app.checkin;

import androidx.lifecycle.MutableLiveData;

import app.callback.ResultCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.beldetix.zhuanqubao.feature.checkin.model.CheckinInfoResponse;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinRewardResponse;

import java.util.List;

public final class CheckinRepository {
    public final CheckinClient client;
    // Set after a claim updated the info locally; server responses not yet showing today's sign-in are ignored.
    public boolean infoChanged;
    public final MutableLiveData<CheckinInfoResponse> infoLiveData = new MutableLiveData<>();
    /**
     * claiming blocks a second sign-in, loading is true while a fetch runs, and pendingRefresh
     * asks for one more fetch after it ends.
     */
    public boolean claiming = false;
    public boolean loading = false;
    public boolean pendingRefresh = false;

    public CheckinRepository(Retrofit retrofit) {
        this.client = new CheckinClient(retrofit);
    }

    /**
     * loading is not checked here, so a call while a fetch runs sends another request.
     */
    public void loadInfo() {
        this.loading = true;
        ResultCallback<CheckinInfoResponse> callback = new ResultCallback<CheckinInfoResponse>() {
            @Override
            public void onSuccess(CheckinInfoResponse checkinInfoResponse) {
                CheckinRepository.this.loading = false;
                // While a local update stands, a reply not yet showing today signed is dropped;
                // with a refresh pending it fetches again, otherwise infoChanged is cleared so the
                // next reply is taken.
                if (CheckinRepository.this.infoChanged && !checkinInfoResponse.isTodaySigned()) {
                    if (!CheckinRepository.this.pendingRefresh) {
                        CheckinRepository.this.infoChanged = false;
                        return;
                    }
                    CheckinRepository.this.pendingRefresh = false;
                    CheckinRepository.this.loadInfo();
                    return;
                }
                // An accepted reply replaces the local copy and ends its override.
                CheckinRepository.this.infoChanged = false;
                CheckinRepository.this.infoLiveData.setValue(checkinInfoResponse);
                if (CheckinRepository.this.pendingRefresh) {
                    CheckinRepository.this.pendingRefresh = false;
                    CheckinRepository.this.loadInfo();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                CheckinRepository.this.loading = false;
                if (!CheckinRepository.this.pendingRefresh) {
                    return;
                }
                CheckinRepository.this.pendingRefresh = false;
                CheckinRepository.this.loadInfo();
            }
        };
        // Type 0 makes ResponseCallback read the body as CheckinInfoResponse and turn a null body
        // into an error.
        this.client.api.fetchInfo().enqueue(new ResponseCallback(0, callback));
    }

    public void claimReward(final ResultCallback<CheckinRewardResponse> callback) {
        // A call made while a claim runs returns without ever invoking its callback.
        if (this.claiming) {
            return;
        }
        this.claiming = true;
        final ResultCallback<CheckinRewardResponse> claimCallback = new ResultCallback<CheckinRewardResponse>() {
            @Override
            public void onSuccess(CheckinRewardResponse checkinRewardResponse) {
                CheckinInfoResponse create;
                CheckinRepository.this.claiming = false;
                // The caller hears of the reward before the local info changes.
                callback.onSuccess(checkinRewardResponse);
                CheckinInfoResponse value = CheckinRepository.this.infoLiveData.getValue();
                // Only info not signed today gets a new copy, e.g. 3 consecutive days become 4;
                // otherwise create is the current value and nothing is published.
                if (value != null && !value.isTodaySigned()) {
                    List<Integer> pointAry = value.getPointAry();
                    create = CheckinInfoResponse.create(value.getMessage(), value.getContinuousDays() + 1, value.getMaxPoints(), pointAry);
                } else {
                    create = value;
                }
                if (create != null && create != CheckinRepository.this.infoLiveData.getValue()) {
                    CheckinRepository.this.infoChanged = true;
                    CheckinRepository.this.infoLiveData.setValue(create);
                }
                // A running fetch may carry the pre-claim state, so its handler is asked to fetch
                // once more instead of starting a parallel request.
                if (CheckinRepository.this.loading) {
                    CheckinRepository.this.pendingRefresh = true;
                    return;
                }
                CheckinRepository.this.loadInfo();
            }

            @Override
            public void onError(Throwable throwable) {
                CheckinRepository.this.claiming = false;
                callback.onError(throwable);
            }
        };
        this.client.api.signIn().enqueue(new Callback<CheckinRewardResponse>() {
            @Override
            public void onResponse(Call<CheckinRewardResponse> call, Response<CheckinRewardResponse> response) {
                CheckinRewardResponse body = response.body();
                // A null body, as for a non-2xx response, counts as an error and still clears
                // claiming.
                if (body == null) {
                    claimCallback.onError(new IllegalStateException("checkin reward response is empty"));
                } else {
                    claimCallback.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<CheckinRewardResponse> call, Throwable throwable) {
                claimCallback.onError(throwable);
            }
        });
    }
}
