/*
 * Base fragment that wires Hilt injection into StoreRecommendFragment. On attach it wraps the host
 * context once, then injects the fragment a single time through a lazily created
 * FragmentComponentManager. getContext, the layout inflater and the default ViewModel factory all
 * go through that component, so views and view models created here can resolve Hilt bindings.
 * initializeComponentContext must run before the wrapper is handed out, and inject relies on
 * componentManager, which is built under a lock.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.auth.ui.AuthBaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltFragment<VB extends ViewBinding> extends AuthBaseFragment<VB> implements GeneratedComponentManagerHolder {
    /**
     * Set from the platform flag on first attach; when true, getContext keeps returning the
     * wrapper even after detach.
     */
    private boolean disableGetContextFix = false;
    /**
     * Volatile so the unlocked first check in componentManager sees a manager that another thread
     * has fully published.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private ContextWrapper componentContext;
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // A second attach is allowed only to the same activity, because the cached wrapper and the
        // injected component belong to the first host.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity((Context) contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    private void initializeComponentContext() {
        // The wrapper and flag are created once per instance; later attaches reuse them.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Once the fragment is detached, super.getContext() is null and this returns null, unless
        // the fix is disabled, in which case the old wrapper is returned.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        this.initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: after creation the lock is skipped, and the second check inside
        // the lock stops two threads from both creating a manager.
        if (this.componentManager == null) {
            Object localObj = this.componentManagerLock;
            synchronized (localObj) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public void inject() {
        // Both onAttach overloads call inject, and both can run for one attach, so the flag makes
        // injection happen once. It is set before the call, so an injection that throws is not
        // retried.
        if (!this.injected) {
            this.injected = true;
            ((StoreRecommendFragmentInjector) this.generatedComponent()).injectStoreRecommendFragment((StoreRecommendFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a component-aware wrapper so views inflated for this
        // fragment can reach the fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory is layered over the default one, so Hilt view models come from the
        // component and other view models use the default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
