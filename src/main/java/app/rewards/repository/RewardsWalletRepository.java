/*
 * Holds the Retrofit RewardsApi together with the injected collaborators. It sends a wallet status
 * update made of an OAID and its status. The request is fire-and-forget: WalletStatusCallback
 * alone receives the outcome, and no result goes back to the caller.
 */
package app.rewards.repository;

import android.content.Context;
import android.text.TextUtils;

import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsWalletStatusRequest;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.ArrayList;

import retrofit2.Retrofit;

import app.device.DeviceInfoCache;
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock;
import hint.LoginRedPacketHint;
import rewards.api.RewardsApi;
import api.ApiErrorParser;

public final class RewardsWalletRepository {
    public volatile boolean initialized = false;
    public volatile ArrayList cachedItems = null;
    public final Object lock = new Object();

    public final Context context;
    public final RewardsApi api;
    public final ApiErrorParser errorHandler;
    public final DeviceInfoCache userStore;
    public final LoginRedPacketHint analytics;
    public final DownloadAppLock sessionStore;

    public RewardsWalletRepository(@ApplicationContext Context context,
                                   Retrofit retrofit,
                                   ApiErrorParser errorParser,
                                   DeviceInfoCache deviceInfoCache,
                                   LoginRedPacketHint loginRedPacketHint,
                                   DownloadAppLock session) {
        // Only the application context is kept, so an activity context passed in is not retained.
        this.context = context.getApplicationContext();
        this.api = retrofit.create(RewardsApi.class);
        this.errorHandler = errorParser;
        this.userStore = deviceInfoCache;
        this.analytics = loginRedPacketHint;
        this.sessionStore = session;
    }

    public final void updateWalletStatus(String oaid, String oaidStatus) {
        // Nothing is sent if either value is null or empty, and the caller gets no signal that the
        // update was skipped.
        if (TextUtils.isEmpty(oaid) || TextUtils.isEmpty(oaidStatus)) {
            return;
        }
        // A new callback is created for each request.
        api.updateWalletStatus(new RewardsWalletStatusRequest(oaid, oaidStatus)).enqueue(new WalletStatusCallback());
    }
}
