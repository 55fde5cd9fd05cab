package com.beldetix.zhuanqubao.datasync;

import android.content.Intent;
import android.os.IBinder;

/**
 * The sync-adapter service of the data-sync account: binds the {@link DataSyncAdapter}, which
 * uploads pending drama watch records and fetches the remote config on each sync. syncAction is
 * injected in {@link InjectableService#onCreate}.
 */
public class DataSyncService extends InjectableService {
    /** One adapter per process, shared by every binding. */
    private static final Object adapterLock = new Object();
    private static DataSyncAdapter syncAdapter;

    public BlockingSyncRunner syncAction;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (adapterLock) {
            if (syncAdapter == null) {
                syncAdapter = new DataSyncAdapter(getApplicationContext(), syncAction);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        synchronized (adapterLock) {
            return syncAdapter.getSyncAdapterBinder();
        }
    }
}
