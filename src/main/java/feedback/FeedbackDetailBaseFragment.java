/*
 * Hilt plumbing for the feedback detail fragment. On attach it wraps the host context, then
 * injects once through FeedbackDetailEntryPoint using a lazily built component manager.
 * getContext, the layout inflater and the default ViewModel factory all hand out Hilt-aware
 * versions, so views and view models created by the fragment can be injected. Attach must run
 * before injection, since inject needs the wrapped context and component.
 */
package feedback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.beldetix.zhuanqubao.core.ui.BindingStateFragment;
import com.beldetix.zhuanqubao.feature.feedback.detail.ui.FeedbackDetailFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import androidx.viewbinding.ViewBinding;

public abstract class FeedbackDetailBaseFragment<VB extends ViewBinding> extends BindingStateFragment<VB> implements GeneratedComponentManagerHolder {

    private ContextWrapper componentContext;

    /**
     * volatile so the double-checked lock in componentManager publishes a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    /**
     * When true, getContext keeps returning the wrapper after detach instead of null.
     */
    private boolean disableGetContextFix = false;

    private final Object componentManagerLock = new Object();

    /**
     * Both onAttach overloads call inject, and AndroidX's onAttach(Context) also calls
     * onAttach(Activity), so this flag keeps injection to one run.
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
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // After detach super.getContext() is null, so null is returned unless the fix is disabled.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory( this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((FeedbackDetailEntryPoint) generatedComponent()).injectFeedbackDetailFragment((FeedbackDetailFragment) UnsafeCasts.unsafeCast(this));
        }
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

        ContextWrapper currentContext = componentContext;
        // Reattaching to another activity with an existing wrapper fails here.
        Preconditions.checkState(currentContext == null
                || FragmentComponentManager.findActivity(currentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with the wrapper lets inflated views see the fragment's component context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
