/*
 * Retrofit callback whose type selects one of four roles. Wallet config (0), developer app list
 * (4) and comment submit (5) forward results or errors to a ResultCallback in target, using the
 * repository in owner for strings and error parsing. Every other type treats target as a
 * token-refresh callback and owner as AuthRefreshRepository. On refresh, a failure or an empty
 * token clears the session and posts a LOGOUT event, while a good token is saved only if a refresh
 * token is still stored.
 */
package app.rewards.repository;

import android.util.SparseArray;

import auth.refresh.RefreshCallbackOwner;

import com.beldetix.zhuanqubao.core.auth.remote.AuthResponse;
import com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsWalletConfig;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.DevAppListViewModel;
import com.beldetix.zhuanqubao.feature.store.data.model.AppListResponse;
import com.quguo.qumiao.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.startup2.InitCallback;
import auth.login.AuthRefreshRepository;
import authevent.AuthEvent;
import authevent.AuthEventDispatcher;
import authevent.AuthEventHolder;
import session.AuthCredentials;
import session.AuthSessionManager;
import authstore.AuthStore;
import account.AuthResult;
import errors.ApiException;
import callback.ResultCallback;
import feature.store.callback.StoreRepository;

/**
 * The Retrofit callback roles that stood in MineGuestLoginBinding (now the guest panel's binding), chosen by
 * {@code type}: callbacks for wallet config (0), developer apps (4), comment submit (5)
 * and token refresh (others).
 */
public final class GuestLoginRepositoryCallback implements Callback {
    /**
     * Selects the role: 0 wallet config, 4 developer app list, 5 comment submit.
     * Any other value, including 2 from the no-argument constructor, handles token refresh.
     */
    public final int type;
    public final Object target;
    public final Object owner;

    /**
     * type must match what target and owner really are, because each case casts them. A wrong
     * pairing fails with ClassCastException only when the call completes.
     */
    public GuestLoginRepositoryCallback(Object owner, int type, Object target) {
        this.type = type;
        this.owner = owner;
        this.target = target;
    }

    public GuestLoginRepositoryCallback() {
        this.type = 2;
        HashMap map = new HashMap<>();
        SparseArray array = new SparseArray<>();
        this.target = map;
        this.owner = array;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        switch (this.type) {
            case 0:
                ((RewardsGetCashViewModel.WalletConfigCallback) this.target).onError(t);
                return;
            case 4: {
                ResultCallback resultCallback = (DevAppListViewModel.AppListCallback) this.target;
                // An ApiException is passed on unchanged. Any other failure becomes ApiException
                // with code -1 and its message, or the load-failed text when the message is null.
                // For example, an IOException with message "reset" gives ApiException(-1,
                // "reset").
                if (t instanceof ApiException) {
                    resultCallback.onError(t);
                } else {
                    String string = ((StoreRepository) this.owner).context.getString(R.string.store_dev_app_list_load_failed);
                    resultCallback.onError(new ApiException(-1, t.getMessage() != null ? t.getMessage() : string));
                }
                return;
            }
            case 5: {
                StoreRepository storeRepository = (StoreRepository) this.owner;
                // The error is built by StoreRepository.errorOf, with the comment-submit-failed
                // text as its fallback.
                String string = storeRepository.context.getString(R.string.store_app_comment_submit_failed);
                ((ResultCallback) this.target).onError(StoreRepository.errorOf(storeRepository, t, string));
                return;
            }
            default: {
                InitCallback callback = ((RefreshCallbackOwner.RefreshCallback) this.target).callback;
                // A canceled refresh reports code 499 and leaves the session and the login state
                // untouched. Any other failure, such as a network error, logs the user out.
                if (call.isCanceled()) {
                    callback.onError(new ApiException(499, "refresh canceled"));
                } else {
                    AuthRefreshRepository repository = (AuthRefreshRepository) this.owner;
                    // The session is cleared before LOGOUT is posted, and the refresh callback
                    // hears of the error last.
                    repository.sessionManager.clear();
                    AuthEventDispatcher dispatcher = repository.dispatcher;
                    AuthEvent event = new AuthEvent(AuthEvent.AuthEventType.LOGOUT, null, false, 0);
                    dispatcher.events.postValue(new AuthEventHolder<>(event));
                    callback.onError(t);
                }
                return;
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (this.type) {
            case 0: {
                ResultCallback resultCallback = (RewardsGetCashViewModel.WalletConfigCallback) this.target;
                RewardsWalletConfig rewardsWalletConfig = (RewardsWalletConfig) response.body();
                // A null body, a null items list and an empty one all count as no config and are
                // reported with the config-empty text. No status check is made, and a non-2xx
                // response has a null body.
                if (rewardsWalletConfig != null && rewardsWalletConfig.items() != null && !rewardsWalletConfig.items().isEmpty()) {
                    resultCallback.onSuccess(rewardsWalletConfig);
                } else {
                    resultCallback.onError(new IllegalStateException(((RewardsWalletRepository) this.owner).context.getString(R.string.rewards_wallet_config_empty)));
                }
                return;
            }
            case 4: {
                StoreRepository storeRepository = (StoreRepository) this.owner;
                ResultCallback resultCallback = (DevAppListViewModel.AppListCallback) this.target;
                // A non-2xx status is parsed for its error. A 2xx with no body or null items is an
                // error, while an empty items list is passed on as success.
                if (!response.isSuccessful()) {
                    String string = storeRepository.context.getString(R.string.store_dev_app_list_load_failed);
                    resultCallback.onError(storeRepository.errorParser.parseError(response, string));
                } else {
                    AppListResponse appListResponse = (AppListResponse) response.body();
                    if (appListResponse != null && appListResponse.items() != null) {
                        resultCallback.onSuccess(appListResponse.items());
                    } else {
                        resultCallback.onError(new IllegalStateException("Developer app list empty"));
                    }
                }
                return;
            }
            case 5: {
                ResultCallback resultCallback = (ResultCallback) this.target;
                StoreRepository storeRepository = (StoreRepository) this.owner;
                String string = storeRepository.context.getString(R.string.store_app_comment_submit_failed);
                if (!response.isSuccessful()) {
                    resultCallback.onError(storeRepository.errorParser.parseError(response, string));
                } else {
                    // Success carries no value, and the body is ignored.
                    resultCallback.onSuccess(null);
                }
                return;
            }
            default: {
                InitCallback callback = ((RefreshCallbackOwner.RefreshCallback) this.target).callback;
                AuthRefreshRepository repository = (AuthRefreshRepository) this.owner;
                // There are three outcomes. A non-2xx parses the error and logs out; a 2xx without
                // an access token also logs out; a token is saved only if a refresh token is still
                // stored.
                boolean successful = response.isSuccessful();
                AuthEvent.AuthEventType logout = AuthEvent.AuthEventType.LOGOUT;
                if (!successful) {
                    // Here the callback hears of the error before the session is cleared and
                    // LOGOUT is posted, the reverse of the order in onFailure. parseError gets no
                    // fallback text.
                    callback.onError(repository.errorParser.parseError(response, null));
                    repository.sessionManager.clear();
                    AuthEventDispatcher dispatcher = repository.dispatcher;
                    AuthEvent event = new AuthEvent(logout, null, false, 0);
                    dispatcher.events.postValue(new AuthEventHolder<>(event));
                } else {
                    AuthResponse authResponse = (AuthResponse) response.body();
                    // An access token that is null or empty is treated like a rejected refresh.
                    if (authResponse != null && authResponse.accessToken() != null && !authResponse.accessToken().isEmpty()) {
                        AuthStore store = repository.store;
                        // store.load runs before the refresh token is read, and runs again before
                        // clientId is read.
                        store.load();
                        String refreshToken = store.refreshToken;
                        // The session may have been cleared while the refresh was in flight
                        if (refreshToken != null && !refreshToken.isEmpty()) {
                            // The saved credentials pair the response's access and refresh tokens.
                            // The stored refresh token serves only as the still-logged-in check,
                            // and clientId comes from the store.
                            AuthCredentials credentials = new AuthCredentials(authResponse.accessToken(), authResponse.refreshToken());
                            AuthResult result = authResponse.result();
                            AuthSessionManager sessionManager = repository.sessionManager;
                            AuthStore store2 = repository.store;
                            store2.load();
                            sessionManager.saveSession(credentials, result, store2.clientId);
                            callback.onSuccess();
                        } else {
                            // This path reports an error but clears nothing and posts no LOGOUT,
                            // leaving the store as it found it.
                            callback.onError(new IllegalStateException("Session cleared during refresh"));
                        }
                    } else {
                        // The error reaches the callback first; then the session is cleared and
                        // LOGOUT is posted, as on a non-2xx response.
                        callback.onError(new IllegalStateException("Refresh empty accessToken"));
                        repository.sessionManager.clear();
                        AuthEventDispatcher dispatcher = repository.dispatcher;
                        AuthEvent event = new AuthEvent(logout, null, false, 0);
                        dispatcher.events.postValue(new AuthEventHolder<>(event));
                    }
                }
                return;
            }
        }
    }
}
