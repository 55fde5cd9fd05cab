/*
 * Base for DownloadForegroundService that injects its fields from a lazily created
 * ServiceComponentManager. onCreate injects before calling super, and the injected flag limits
 * inject to a single run.
 */
package com.beldetix.zhuanqubao.download;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class DownloadServiceBase extends Service implements GeneratedComponentManagerHolder {
    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ServiceComponentManager componentManager() {
        // Double-checked locking on a volatile field: later calls skip the lock, and the inner
        // check stops concurrent callers from creating two managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, so a subclass onCreate that calls super first
        // already sees its injected fields.
        inject();
        super.onCreate();
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((DownloadServiceComponent) generatedComponent()).injectDownloadForegroundService((DownloadForegroundService) UnsafeCasts.unsafeCast(this));
        }
    }
}
