/*
 * Sets up Hilt field injection for RewardsGetCashFragment. On attach it wraps the host context in
 * a component context, lazily creates a FragmentComponentManager and injects the fragment once
 * through RewardsGetCashFragmentComponent. getContext and onGetLayoutInflater hand out the wrapped
 * context, so inflated views and lookups reach the fragment's component.
 * getDefaultViewModelProviderFactory routes view models through Hilt's factory. Attach must create
 * the wrapper before inject, and inject needs the component manager.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.beldetix.zhuanqubao.core.auth.ui.AuthBaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class CashoutGetCashFragmentBase<VB extends androidx.viewbinding.ViewBinding> extends AuthBaseFragment<VB> implements GeneratedComponentManagerHolder {
    /**
     * Guards against a second injection, because both onAttach overloads run for one attach when
     * the host is an activity.
     */
    private boolean injected = false;
    private ContextWrapper componentContext;
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read from the unwrapped host context and decides how getContext behaves
            // after detach.
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    private boolean disableGetContextFix = false;
    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking on the volatile field builds the manager once, even under
        // concurrent calls.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager. This method can be overridden to provide a custom component
     * manager.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Reattaching to a different activity fails here, because the wrapper and the injected
        // fields belong to the first one.
        Preconditions.checkState(wrapper == null ||
                        FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    public void inject() {
        // The cast to RewardsGetCashFragment throws for any other subclass of this base.
        if (!this.injected) {
            this.injected = true;
            ((RewardsGetCashFragmentComponent) this.generatedComponent()).injectRewardsGetCashFragment((RewardsGetCashFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater into the wrapper gives every inflated view the component context.
        return layoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public Context getContext() {
        // After detach this returns null, like a plain fragment. With the fix disabled it falls
        // through and returns the stored wrapper instead.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default one so that injected view models can be created for
        // this fragment.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }
}
