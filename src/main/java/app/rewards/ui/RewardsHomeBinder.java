/*
 * Sets up click handling for a rewards home binding when the binder is constructed. The entry view
 * and entry icon view get one DelegatingClickListener, and the action view gets a UiClickListener.
 * Each listener is created with an integer code and this binder, so it can reach the binding, the
 * listener and the launcher held here.
 */
package app.rewards.ui;

import observers.DelegatingClickListener;
import observers.UiClickListener;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;

import launcher.ExternalAppLauncher;

import milestone.MilestoneStyle;

public final class RewardsHomeBinder {
    public final MilestoneStyle binding;
    public final RewardsHomeFragment.Listener listener;
    public final ExternalAppLauncher launcher;

    public RewardsHomeBinder(MilestoneStyle binding, RewardsHomeFragment.Listener listener, ExternalAppLauncher launcher) {
        this.binding = binding;
        this.listener = listener;
        this.launcher = launcher;
        // Both entry views share one click handler
        DelegatingClickListener clickListener = new DelegatingClickListener(15, this);
        binding.entryView.setOnClickListener(clickListener);
        binding.entryIconView.setOnClickListener(clickListener);
        // The action view uses a separate listener with code 16, not the shared one built with
        // code 15.
        binding.actionView.setOnClickListener(new UiClickListener(16, this));
    }
}
