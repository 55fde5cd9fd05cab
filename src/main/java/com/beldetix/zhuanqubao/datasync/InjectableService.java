/*
 * Hilt base for DataSyncService. It creates one ServiceComponentManager lazily and injects the
 * service through DataSyncServiceComponent in onCreate, before super.onCreate runs.
 */
package com.beldetix.zhuanqubao.datasync;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Returns the generated component that can be used to inject this class.
   */
   @Override
   public final Object generatedComponent() {
     return componentManager().generatedComponent();
   }

   // Returns the implementation of ComponentManager to use.
   public ServiceComponentManager createComponentManager() {
     return new ServiceComponentManager(this);
   }

   public void inject() {
     // The flag turns repeated calls into no-ops, so the fields are injected at most once per
     // instance.
     if (!injected) {
       injected = true;
       ((DataSyncServiceComponent) generatedComponent())
           .injectDataSyncService(
           (DataSyncService) UnsafeCasts.<Service>unsafeCast(this));
     }
   }

  @Override
  public void onCreate() {
    // Injection comes first so that dependencies are in place before any further onCreate code
    // runs.
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked locking: the volatile field lets the unlocked read see a fully built manager,
    // and the lock keeps two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
