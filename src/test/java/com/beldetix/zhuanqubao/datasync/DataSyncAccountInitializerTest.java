/*
 * Cold-starts the data-sync account initializer and checks that it reports success through its
 * callback. It then checks that it leaves exactly one account of the configured type, set to sync
 * automatically, syncable and with one hourly periodic sync on the configured authority.
 * WorkManager is initialized with a single-thread executor before the initializer and its
 * WorkManagerHolder are built. A second cold run then checks that the account is not duplicated.
 */
package com.beldetix.zhuanqubao.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.PeriodicSync;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import app.startup2.InitCallback;
import app.startup2.InitMode;

import com.quguo.qumiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

/** The data-sync account (cold start, order 90): the account exists and syncs hourly on its authority. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncAccountInitializerTest {

    @Test
    public void coldStartAddsTheAccountWithHourlyAutomaticSync() {
        Application app = RuntimeEnvironment.getApplication();
        WorkManager.initialize(app, new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor()).build());
        DataSyncAccountInitializer task = new DataSyncAccountInitializer(
                new DataSyncContextHolder(app), new WorkManagerHolder(app));
        // The slot starts as an AssertionError, so a run that never calls back fails the
        // assertNull below; onSuccess clears it and onError replaces it with the error.
        final Throwable[] result = {new AssertionError("no callback")};
        InitCallback callback = new InitCallback() {
            public void onSuccess() {
                result[0] = null;
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        };

        assertTrue(task.shouldRun(InitMode.COLD));
        task.run(InitMode.COLD, callback);

        assertNull(result[0]);
        // The account type and authority are read from string resources, so the checks follow
        // whatever the resources hold.
        String type = app.getString(R.string.datasync_account_type);
        String authority = app.getString(R.string.datasync_authority);
        Account[] accounts = AccountManager.get(app).getAccountsByType(type);
        assertEquals(1, accounts.length);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority));
        // getIsSyncable returns a positive value for syncable, 0 for not syncable and a negative
        // value when unknown, so 1 is the expected setting.
        assertEquals(1, ContentResolver.getIsSyncable(accounts[0], authority));
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(accounts[0], authority);
        assertEquals(1, syncs.size());
        // The period is in seconds: 3600 s is one hour.
        assertEquals(3600L, syncs.get(0).period);

        // A second cold start keeps the one account.
        task.run(InitMode.COLD, callback);
        // Only the account count is checked after the second run; the same callback object is
        // reused.
        assertEquals(1, AccountManager.get(app).getAccountsByType(type).length);
    }
}
