/*
 * Hilt-style base for AppCommentDetailFragment that builds a component context and injects the
 * fragment's members. Either onAttach overload wraps the host context once, then injects once
 * through AppCommentDetailEntryPoint. getContext returns that wrapper, and onGetLayoutInflater
 * clones inflation into a wrapper built around this fragment. The component manager is created
 * lazily under a lock, and the view model factory is routed through DefaultViewModelFactories. The
 * injected and componentContext fields make repeated attach calls harmless as long as the activity
 * stays the same.
 */
package app.store.appdetail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.beldetix.zhuanqubao.core.auth.ui.AuthBaseFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltAppCommentDetailFragment<VB extends androidx.viewbinding.ViewBinding> extends AuthBaseFragment<VB> implements GeneratedComponentManagerHolder {
    /**
     * Built on the first attach and never cleared here, so later getContext calls keep returning
     * this same wrapper.
     */
    private ContextWrapper componentContext;
    /**
     * volatile so the unlocked read in componentManager sees a fully built manager from another
     * thread.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Read from the host context when the wrapper is built. When true, getContext keeps returning
     * the wrapper even after the host context is gone.
     */
    private boolean disableGetContextFix = false;
    /**
     * Both onAttach overloads call inject, and this flag limits injection to the first call.
     */
    private boolean injected = false;

    private void initializeComponentContext() {
        // Only the first call builds the wrapper; later calls keep the first context, which
        // onAttach(Activity) compares with a new activity.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Not final, so a subclass may supply another manager; componentManager calls it at most once.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override // dagger.hilt.internal.GeneratedComponentManager
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override // androidx.fragment.app.Fragment
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the framework's default factory so view models resolve through the fragment's Hilt
        // component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!this.injected) {
            // The flag is set before the entry point call, so a re-entrant or failing injection is
            // never attempted a second time.
            this.injected = true;
            ((AppCommentDetailEntryPoint) generatedComponent()).injectAppCommentDetailFragment((AppCommentDetailFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        // super runs first, so super.getContext() is non-null when the wrapper is built.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment get a context wrapping the fragment, not the bare host
        // context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the outer check skips the lock once a manager exists, and the
        // inner check stops two threads from each creating one.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // Throws if a wrapper already exists for a different activity, which is how reattaching
        // this fragment to a new activity is rejected.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        // With the fix on, which is the default, getContext reports null whenever the host has no
        // context instead of returning the stored wrapper.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        // Builds the wrapper on first use if getContext runs before onAttach reaches
        // initializeComponentContext, for example during super.onAttach.
        initializeComponentContext();
        return this.componentContext;
    }
}
