/*
 * Gives a bottom-sheet dialog fragment Hilt injection. It holds a lazily built
 * FragmentComponentManager and routes the fragment's context, layout inflater and default
 * ViewModel factory through Hilt wrappers. Either attach overload builds the component context
 * wrapper and then injects, so the component is ready before views are inflated. The wrapper, the
 * fix flag and the injected flag are fields shared across these callbacks, and reattaching to a
 * different activity fails a state check.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base BottomSheetDialogFragment that is injected with Hilt.
 */
public abstract class HiltBottomSheetFragment
        extends BottomSheetDialogFragment
        implements GeneratedComponentManagerHolder {

    /**
     * Built on the first attach or getContext call and then kept; getContext hands this wrapper
     * out instead of the host context.
     */
    @Nullable
    private ContextWrapper componentContext;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * The volatile field and the lock give double-checked initialisation, so
     * createComponentManager runs at most once even when threads race.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    // Lazy initialize the FragmentComponentManager and return it.
    @Override
    public final FragmentComponentManager componentManager() {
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
    @Nullable
    public Context getContext() {
        // Before attach the host context is null; unless the fix is disabled, null is returned
        // rather than a wrapper built around it.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag stays false until the wrapper is first created, and is read only at that
            // point.
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    private boolean disableGetContextFix = false;

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models resolved for this fragment go through Hilt's
        // factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // A fragment reattached to another activity would still hold a wrapper for the old one, so
        // the check throws instead.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    public void inject() {
        // Both attach overloads can run for one attachment, so the flag keeps member injection to
        // a single pass.
        if (!injected) {
            injected = true;
            ((PrivacyBottomDialogInjector) generatedComponent()).injectPrivacyBottomDialogFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through the returned inflater see the Hilt context wrapper rather than
        // the plain context.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public HiltBottomSheetFragment() {
        super();
    }

    @SuppressWarnings("unused")
    public HiltBottomSheetFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    private boolean injected = false;
}
