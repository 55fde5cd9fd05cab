/*
 * Startup task, run only on cold launches, that makes sure an account of the data sync type exists
 * and sets it to sync the data sync authority automatically. It then passes a c_2 named
 * datasync_periodic to the work manager held by WorkManagerHolder. Success goes to the callback's
 * onComplete. Any exception goes to onError, wrapped with its cause.
 */
package com.beldetix.zhuanqubao.datasync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.quguo.qumiao.R;

import t1.x_2;

import z5.InitTask;
import z5.LaunchType;
import z5.StartupTaskCallback;

import c2.c_2;

public final class EnsureAccountTask implements InitTask {
    public final DataSyncContextHolder contextHolder;
    public final WorkManagerHolder workManagerHolder;

    public EnsureAccountTask(DataSyncContextHolder contextHolder, WorkManagerHolder workManagerHolder) {
        this.contextHolder = contextHolder;
        this.workManagerHolder = workManagerHolder;
    }

    @Override
    public final boolean shouldRun(LaunchType launchType) {
        return launchType == LaunchType.COLD;
    }

    @Override
    public final void execute(LaunchType launchType, StartupTaskCallback callback) {
        try {
            Context context = contextHolder.appContext;
            String accountType = context.getString(R.string.datasync_account_type);
            String authority = context.getString(R.string.datasync_authority);
            String appName = context.getString(R.string.app_name);

            Account account = new Account(appName, accountType);
            AccountManager accountManager = AccountManager.get(context);

            // Sync settings are applied when an account of this type already exists or is added
            // now; a failed add skips them but still goes on to the work manager step.
            if (accountManager.getAccountsByType(accountType).length != 0
                    || accountManager.addAccountExplicitly(account, null, null)) {
                ContentResolver.setIsSyncable(account, authority, 1);
                ContentResolver.setSyncAutomatically(account, authority, true);
                // The period is 3600 seconds, so the sync is requested hourly, with no extras.
                ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, 3600L);
            }

            x_2 workManager = workManagerHolder.workManager;

            c_2 builder = new c_2(workManager, "datasync_periodic", true);
            workManager.d.a(builder);

            callback.onComplete();
        } catch (Throwable throwable) {
            callback.onError(new RuntimeException("ensure datasync account failed", throwable));
        }
    }

    @Override
    public final boolean isRequired() {
        return true;
    }

    @Override
    public final String name() {
        return "dataSyncAccount";
    }

    @Override
    public final int order() {
        return 90;
    }
}
