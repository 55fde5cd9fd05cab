/*
 * Base fragment that wires Hilt injection into RewardsWalletFragment. The component manager is
 * created lazily under a lock and yields the generated component. inject casts that component to
 * RewardsWalletFragmentInjector and fills the fragment's fields once. Both onAttach overloads
 * build the Hilt context wrapper and then inject. getContext and the layout inflater hand out that
 * wrapper in place of the host context, so views and lookups see the fragment's component.
 */
package rewards.wallet.di;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.ui.BindingStateFragment;
import com.beldetix.zhuanqubao.feature.rewards.wallet.ui.RewardsWalletFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt-injected base fragment with ViewBinding integration.
 * Hilt field injection is performed automatically in onAttach.
 */
public abstract class HiltBaseFragment<VB extends ViewBinding> extends BindingStateFragment<VB> implements GeneratedComponentManagerHolder
{

  /**
   * Created on first attach and then reused; onAttach(Activity) checks that it still belongs to
   * the same activity.
   */
  private ContextWrapper componentContext;

  /**
   * Volatile, so the unlocked null check in componentManager sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private boolean disableGetContextFix = false;

  private final Object componentManagerLock = new Object();

  /**
   * Prevents double injection: androidx Fragment's onAttach(Context) also calls onAttach(Activity)
   * when the host is an activity, so both paths run.
   */
  private boolean injected = false;

  private void initializeComponentContext() {
	  if (componentContext == null) {
		  componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
		  disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
	  }
  }

  /**
   * Creates the component manager. This method can be overridden to return a different component manager if it is needed.
   */
  public FragmentComponentManager createComponentManager() {
	  return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
	  return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
	  // After detach the base context is null. With the fix enabled this returns null; otherwise
	  // it falls through to the wrapper cached from the earlier attach.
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
   * Injects the fragment if it hasn't already been injected. This is called in onAttach, but can be called earlier if the injected members are required before onAttach is called.
   */
  public void inject() {
	  if (!injected) {
		  injected = true;
		  ((RewardsWalletFragmentInjector) generatedComponent())
				  .injectRewardsWalletFragment((RewardsWalletFragment) UnsafeCasts.unsafeCast(this));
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
	  // The inflater is cloned with a wrapper around itself, so inflated views get a context tied
	  // to this fragment's component.
	  return inflater
			  .cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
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
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		ContextWrapper wrapper = componentContext;
		// Reattaching to a different activity fails here, because the cached wrapper and the
		// injected fields belong to the first activity.
		Preconditions.checkState(
			wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
			"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initializeComponentContext();
		inject();
	}
}
