package com.beldetix.zhuanqubao.datasync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

public final class DataSyncAdapter extends AbstractThreadedSyncAdapter {
    public final BlockingSyncRunner syncAction;

    public DataSyncAdapter(Context context, BlockingSyncRunner syncAction) {
        // true asks the framework to initialise the adapter's syncable state automatically.
        super(context, true);
        this.syncAction = syncAction;
    }

    @Override
    public final void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // This runs on the adapter's own sync thread, which is where the blocking wait inside
        // runBlocking belongs.
        syncAction.runBlocking();
    }
}
