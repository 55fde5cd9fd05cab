/*
 * Base for a bottom-sheet dialog fragment that injects itself through Hilt. On attach it wraps the
 * host context in a component context wrapper, then injects itself once, as a
 * PrivacyBottomDialogFragment, through PrivacyBottomDialogFragmentInjector. That injector is taken
 * from a FragmentComponentManager created lazily on first use. getContext and onGetLayoutInflater
 * give out the wrapped context, and the default ViewModel factory is wrapped by
 * DefaultViewModelFactories. Subclasses must be PrivacyBottomDialogFragment instances, because
 * inject casts without checking.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.ContentView;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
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
 * @see BottomSheetDialogFragment
 */
public abstract class PrivacyHiltBottomSheet extends BottomSheetDialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Stays null until the first attach or getContext call made while a host exists, then is built
   * once and kept.
   */
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  /**
   * Taken from FragmentGetContextFix when the wrapper is created; when true, getContext still
   * returns the wrapper after the host context has gone.
   */
  private boolean disableGetContextFix;

  private final Object componentManagerLock = new Object();

  /**
   * Both onAttach overloads call inject and both may run, so this flag limits injection to one
   * pass.
   */
  private boolean injected = false;

  /**
   * @see PrivacyHiltBottomSheet#PrivacyHiltBottomSheet(int)
   */
  public PrivacyHiltBottomSheet() {
    disableGetContextFix = false;
  }

  /**
   * @see Fragment#Fragment(int)
   */
  @ContentView
  public PrivacyHiltBottomSheet(@LayoutRes int contentLayoutId) {
    super(contentLayoutId);
    disableGetContextFix = false;
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read only when the wrapper is built, so the value stays as it was at first attach.
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Creates the {@link FragmentComponentManager} for this fragment.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  @Nullable
  public Context getContext() {
    // After detach the super context is null; unless the fix is disabled, null is returned instead
    // of the stale wrapper.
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

  @CallSuper
  public void inject() {
    if (!injected) {
      injected = true;
      ((PrivacyBottomDialogFragmentInjector) generatedComponent()).injectPrivacyBottomDialogFragment(UnsafeCasts.<PrivacyBottomDialogFragment>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @CallSuper
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater cloneInContext = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned so that views inflated for this fragment resolve against the
    // component context wrapper.
    return cloneInContext.cloneInContext(FragmentComponentManager.createContextWrapper(cloneInContext, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // Double-checked locking: the volatile read avoids the lock once the manager exists, and the
      // inner check stops two threads from each creating one.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @SuppressWarnings("deprecation")
  @CallSuper
  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // If a retained fragment were reattached to another activity it would still hold the old
    // wrapper; this check fails with the message instead of injecting into the wrong context.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
