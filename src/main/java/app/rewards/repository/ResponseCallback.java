/*
 * Works either as a list of InitTask contributions filled by collectResult, or as a Retrofit
 * callback that forwards results to target. Type 0 passes a non-null body to a ResultCallback.
 * Every other type unwraps invite point details into their detail list for a PointDetailsCallback.
 * The one-argument constructor creates its own target, while the two-argument constructor takes
 * the caller's.
 */
package app.rewards.repository;

import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.InvitePointDetailsResponse;
import com.beldetix.zhuanqubao.feature.rewards.invite.records.viewmodel.InviteRewardsViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import callback.ResultCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.startup2.InitTask;

/**
 * Serves several roles chosen by {@code type}: a Retrofit callback (0 and others)
 * or a holder for collected contributions.
 */
public final class ResponseCallback implements Callback {
    public final int type;
    /**
     * The runtime type depends on both type and the constructor used. Every method casts it
     * without checking, so using the wrong role throws ClassCastException.
     */
    public final Object target;

    public ResponseCallback(int type) {
        this.type = type;
        switch (type) {
            // Type 2 gets a HashMap, so collectResult, which casts target to ArrayList, only works
            // for the other types.
            case 2:
                target = new HashMap<>();
                new HashMap<>();
                break;
            default:
                // The initial capacity is 11; the list still grows beyond that.
                target = new ArrayList<>(11);
                break;
        }
    }

    public ResponseCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    public void collectResult(InitTask start) {
        ArrayList list = (ArrayList) this.target;
        // Null is rejected with a NullPointerException; duplicates are kept, and each call appends
        // in call order.
        if (start != null) {
            list.add(start);
            return;
        }
        throw new NullPointerException("Set contributions cannot be null");
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        switch (this.type) {
            case 0:
                ((ResultCallback) this.target).onError(t);
                return;
            // Any non-zero type is handled as the invite point details role.
            default:
                ((InviteRewardsViewModel.PointDetailsCallback) this.target).onError(t);
                return;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (this.type) {
            case 0: {
                ResultCallback resultCallback = (ResultCallback) this.target;
                Object body = response.body();
                // A null body, which includes any non-2xx response, is reported as an error rather
                // than passed on.
                if (body == null) {
                    resultCallback.onError(new IllegalStateException("daily task response is empty"));
                    return;
                }
                resultCallback.onSuccess(body);
                return;
            }
            default: {
                ResultCallback callback = (InviteRewardsViewModel.PointDetailsCallback) this.target;
                InvitePointDetailsResponse invitePointDetailsResponse = (InvitePointDetailsResponse) response.body();
                if (invitePointDetailsResponse == null) {
                    callback.onError(new IllegalStateException("invite point details response is empty"));
                    return;
                }
                // The caller receives only the detail list, not the whole response.
                callback.onSuccess(invitePointDetailsResponse.getDetailList());
                return;
            }
        }
    }
}
