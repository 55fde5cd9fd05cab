/*
 * Gives a view-binding state fragment its own dependency-injection component and injects it when
 * attached. Each onAttach overload first wraps the host context, then calls inject. inject fetches
 * the component from a lazily built manager and hands it to the subclass's injectMembers, which
 * names the concrete injector. The wrapper also backs getContext and the layout inflater, and the
 * view model factory defers to Hilt with the superclass factory as its delegate.
 */
package com.beldetix.zhuanqubao.mine.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.ui.BindingStateFragment;

/**
 * Hilt base for the Mine pages on BindingStateFragment (app updates, download manager): sets up the component context
 * and injects the fragment when it is attached. Each page's base names its injector.
 */
public abstract class MineHiltStateFragment<VB extends ViewBinding> extends BindingStateFragment<VB>
        implements GeneratedComponentManagerHolder {

    /**
     * Created once from the first host context; later attaches reuse it.
     */
    private ContextWrapper componentContext;
    private volatile FragmentComponentManager componentManager;
    private boolean disableGetContextFix = false;
    private boolean injected = false;
    private final Object componentManagerLock = new Object();

    /**
     * A no-op once the wrapper exists, so the first host context and the flag it yields stay
     * fixed; reading super.getContext avoids looping through the override of getContext.
     */
    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix =
                    FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Checks the volatile field before and inside the lock, so racing first calls end with a
     * single manager and later calls take no lock.
     */
    @Override
    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.componentContext;
        // A repeated attach whose activity differs from the one in the stored wrapper fails here,
        // since what was injected is tied to that first activity.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                        + " not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    /**
     * Marking injected before the call keeps a later attach or a nested call from injecting twice.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            injectMembers(generatedComponent());
        }
    }

    /** Casts the fragment component to this screen's injector and injects this instance. */
    protected abstract void injectMembers(Object component);

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Null while the host context is missing and the flag is false, which covers every call before
     * the first attach; a true flag returns the kept wrapper even after the host context is gone.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    /**
     * Wraps the inflater's own context on every call, so inflated views resolve the component
     * context.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
