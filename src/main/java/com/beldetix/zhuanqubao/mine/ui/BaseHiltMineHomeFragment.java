/*
 * Base fragment that gives MineHomeFragment Hilt field injection on top of AuthBaseFragment. On
 * attach it wraps the host context once, lazily builds a FragmentComponentManager, and casts that
 * manager's component to MineHomeFragmentInjector to fill the subclass's fields a single time.
 * getContext, the layout inflater and the default ViewModel factory all go through that wrapper or
 * Hilt's factory, so views and ViewModels are resolved through the same component.
 */
package com.beldetix.zhuanqubao.mine.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.auth.ui.AuthBaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseHiltMineHomeFragment<VB extends ViewBinding> extends AuthBaseFragment<VB> implements GeneratedComponentManagerHolder {
    /**
     * Built once from the host context and never cleared here, so a later attach must reuse the
     * same activity, which the Activity overload of onAttach checks.
     */
    private ContextWrapper componentContext;

    /**
     * Volatile so the unlocked null check in componentManager() sees a fully built manager from
     * another thread.
     */
    private volatile FragmentComponentManager componentManager;
    /**
     * Read from the FragmentGetContextFix flag when the wrapper is built; while false, getContext
     * returns null once the fragment is detached.
     */
    private boolean disableGetContextFix = false;

    private final Object componentManagerLock = new Object();

    /**
     * Guards inject() so both onAttach overloads, or a repeated attach, inject only once.
     */
    private boolean injected = false;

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
        // After detach, super.getContext() is null, and unless the flag disables the fix this
        // returns null rather than the old wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @androidx.annotation.NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory takes the framework default as its delegate for ViewModels it does not
        // build itself.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        // The flag is set before the injector call, so a reentrant call during injection does
        // nothing; the cast assumes the concrete instance is a MineHomeFragment.
        if (!injected) {
            injected = true;
            ((MineHomeFragmentInjector) generatedComponent()).injectMineHomeFragment(UnsafeCasts.<MineHomeFragment>unsafeCast(this));
        }
    }

    @Override
    public void onAttach(@androidx.annotation.NonNull Context context) {
        // super runs first so super.getContext() is non-null when the wrapper is built, and inject
        // follows so fields are set before later lifecycle callbacks.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @androidx.annotation.NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@androidx.annotation.Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the component-aware wrapper as their context, not the plain activity.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @androidx.annotation.NonNull
    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: only the first caller builds the manager, and later calls skip
        // the lock.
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
        // If a wrapper already exists, its activity must be the one now passed; attaching to a
        // different activity fails here instead of injecting twice.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Both overloads can run during one attach; the null check and injected flag make the
        // second pass a no-op.
        initializeComponentContext();
        inject();
    }
}
