/*
 * Hilt base for a dialog fragment. It lazily creates a FragmentComponentManager, wraps both the
 * fragment's context and its layout inflater so lookups and inflated views resolve through the
 * Hilt component, and performs member injection on attach. Both onAttach overloads initialise the
 * wrapper and call inject, and the injected flag makes only the first call do any work. getContext
 * returns the wrapper rather than the raw host context.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/** A generated base class to be used as a drop-in replacement for {@link DialogFragment}. */
public abstract class HiltBaseFragment extends DialogFragment
    implements GeneratedComponentManagerHolder {

  /**
   * This wrapper is created once, on first attach or getContext, and kept for the fragment's
   * lifetime.
   */
  private ContextWrapper componentContext;
  private volatile FragmentComponentManager componentManager;
  private boolean disableGetContextFix = false;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  public HiltBaseFragment() {}

  public HiltBaseFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public Context getContext() {
    // disableGetContextFix is only set inside initializeComponentContext, so before the first
    // attach this returns null.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  /** Initialize contextWrapper in a separate method to avoid overhead when not used. */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Creates the {@link FragmentComponentManager} for this Fragment. Subclasses can
   * override this method to create custom component managers.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /** Returns the {@link FragmentComponentManager} for this Fragment. */
  @Override
  public final FragmentComponentManager componentManager() {
    // This is double-checked locking: the volatile field publishes the finished manager to other
    // threads, and the lock ensures only one gets created.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Injects the Fragment if it has not yet been injected. */
  public void inject() {
    // The androidx onAttach(Context) also invokes onAttach(Activity), so inject runs twice per
    // attach; this flag keeps injection to a single time.
    if (!injected) {
      injected = true;
      ((CalloutRewardArrivedInjector) generatedComponent())
          .injectCalloutRewardArrivedDialogFragment((CalloutRewardArrivedDialogFragment) UnsafeCasts.<CalloutRewardArrivedDialogFragment>unsafeCast(this));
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
    // Views inflated through this cloned inflater receive the component-aware context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  // The fragment must not be attached again to a different activity.
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A repeat attach must come from the same activity that the existing wrapper was built on.
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The default factory is wrapped so that Hilt-annotated view models can be created by it.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
