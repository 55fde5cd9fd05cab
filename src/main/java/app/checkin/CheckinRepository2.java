/*
 * Loads check-in info into a LiveData and claims the daily check-in reward, coordinating the two
 * network calls with four flags. loading and pendingRefresh fold refresh requests made during a
 * fetch into a single follow-up fetch, and claiming drops reward claims while one is in flight.
 * After a successful claim, pendingInfo keeps the locally updated info from being replaced by a
 * server response that does not yet show today as signed.
 */
package app.checkin;

import androidx.lifecycle.MutableLiveData;

import app.callback.ResultCallback;

import com.beldetix.zhuanqubao.feature.checkin.model.CheckinInfoResponse;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinRewardResponse;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CheckinRepository2 {

    public final CheckinRepository api;

    public final MutableLiveData<CheckinInfoResponse> infoLiveData = new MutableLiveData<>();

    /**
     * Set while a fetchInfo request is outstanding; cleared on both the success and error paths.
     */
    public boolean loading;

    public boolean claiming;

    /**
     * Requests one more fetchInfo once the current one finishes, whether it succeeded or failed.
     */
    public boolean pendingRefresh;

    public boolean pendingInfo;

    public CheckinRepository2(CheckinRepository informationApi) {
        api = informationApi;
    }

    public void fetchInfo() {
        loading = true;
        ResultCallback callback = new ResultCallback<CheckinInfoResponse>() {
            @Override
            public void onSuccess(CheckinInfoResponse result) {
                loading = false;
                // After a local check-in update, ignore server data that does not reflect it yet.
                if (pendingInfo && !result.isTodaySigned()) {
                    // When stale data arrives with a refresh queued, pendingInfo stays set so the
                    // next response is checked too; with no refresh queued the stale result is
                    // dropped and the flag cleared, so the next fetch publishes whatever the
                    // server returns.
                    if (pendingRefresh) {
                        pendingRefresh = false;
                        fetchInfo();
                        return;
                    }
                    pendingInfo = false;
                    return;
                }

                pendingInfo = false;
                infoLiveData.setValue(result);

                if (pendingRefresh) {
                    pendingRefresh = false;
                    fetchInfo();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                loading = false;
                if (!pendingRefresh) {
                    return;
                }
                pendingRefresh = false;
                fetchInfo();
            }
        };
        api.client.api.fetchInfo().enqueue(new Callback<CheckinInfoResponse>() {
            @Override
            public void onResponse(Call<CheckinInfoResponse> call, Response<CheckinInfoResponse> response) {
                CheckinInfoResponse info = response.body();
                // A response with no body, such as one with a non-2xx status, goes down the error
                // path.
                if (info == null) {
                    callback.onError(new IllegalStateException("checkin info empty"));
                } else {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailure(Call<CheckinInfoResponse> call, Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    public void claimReward(ResultCallback<CheckinRewardResponse> callback) {
        // A second claim while one is running returns at once without calling either callback
        // method.
        if (claiming) {
            return;
        }
        claiming = true;
        ResultCallback interceptSuccess = new ResultCallback<CheckinRewardResponse>() {
            @Override
            public void onSuccess(CheckinRewardResponse result) {
                claiming = false;
                // The caller is notified before the local info update and the refresh begin.
                callback.onSuccess(result);
                CheckinInfoResponse currentInfo = infoLiveData.getValue();
                CheckinInfoResponse updated = null;
                // Mark today as checked in locally until the server data catches up.
                if (currentInfo != null && !currentInfo.isTodaySigned()) {
                    List<Integer> current = currentInfo.getPointAry();
                    updated = CheckinInfoResponse.create(currentInfo.getMessage(), currentInfo.getContinuousDays() + 1, currentInfo.getMaxPoints(), current);
                }

                // pendingInfo is set before setValue so the follow-up fetch can tell stale server
                // data apart.
                if (updated != null && updated != infoLiveData.getValue()) {
                    pendingInfo = true;
                    infoLiveData.setValue(updated);
                }

                // If a fetch is already running, the refresh is queued instead of starting a
                // second request.
                if (loading) {
                    pendingRefresh = true;
                } else {
                    fetchInfo();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                claiming = false;
                callback.onError(throwable);
            }
        };
        api.client.api.signIn().enqueue(new MultiCallback(1, interceptSuccess));
    }
}
