/*
 * Wires Hilt field injection into a fragment built on AuthBaseFragment. On attach it wraps the
 * host context in a component-aware ContextWrapper, then injects the instance as a
 * StoreRecommendFragment through the generated component. The component manager is built lazily,
 * once, under a lock. The wrapper is made on first need and then reused, so getContext,
 * onGetLayoutInflater and view model creation all reach the same component.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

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

/**
 * Hilt injection base for StoreRecommendFragment.
 */
public abstract class HiltBaseFragment<VB extends androidx.viewbinding.ViewBinding> extends AuthBaseFragment<VB> implements GeneratedComponentManagerHolder {
  /**
   * Made once by initializeComponentContext and never reset, so a later attach reuses the first
   * wrapper.
   */
  private ContextWrapper componentContext;

  /**
   * volatile lets the unlocked first check in componentManager see a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  /**
   * Keeps injection to a single run, even though both onAttach overloads call inject.
   */
  private boolean injected = false;
  /**
   * Read from the base context when the wrapper is made; when true, getContext keeps returning the
   * wrapper after the base context is gone.
   */
  private boolean disableGetContextFix = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix =
          FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Returns the component manager for this. */
  @Override
  public final FragmentComponentManager componentManager() {
    // Checked once without the lock and again inside it, so concurrent callers build only one
    // manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the component manager. */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Attaching to a different activity fails here, because the kept wrapper still points at the
    // first one.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public Context getContext() {
    // Unless the fix is disabled, a detached fragment reports no context, as the base class does,
    // rather than the kept wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory with Hilt's fragment factory so view models can be built from this
    // fragment's component.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  /**
   * Wrap the base Context in a new ContextWrapper which provides an instance of a custom
   * LayoutInflater in the object graph of the base Context.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @SuppressWarnings({
          "unchecked",
          "UnsafeCast"
  })
  public void inject() {
    // The cast below requires the concrete instance to be a StoreRecommendFragment; any other
    // subclass throws ClassCastException during attach.
    if (!injected) {
      // Set before the injector runs, so a re-entrant call cannot inject a second time.
      injected = true;
      ((StoreRecommendFragment_GeneratedInjector) generatedComponent())
          .injectStoreRecommendFragment(
              (StoreRecommendFragment) UnsafeCasts.<StoreRecommendFragment>unsafeCast(this));
    }
  }
}
