/*
 * Cold-start task that makes sure an account of the app's sync type exists and turns on automatic
 * and hourly sync for the configured authority. The account type, authority and name come from
 * string resources through the held application context. The result goes to the InitCallback, and
 * any exception becomes onError with the original cause attached.
 */
package com.beldetix.zhuanqubao.datasync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.quguo.qumiao.R;

import app.startup2.InitCallback;
import app.startup2.InitMode;
import app.startup2.InitTask;

/**
 * 数据同步账号初始化任务
 */
public final class DataSyncAccountInitializer implements InitTask {

    public final DataSyncContextHolder contextHolder;

    public final WorkManagerHolder workHolder;

    public DataSyncAccountInitializer(DataSyncContextHolder contextHolder, WorkManagerHolder workHolder) {
        this.contextHolder = contextHolder;
        this.workHolder = workHolder;
    }

    @Override
    public final boolean shouldRun(InitMode mode) {
        // Every mode other than COLD skips this task.
        return mode == InitMode.COLD;
    }

    @Override
    public final void run(InitMode mode, InitCallback callback) {
        try {
            Context context = contextHolder.appContext;

            String accountType = context.getString(R.string.datasync_account_type);
            String authority = context.getString(R.string.datasync_authority);
            String name = context.getString(R.string.app_name);
            Account account = new Account(name, accountType);

            AccountManager am = AccountManager.get(context);
            // 已有账号或新增成功时才开启同步
            if (am.getAccountsByType(accountType).length != 0 || am.addAccountExplicitly(account, null, null)) {
                // 1 marks the account as syncable for this authority.
                ContentResolver.setIsSyncable(account, authority, 1);
                ContentResolver.setSyncAutomatically(account, authority, true);
                // The period is in seconds, so 3600 means one sync per hour, with no extras.
                ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, 3600L);
            }

            // Cancels the former periodic worker "datasync_periodic" on WorkManager's task thread;
            // the hourly sync runs through the sync adapter. The callback below completes after
            // the cancel is queued, not after it finishes.
            workHolder.workManager.cancelUniqueWork("datasync_periodic");
            callback.onSuccess();
        } catch (Throwable t) {
            callback.onError(new RuntimeException("ensure datasync account failed", t));
        }
    }

    @Override
    public final boolean isDeferrable() {
        return true;
    }

    @Override
    public final int order() {
        return 90;
    }

    @Override
    public final String name() {
        return "dataSyncAccount";
    }
}
