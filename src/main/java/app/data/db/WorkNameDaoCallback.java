/*
 * One class plays several roles chosen by kind, with source and target holding whatever objects
 * that role needs. As kind 0 it is a Room DAO over the workname table, with the database in target
 * and a WorkName insert adapter in source. As kind 3 it reads an OAID by reflection through the
 * keyguard service. Other kinds act as Retrofit callbacks that turn a reply or failure into
 * onSuccess or onError on the listener in target, using a repository in source for messages and
 * error mapping.
 */
package app.data.db;

import android.app.KeyguardManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.model.WorkName;
import androidx.work.impl.model.WorkNameDao;

import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsCashoutResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.download.DownloadTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.loginredpacket.LoginRedPacketResponse;
import com.beldetix.zhuanqubao.feature.rewards.home.viewmodel.RewardsHomeViewModel.RewardsHomeLoadCallback;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.DevAppListViewModel.DevAppListLoadCallback;
import com.beldetix.zhuanqubao.feature.store.data.model.AppListResponse;
import com.quguo.qumiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import app.rewards.WalletStatusRepository;
import api.ApiException;
import rewards.model.RewardsHomeOverview;
import callback.ResultCallback;
import collection.ValueContainer;
import network.ApiErrorHandler;
import store.StoreRepository;
import oaid.IdCallback;
import oaid.OaidException;
import oaid.OaidSource;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class WorkNameDaoCallback implements WorkNameDao, Callback, OaidSource {
    // Selects the role: 0 WorkName DAO, 3 OAID source, 7 holder, the others Retrofit callbacks
    public final int kind;
    /**
     * Role-specific receiver, cast at each use: the database, the Context, the listener to notify,
     * or a holder.
     */
    public final Object target;
    /**
     * Role-specific helper: the insert adapter, the keyguard service, a repository or error
     * handler, or a holder.
     */
    public final Object source;

    /**
     * Argument order is source, kind, target, which differs from the field order.
     */
    public WorkNameDaoCallback(Object source, int kind, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public final void fetchOaid(IdCallback callback) {
        // A missing Context returns without calling back, so the caller gets neither a result nor
        // an error.
        if (((Context) this.target) == null) {
            return;
        }
        // A null keyguard service, which getSystemService may return, is reported to the callback
        // as an error.
        if (((KeyguardManager) this.source) == null) {
            callback.onOaidError(new OaidException("KeyguardManager not found"));
            return;
        }
        try {
            // The method is looked up by reflection on the service's runtime class, so a missing
            // method or a failed invocation lands in the catch below.
            Object invoke = ((KeyguardManager) this.source).getClass().getDeclaredMethod("obtainOaid", new Class[0]).invoke(((KeyguardManager) this.source), new Object[0]);
            // This throw is caught just below, so a null result reaches the callback as an error.
            if (invoke == null) {
                throw new OaidException("OAID obtain failed");
            } else {
                callback.onOaidResult(invoke.toString());
            }
        } catch (Exception e) {
            // failures are reported to the callback as an error
            callback.onOaidError(e instanceof OaidException ? (OaidException) e : new OaidException("OAID obtain failed"));
        }
    }

    @Override
    public final boolean isOaidSupported() {
        // Same preconditions as fetchOaid, but each missing piece simply answers false.
        if (((Context) this.target) == null) {
            return false;
        }
        if (((KeyguardManager) this.source) == null) {
            return false;
        }
        try {
            // A null reflected result makes requireNonNull throw; that, like a missing method or a
            // non-Boolean return, ends in false.
            return ((Boolean) Objects.requireNonNull(((KeyguardManager) this.source).getClass().getDeclaredMethod("isSupported", new Class[0]).invoke(((KeyguardManager) this.source), new Object[0]))).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * DAO role: kind 0, with a kind 1 insert adapter on the same database, so WorkName rows are
     * written with INSERT OR IGNORE.
     */
    public WorkNameDaoCallback(WorkDatabase_Impl workDatabase_Impl) {
        this.kind = 0;
        this.target = workDatabase_Impl;
        this.source = new MultiEntityInsertAdapter(workDatabase_Impl, 1);
    }

    @Override
    public final List getNamesForWorkSpecId(String str) {
        WorkDatabase_Impl workDatabase_Impl = (WorkDatabase_Impl) this.target;
        // A null spec id is bound as NULL, which under SQL equality matches no row and yields an
        // empty list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT name FROM workname WHERE work_spec_id=?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // Room check that throws if a suspending transaction is open, before this blocking query
        // runs.
        workDatabase_Impl.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(workDatabase_Impl, acquire, false, null);
        try {
            // The list is presized to the row count; a NULL name is added as null rather than
            // skipped.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.isNull(0) ? null : query.getString(0));
            }
            return arrayList;
        } finally {
            // The cursor is closed and the pooled query released even when reading throws, so the
            // query object goes back to Room's pool.
            query.close();
            acquire.release();
        }
    }

    @Override
    public final List getWorkSpecIdsWithName(String str) {
        WorkDatabase_Impl workDatabase_Impl = (WorkDatabase_Impl) this.target;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM workname WHERE name=?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        workDatabase_Impl.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(workDatabase_Impl, acquire, false, null);
        try {
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.isNull(0) ? null : query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public final void insert(WorkName workName) {
        WorkDatabase_Impl workDatabase_Impl = (WorkDatabase_Impl) this.target;
        workDatabase_Impl.assertNotSuspendingTransaction();
        // endTransaction commits only if setTransactionSuccessful was reached, so an exception
        // from the adapter rolls the insert back.
        workDatabase_Impl.beginTransaction();
        try {
            ((MultiEntityInsertAdapter) this.source).insert(workName);
            workDatabase_Impl.setTransactionSuccessful();
        } finally {
            workDatabase_Impl.endTransaction();
        }
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        switch (this.kind) {
            case 1:
                ((RewardsHomeLoadCallback) this.target).onError(error);
                return;
            case 2:
                String message;
                WalletStatusRepository walletStatusRepository = (WalletStatusRepository) this.source;
                ResultCallback resultCallback = (ResultCallback) this.target;
                if (error != null) {
                    message = error.getMessage();
                } else {
                    message = null;
                }
                // A null or whitespace-only message, for example "  ", is replaced by an
                // IllegalStateException carrying the default cashout failure text; otherwise the
                // original error is passed on.
                if (message == null || message.trim().isEmpty()) {
                    resultCallback.onError(new IllegalStateException(walletStatusRepository.appContext.getString(R.string.rewards_cashout_failed_default)));
                    return;
                } else {
                    resultCallback.onError(error);
                    return;
                }
            default:
                // The repository builds the reported error from the failure plus the
                // comment-submit failure text.
                StoreRepository storeRepository = (StoreRepository) this.source;
                ResultCallback resultCallback2 = (ResultCallback) this.target;
                String string = storeRepository.context.getString(R.string.store_app_comment_submit_failed);
                resultCallback2.onError(StoreRepository.buildError(storeRepository, error, string));
                return;
            case 4:
                call.isCanceled();
                return;
            case 5:
                StoreRepository storeRepository2 = (StoreRepository) this.source;
                DevAppListLoadCallback devAppListLoadCallback = (DevAppListLoadCallback) this.target;
                // ApiException failures pass through unchanged; anything else is wrapped as
                // ApiException with code -1 and the failure's own message, or the list-load
                // failure text when that message is null.
                if (error instanceof ApiException) {
                    devAppListLoadCallback.onError(error);
                    return;
                } else {
                    String string2 = storeRepository2.context.getString(R.string.store_dev_app_list_load_failed);
                    if (error.getMessage() != null) {
                        string2 = error.getMessage();
                    }
                    devAppListLoadCallback.onError(new ApiException(-1, string2));
                    return;
                }
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        String string;
        switch (this.kind) {
            case 1:
                RewardsHomeOverview rewardsHomeOverview = (RewardsHomeOverview) response.body();
                // Retrofit gives a null body on a non-2xx reply as well, so both that and an empty
                // success end here as an error.
                if (rewardsHomeOverview == null) {
                    ((RewardsHomeLoadCallback) this.target).onError(new IllegalStateException("rewards home overview empty"));
                    return;
                }
                DownloadTaskResponse downloadTaskResponse = rewardsHomeOverview.downloadTask;
                if (downloadTaskResponse != null) {
                    // Under the repository lock, a non-empty app list replaces the cache and marks
                    // it loaded, while an empty list is refilled from any cache; for example, an
                    // empty reply after an earlier list of 3 apps returns those 3.
                    synchronized (((WalletStatusRepository) this.source).lock) {
                        if (!downloadTaskResponse.getApps().isEmpty()) {
                            ((WalletStatusRepository) this.source).cachedItems = new ArrayList(downloadTaskResponse.getApps());
                            ((WalletStatusRepository) this.source).loaded = true;
                        } else if (((WalletStatusRepository) this.source).cachedItems != null) {
                            // A copy is handed out so later changes to the response list do not
                            // alter the cached list.
                            downloadTaskResponse.setApps(new ArrayList(((WalletStatusRepository) this.source).cachedItems));
                        }
                    }
                }
                LoginRedPacketResponse loginRedPacketResponse = rewardsHomeOverview.loginRedPacket;
                // The amount is stored as a string in the key-value store before the listener is
                // told of success.
                if (loginRedPacketResponse != null) {
                    ((WalletStatusRepository) this.source).tracker.kvStore.put("login_red_packet", "amount", String.valueOf(loginRedPacketResponse.getAmount()));
                }
                ((RewardsHomeLoadCallback) this.target).onSuccess(rewardsHomeOverview);
                return;
            case 2:
                WalletStatusRepository walletStatusRepository = (WalletStatusRepository) this.source;
                ResultCallback resultCallback = (ResultCallback) this.target;
                // A non-2xx reply is mapped to an exception by the repository's local store, with
                // the default cashout failure text as fallback.
                if (!response.isSuccessful()) {
                    resultCallback.onError(walletStatusRepository.localStore.toException(response, walletStatusRepository.appContext.getString(R.string.rewards_cashout_failed_default)));
                    return;
                }
                RewardsCashoutResponse rewardsCashoutResponse = (RewardsCashoutResponse) response.body();
                // The body is rejected if it is null or if getMchId, getAppId, getPackageInfo or
                // getOutBillNo is empty; TextUtils.isEmpty treats null and "" alike.
                if (rewardsCashoutResponse == null || TextUtils.isEmpty(rewardsCashoutResponse.getMchId()) || TextUtils.isEmpty(rewardsCashoutResponse.getAppId()) || TextUtils.isEmpty(rewardsCashoutResponse.getPackageInfo()) || TextUtils.isEmpty(rewardsCashoutResponse.getOutBillNo())) {
                    resultCallback.onError(new IllegalStateException(walletStatusRepository.appContext.getString(R.string.rewards_cashout_params_invalid)));
                    return;
                } else {
                    resultCallback.onSuccess(rewardsCashoutResponse);
                    return;
                }
            default:
                StoreRepository storeRepository = (StoreRepository) this.source;
                ResultCallback resultCallback2 = (ResultCallback) this.target;
                string = storeRepository.context.getString(R.string.store_app_comment_submit_failed);
                // Comment submission needs no body: any 2xx reply reports success with null.
                if (!response.isSuccessful()) {
                    resultCallback2.onError(storeRepository.errorHandler.toException(response, string));
                    return;
                } else {
                    resultCallback2.onSuccess(null);
                    return;
                }
            case 4:
                if (!response.isSuccessful()) {
                    ((ApiErrorHandler) this.source).errorMapper.toException(response, null);
                    response.code();
                    return;
                }
                ((ArrayList) this.target).size();
                return;
            case 5:
                StoreRepository storeRepository2 = (StoreRepository) this.source;
                DevAppListLoadCallback devAppListLoadCallback = (DevAppListLoadCallback) this.target;
                // A successful reply still fails when the body or its app list is null, while an
                // empty list counts as success.
                if (!response.isSuccessful()) {
                    string = storeRepository2.context.getString(R.string.store_dev_app_list_load_failed);
                    devAppListLoadCallback.onError(storeRepository2.errorHandler.toException(response, string));
                } else {
                    AppListResponse appListResponse = (AppListResponse) response.body();
                    if (appListResponse != null && appListResponse.getApps() != null) {
                        devAppListLoadCallback.onSuccess(appListResponse.getApps());
                    } else {
                        devAppListLoadCallback.onError(new IllegalStateException("Developer app list empty"));
                    }
                }
                return;
        }
    }

    /**
     * OAID role: target is the Context and source its keyguard service, which may be null.
     */
    public WorkNameDaoCallback(Context context) {
        this.kind = 3;
        this.target = context;
        this.source = (KeyguardManager) context.getSystemService("keyguard");
    }

    /**
     * Holder role: target starts as an empty AtomicReference and source as a new ValueContainer.
     */
    public WorkNameDaoCallback() {
        this.kind = 7;
        this.target = new AtomicReference<>();
        this.source = new ValueContainer<>();
    }
}
