/*
 * Bound service that hands the authenticator's binder to the account framework; the authenticator
 * is built in onCreate, which runs before onBind.
 */
package com.beldetix.zhuanqubao.datasync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataSyncAuthenticatorService extends Service {
    public DataSyncAuthenticator authenticator;

    @Override
    public final IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        authenticator = new DataSyncAuthenticator(this);
    }
}
