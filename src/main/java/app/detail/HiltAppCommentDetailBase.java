/*
 * Hilt base for the comment detail fragment. It builds a FragmentComponentManager lazily, wraps
 * the host context so Hilt bindings resolve through it, and injects the fragment once via
 * AppCommentDetailEntryPoint when it attaches. It also clones the layout inflater with a wrapped
 * context and swaps in Hilt's default view-model factory.
 */
package app.detail;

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

public abstract class HiltAppCommentDetailBase<VB extends androidx.viewbinding.ViewBinding> extends AuthBaseFragment<VB>
    implements GeneratedComponentManagerHolder {
  /**
   * Null until the first attach or getContext call with a live context; created once and reused
   * afterwards.
   */
  private ContextWrapper componentContext;

  /**
   * Volatile so the double-checked locking in componentManager hands other threads a fully built
   * manager.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * Read from FragmentGetContextFix when the wrapper is created. When false, getContext returns
   * null after detach instead of the old wrapper.
   */
  private boolean disableGetContextFix;

  private final Object componentManagerLock = new Object();

  /**
   * Both onAttach overloads call inject, so this flag keeps the entry point from injecting twice.
   */
  private boolean injected = false;

  public void inject() {
    if (!injected) {
      injected = true;
      ((AppCommentDetailEntryPoint) generatedComponent()).injectAppCommentDetailFragment(UnsafeCasts.<AppCommentDetailFragment>unsafeCast(this));
    }
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Wraps the base context so lookups made through it reach this fragment's component.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Subclasses may override this; componentManager calls it only inside its lock and only while no
   * manager exists.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // The second null check inside the lock stops two threads that both saw null from each
      // building a manager.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public Context getContext() {
    // After detach super.getContext() is null. Unless the fix is disabled, this returns null
    // rather than handing out the stale wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the superclass factory to Hilt's fragment factory, which uses it as its delegate.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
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
    ContextWrapper wrapper = componentContext;
    // If an earlier attach created a wrapper, its activity must be the one attaching now. A
    // fragment reattached to a different activity fails this check and throws.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! " +
        "Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater with a wrapper tied to this fragment lets views inflated through it
    // reach the fragment's Hilt component.
    ContextWrapper wrapped = FragmentComponentManager.createContextWrapper(inflater, this);
    return inflater.cloneInContext(wrapped);
  }
}
