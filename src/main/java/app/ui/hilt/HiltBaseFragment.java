/*
 * Base fragment that gives Hilt injection to view-binding fragments. On attach it builds a
 * component context wrapper from the host context, then injects once through
 * RewardsWalletEntryPoint on the component of a lazily created FragmentComponentManager.
 * getContext and the layout inflater both hand out wrapped contexts, so the fragment's context and
 * its inflated views resolve through the fragment component.
 */
package app.ui.hilt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.beldetix.zhuanqubao.core.ui.BaseBindingFragment;
import com.beldetix.zhuanqubao.feature.rewards.wallet.ui.RewardsWalletFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseFragment<VB extends androidx.viewbinding.ViewBinding> extends BaseBindingFragment<VB> implements GeneratedComponentManagerHolder {


    /**
     * Read from the host context when the wrapper is built. When true, getContext keeps returning
     * the wrapper even though the base context is null.
     */
    private boolean disableGetContextFix;

    private final Object componentManagerLock;
    private ContextWrapper componentContext;
    /**
     * Created on first use under componentManagerLock. It is volatile so the unlocked first check
     * sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    /**
     * Guards inject, so the two onAttach overloads, which can both run for one attach, inject only
     * once.
     */
    private boolean injected;

    /**
     * Builds the wrapper only once and later attaches reuse it, which is why onAttach(Activity)
     * checks that the activity has not changed.
     */
    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, or after detach, the base context is null and this returns null, unless
        // the fix is disabled, in which case the wrapper is returned.
        boolean z0 = super.getContext() == null && !this.disableGetContextFix;
        if (z0) {
            return null;
        } else {
            this.initializeComponentContext();
            return this.componentContext;
        }
    }


    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Casts the generated component to the entry point and the fragment to RewardsWalletFragment,
     * then performs member injection through that call.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;

            ((RewardsWalletEntryPoint)this.generatedComponent()).injectRewardsWalletFragment((RewardsWalletFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater's context, so views inflated by this fragment see the fragment's
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the lock is taken only while no manager exists, and the second
        // check stops two threads from each creating one.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // Passes when no wrapper exists yet, or when the wrapper's activity is the one now
        // attaching. Re-attaching to a different activity fails the check.
        boolean checkState = contextWrapper == null
                || FragmentComponentManager.findActivity(contextWrapper) == activity;
        Preconditions.checkState(
                checkState,
                "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");

        this.initializeComponentContext();
        this.inject();
    }

    public HiltBaseFragment() {
        this.disableGetContextFix = false;
        this.componentManagerLock = new Object();
        this.injected = false;
    }




}
