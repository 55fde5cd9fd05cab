/*
 * Gives a binding fragment Hilt member injection. On attach it builds a wrapped context once,
 * rejects reattachment to a different activity, and injects once through the component held by a
 * lazily created manager. The same wrapped context is returned by getContext and used for cloned
 * layout inflaters, and the default ViewModel factory goes through Hilt. inject expects this
 * instance to be a RewardsCashHistoryFragment.
 */
package observers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.beldetix.zhuanqubao.core.ui.BaseBindingFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableFragment<VB extends androidx.viewbinding.ViewBinding>
        extends BaseBindingFragment<VB>
        implements GeneratedComponentManagerHolder {
    private ContextWrapper componentContext;

  /**
   * Read once from the Hilt flag. While it is false, getContext returns null whenever the fragment
   * is detached.
   */
  private boolean disableGetContextFix = false;

  /**
   * Double-checked locking: volatile ensures that other threads see a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  /**
   * Both onAttach overloads call inject, so this flag keeps injection to a single run.
   */
  private boolean injected = false;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // A retained fragment would be re-attached to a different activity.
    ContextWrapper lastContext = componentContext;
    Preconditions.checkState(
        lastContext == null || FragmentComponentManager.findActivity(lastContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");

    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    // The wrapper is built only once and kept across reattachment, which is why onAttach checks
    // that the activity has not changed.
    if (componentContext == null) {
      componentContext =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);

      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Called once by componentManager, under its lock.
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
    // A detached fragment reports null rather than the stale wrapper unless the fix is disabled.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }

    initializeComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

    public void inject() {
        if (!injected) {
            injected = true;
            ((RewardsCashHistoryEntryPoint) generatedComponent()).injectRewardsCashHistoryFragment(
                    (RewardsCashHistoryFragment) UnsafeCasts.unsafeCast(this));
        }
    }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

    // Views inflated through this inflater get the Hilt-wrapped context.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }
}
