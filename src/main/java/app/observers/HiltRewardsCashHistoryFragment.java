/*
 * Hilt-style base for the cash history fragment. Attaching wraps the host context in a component
 * context, then injects the fragment once through RewardsCashHistoryInjector. getContext and the
 * layout inflater both hand out that wrapper, and the FragmentComponentManager behind
 * generatedComponent is created lazily on first use. The view model factory is Hilt's fragment
 * factory wrapped around the default one.
 */
package app.observers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.beldetix.zhuanqubao.core.ui.BindingStateFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltRewardsCashHistoryFragment<VB extends androidx.viewbinding.ViewBinding> extends BindingStateFragment<VB> implements GeneratedComponentManagerHolder {

    private ContextWrapper componentContext;
    private final Object componentManagerLock;
    private volatile FragmentComponentManager componentManager;
    /**
     * When true, getContext returns the existing wrapper even after the base context turns null,
     * instead of returning null.
     */
    private boolean disableGetContextFix;
    /**
     * Both onAttach overloads call inject, and AndroidX's onAttach(Context) itself calls
     * onAttach(Activity), so this flag limits injection to one run.
     */
    private boolean injected;

    public HiltRewardsCashHistoryFragment() {
        disableGetContextFix = false;
        componentManagerLock = new Object();
        injected = false;
    }

    /**
     * Builds the wrapper only once; later calls, including those from getContext, reuse it.
     */
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(
                    super.getContext(), this);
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

    /**
     * The fragment is cast to RewardsCashHistoryFragment for injection, so a concrete subclass of
     * any other type fails here with ClassCastException.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((RewardsCashHistoryInjector) generatedComponent())
                    .injectRewardsCashHistoryFragment((com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here get a context wrapped for this fragment's component rather than the
        // plain host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: volatile lets the unlocked read see a fully built manager, and
        // the second check stops two threads from both creating one.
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
        ContextWrapper contextWrapper = componentContext;
        // A second attach to a different activity fails this state check, because the stored
        // wrapper still points at the first activity.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper)
                        == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initializeComponentContext();
        inject();
    }
}
