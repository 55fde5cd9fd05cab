/*
 * Hooks AppDetailFragment into Hilt: on attach it wraps the host context, builds the component
 * manager and injects the fragment once. getContext and the layout inflater hand out the wrapped
 * context, and the view model factory is wrapped too. The manager is created lazily under a lock
 * and then shared; the context wrapper is made once and kept.
 */
package app.store.appdetail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AppDetailFragment<VB extends androidx.viewbinding.ViewBinding> extends com.beldetix.zhuanqubao.core.auth.ui.AuthBaseFragment<VB> implements GeneratedComponentManagerHolder {
    /**
     * Null until the first attach, then kept for the fragment's life.
     */
    private ContextWrapper componentContext;
    private volatile FragmentComponentManager componentManager;
    private boolean disableGetContextFix = false;
    private final Object componentManagerLock = new Object();
    /**
     * Set before injecting, because both onAttach overloads call inject and one attach may run
     * both; only the first injects.
     */
    private boolean injected = false;

    public Hilt_AppDetailFragment() {
        super();
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            // Both values are fixed by the first call; later calls change nothing.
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
        // Before attach, returns null unless the getContext fix is disabled.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models can be built through Hilt, with the default one
        // as delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!injected) {
            // The component must implement the entry point and this object must be an
            // AppDetailFragment, or the casts fail.
            injected = true;
            ((AppDetailEntryPoint) generatedComponent()).injectAppDetailFragment((AppDetailFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Wrapping first means getContext already returns the wrapper while injection runs.
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // The clone inflates with the fragment's wrapper context, so inflated views see the
        // fragment component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // The volatile read skips the lock once set; the second check under the lock keeps two
        // threads from both creating a manager.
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
        // Attaching to a different activity after the wrapper exists fails, since the kept wrapper
        // still refers to the first one.
        Preconditions.checkState(componentContext == null
                || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
