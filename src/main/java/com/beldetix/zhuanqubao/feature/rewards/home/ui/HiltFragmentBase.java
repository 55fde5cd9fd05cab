/*
 * Hilt-style base fragment that gives a view-binding fragment a component-backed context and
 * member injection. On attach it wraps the host context with FragmentComponentManager, records
 * whether the getContext fix is disabled, and injects once through RewardsHomeEntryPoint.
 * getContext, onGetLayoutInflater and the view-model factory all route through that wrapped
 * context or component. The component manager is created lazily under a per-instance lock.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.beldetix.zhuanqubao.core.auth.ui.AuthBaseFragment;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltFragmentBase<VB extends ViewBinding> extends AuthBaseFragment<VB> implements GeneratedComponentManagerHolder {

  /** The ContextWrapper created from the generated component manager. */
  private ContextWrapper componentContext;

  /** Whether the fragment getContext fix is disabled. */
  private boolean disableGetContextFix = false;

  /** A lazy created cached generated component manager object. */
  private volatile FragmentComponentManager componentManager;

  /** Per-Fragment lock for ensuring the component manager is created only once. */
  private final Object componentManagerLock = new Object();

  /**
   * The wrapper is built once and never cleared, so later attaches reuse it. This is why
   * onAttach(Activity) checks that the activity has not changed.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Creates the component manager for this fragment. */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // After detach, super.getContext() is null. With the fix enabled (the default, since the flag
    // starts false), this returns null. With the fix disabled, it falls through and returns the
    // wrapper cached at an earlier attach.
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

  private boolean injected = false;

  /** Injects the fragment's members once; called from onAttach. */
  public void inject() {
    // Both onAttach overloads call inject, and the flag makes sure the component injects this
    // fragment only once.
    if (!injected) {
      injected = true;
      ((RewardsHomeEntryPoint) generatedComponent()).injectRewardsHomeFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // The order matters: super.onAttach must run first so super.getContext() is set before the
    // wrapper is created from it, and the wrapper must exist before inject reaches the component.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater with a component wrapper lets views inflated by this fragment reach the
    // fragment component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  @CallSuper
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;

    // A non-null wrapper means an earlier attach happened, and the check fails if that wrapper
    // belongs to a different activity than the one now attaching.
    Preconditions.checkState(
        wrappedContext == null
            || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field lets the fast path skip the lock once the manager
    // exists, and the second check inside the lock stops two threads from both creating it.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
