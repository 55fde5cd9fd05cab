package com.beldetix.zhuanqubao.mine.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.ui.BindingStateFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for MineAppUpdateFragment. It owns the fragment component and wraps the host context so
 * that injection, view models and inflated views resolve through Hilt.
 */
public abstract class BaseHiltMineAppUpdateFragment<VB extends ViewBinding> extends BindingStateFragment<VB> implements GeneratedComponentManagerHolder {
    private ContextWrapper componentContext;

    private volatile FragmentComponentManager componentManager;

    private boolean disableGetContextFix = false;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /**
     * Runs once. Later calls keep the first wrapper, and the flag comes from the host context
     * present at that time.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // A detached fragment has no host context. Returning null avoids handing out a wrapper of
        // a host that is gone, unless the fix is disabled.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @androidx.annotation.NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Guarded because both onAttach overloads call this, and fields must be set only once.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((MineAppUpdateFragmentInjector) generatedComponent()).injectMineAppUpdateFragment(UnsafeCasts.<MineAppUpdateFragment>unsafeCast(this));
        }
    }

    @Override
    public void onAttach(@androidx.annotation.NonNull Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @androidx.annotation.NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@androidx.annotation.Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning keeps the original inflater's settings but swaps in the Hilt wrapper context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @androidx.annotation.NonNull
    @Override
    public final FragmentComponentManager componentManager() {
        // The lock is taken only while the manager is still unset. The volatile read keeps later
        // calls lock-free.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public void onAttach(@androidx.annotation.Nullable Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Reattaching to another activity would leave the wrapper pointing at the old one, so the
        // check throws instead.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
