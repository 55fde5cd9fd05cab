/*
 * Connects the get-cash fragment to Hilt's fragment component. Either onAttach overload builds the
 * context wrapper once, then inject() takes the component from componentManager() as a
 * RewardsGetCashInjectorEntryPoint and fills the subclass's fields at most once. getContext,
 * onGetLayoutInflater and the default ViewModel factory all return component-aware versions.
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

public abstract class RewardsGetCashBaseFragment<VB extends androidx.viewbinding.ViewBinding> extends AuthBaseFragment<VB> implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  private boolean disableGetContextFix = false;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Does work only while no wrapper exists, and also stores whether the get-context fix is
   * disabled for later getContext calls.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(
      /* fragment=  */this);
  }

  /**
   * Returns the generated component for this Hilt Fragment.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // After detach this yields null, unless the fix is disabled, in which case the previously
    // built wrapper is still returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // Marked before the injection call so that a second onAttach does not inject again.
      injected = true;
      RewardsGetCashInjectorEntryPoint injector = (RewardsGetCashInjectorEntryPoint) generatedComponent();
      // This instance must actually be a RewardsGetCashFragment.
      RewardsGetCashFragment rewardsgetcashfragment = UnsafeCasts.unsafeCast(this);
      injector.injectRewardsGetCashFragment(rewardsgetcashfragment);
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
    // Cloning the inflater with a fragment-bound wrapper lets inflated views reach this fragment's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, /* fragment= */ this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking relies on the volatile field, so only one manager is created and
    // later reads skip the lock.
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
    // The first attach, or a re-attach to the same activity, passes. Attaching to another activity
    // throws, because the component stays tied to the first.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
