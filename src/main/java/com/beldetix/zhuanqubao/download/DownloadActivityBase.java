/*
 * Base for DownloadManagerActivity that ties Hilt injection to the activity lifecycle. Each
 * constructor registers a context-available listener that calls inject. inject asks the component
 * of a lazily created ActivityComponentManager to fill the activity's fields, and does so once.
 * After onCreate, the component's SavedStateHandleHolder is fetched and given creation extras, and
 * onDestroy clears it. ViewModels are built through Hilt's activity factory, which is layered over
 * the default factory.
 */
package com.beldetix.zhuanqubao.download;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class DownloadActivityBase extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile, so the double-checked creation in componentManager hands other threads a fully
     * built manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Guards inject, so a second context-available event does not inject the fields again.
     */
    private boolean injected = false;
    private SavedStateHandleHolder savedStateHandleHolder;

    public DownloadActivityBase() {
        _initHiltInternal();
    }

    public DownloadActivityBase(int i) {
        super(i);
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // AndroidX dispatches context-available listeners from ComponentActivity.onCreate, before
        // its own lifecycle work. Fields are therefore injected before any subclass onCreate code
        // that follows its super call.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public final void onContextAvailable(Context context) {
                DownloadActivityBase.this.inject();
            }
        });
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The unlocked read skips the lock once the manager exists. The second check inside the
        // lock stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private void initSavedStateHandleHolder() {
        SavedStateHandleHolder savedStateHandleHolder2 = ((ActivityComponentManager) componentManager()).getSavedStateHandleHolder();
        this.savedStateHandleHolder = savedStateHandleHolder2;
        // A holder that reports itself invalid is seeded with the activity's default ViewModel
        // creation extras.
        if (savedStateHandleHolder2.isInvalid()) {
            this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate, which has already injected the fields through the
        // context-available listener.
        initSavedStateHandleHolder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder is null when onDestroy runs without onCreate having reached
        // initSavedStateHandleHolder.
        SavedStateHandleHolder savedStateHandleHolder2 = this.savedStateHandleHolder;
        if (savedStateHandleHolder2 != null) {
            savedStateHandleHolder2.clear();
        }
    }

    public void inject() {
        // Assumes this instance is a DownloadManagerActivity, the type that the component's
        // injection method takes. The flag is set before injecting, so re-entry cannot inject
        // twice.
        if (!injected) {
            injected = true;
            ((DownloadActivityComponent) generatedComponent()).injectDownloadManagerActivity((DownloadManagerActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
