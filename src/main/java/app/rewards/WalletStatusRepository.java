/*
 * Sends wallet type and status updates to the rewards API without waiting for an answer. It also
 * holds the application context that DispatchingCallback's user-info branch reads to build its
 * error message.
 */
package app.rewards;

import android.content.Context;
import android.text.TextUtils;

import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsWalletStatusRequest;
import com.beldetix.zhuanqubao.feature.rewards.task.RewardTaskStore;

import api.ApiErrorParser;
import app.wrapper.SessionHolder;
import device.info.DeviceInfoRepository;
import rewards.api.RewardsApi;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.ArrayList;

import retrofit2.Retrofit;

public final class WalletStatusRepository {

    /**
     * The application context is kept rather than the passed one, so this long-lived object does
     * not hold on to an activity.
     */
    public final Context appContext;
    public final RewardsApi api;
    public final ApiErrorParser localStore;
    public final DeviceInfoRepository authProvider;
    public final SessionHolder tracker;
    public final RewardTaskStore rewardTaskStore;
    /**
     * Volatile, so a write from one thread is seen by readers on other threads; it starts as
     * false, and cachedItems starts as null.
     */
    public volatile boolean loaded;
    public volatile ArrayList cachedItems;
    public final Object lock;

    public WalletStatusRepository(@ApplicationContext Context context, Retrofit retrofit, ApiErrorParser localStore, DeviceInfoRepository authProvider, SessionHolder tracker, RewardTaskStore rewardTaskStore) {
        this.loaded = false;
        this.cachedItems = null;
        this.lock = new Object();
        this.appContext = context.getApplicationContext();
        this.api = retrofit.create(RewardsApi.class);
        this.localStore = localStore;
        this.authProvider = authProvider;
        this.tracker = tracker;
        this.rewardTaskStore = rewardTaskStore;
    }

    public final void updateWalletStatus(String walletType, String walletStatus) {
        // Both values are required, and null or empty input returns silently without sending any
        // request.
        if (TextUtils.isEmpty(walletType) || TextUtils.isEmpty(walletStatus)) {
            return;
        }
        // The call is enqueued, so this method returns before the server answers.
        this.api.updateWalletStatus(new RewardsWalletStatusRequest(walletType, walletStatus)).enqueue(new WalletStatusCallback());
    }
}
