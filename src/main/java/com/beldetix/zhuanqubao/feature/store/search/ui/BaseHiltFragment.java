/*
 * Connects a binding fragment to Hilt. It builds one FragmentComponentManager lazily, wraps the
 * host context in a component-aware ContextWrapper, and injects the fragment once it is attached.
 * Both onAttach overloads run the same sequence: set up the wrapper, then inject. The one-time
 * wrapper setup and the injected flag make repeated calls harmless. getContext and
 * onGetLayoutInflater hand out the wrapped context, so code using them can reach the fragment's
 * component.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.beldetix.zhuanqubao.core.ui.BaseBindingFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseHiltFragment<VB extends androidx.viewbinding.ViewBinding> extends BaseBindingFragment<VB> implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the double-checked read in componentManager() sees a fully built manager
     * from any thread.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Set before the injection call, so a second onAttach never injects the fragment twice.
     */
    private boolean injected = false;

    private boolean disableGetContextFix = false;

    private ContextWrapper componentContext;

    /**
     * The body runs only on the first call per instance; the wrapper and the disableGetContextFix
     * flag are both taken from the host context present at that call.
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
        // While not attached (base context null) this returns null, unless disableGetContextFix is
        // set, in which case it falls through and returns the wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        // The cast inside means injection only works when the instance is a StoreSearchFragment;
        // any other subclass gets a ClassCastException here.
        if (!injected) {
            injected = true;
            ((StoreSearchFragmentComponent) generatedComponent()).injectStoreSearchFragment((StoreSearchFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // With androidx Fragment, super.onAttach(Context) calls onAttach(Activity) when the host
        // has an activity, so the two calls below usually find their work already done and return
        // early.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone carries a wrapped context, so views inflated through it see the fragment's
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // The unsynchronized check avoids taking the lock once the manager exists. The second
        // check, inside the lock, stops two threads from both creating one.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // Throws IllegalStateException when the wrapper already belongs to a different activity,
        // such as a retained instance attached again after its activity was recreated.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
