package com.beldetix.zhuanqubao;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for {@link MoneyAppstoreApplication}. The singleton component is built on the first
 * generatedComponent() call (EntryPointAccessors and every Hilt activity, fragment and service reach
 * it through this holder), and the application's own fields are injected at the start of onCreate.
 */
public abstract class Hilt_MoneyAppstoreApplication extends Application implements GeneratedComponentManagerHolder {
    private boolean injected = false;

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerMoneyAppstoreApplication_HiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(Hilt_MoneyAppstoreApplication.this))
                    .build();
        }
    });

    @Override
    public final ApplicationComponentManager componentManager() {
        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Fields are injected before super.onCreate, so the subclass's onCreate body sees them set.
     */
    @CallSuper
    @Override
    public void onCreate() {
        hiltInternalInject();
        super.onCreate();
    }

    protected void hiltInternalInject() {
        if (!this.injected) {
            this.injected = true;
            ((AppInjector) generatedComponent()).injectMoneyAppstoreApplication(
                    (MoneyAppstoreApplication) UnsafeCasts.unsafeCast(this));
        }
    }
}
