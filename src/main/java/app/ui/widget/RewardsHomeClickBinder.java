/*
 * Attaches click listeners to three buttons of the rewards home binding when it is constructed. It
 * passes itself to each listener so they can reach the binding, listener and launcher it holds.
 */
package app.ui.widget;

import app.binding.page.RewardsHomeBinding;
import app.launcher.AppLauncher;
import app.observers.ClickHandler;

import com.google.android.material.datepicker.m_2;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;

/**
 * 封装 RewardsHomeFragment 主要按钮点击行为的绑定。
 */
public final class RewardsHomeClickBinder {

    public final RewardsHomeBinding binding;
    public final RewardsHomeFragment.Listener listener;
    public final AppLauncher router;

    public RewardsHomeClickBinder(RewardsHomeBinding binding,
                                  RewardsHomeFragment.Listener listener,
                                  AppLauncher router) {
        // The fields are assigned before the listeners are created, because those listeners
        // receive this and may read the fields.
        this.binding = binding;
        this.listener = listener;
        this.router = router;

        // A single listener, built with 14 and this binder, is shared by the primary and secondary
        // buttons, so any difference between them must come from the clicked view.
        m_2 clickListener = new m_2(14, this);
        binding.primaryAction.setOnClickListener(clickListener);
        binding.secondaryAction.setOnClickListener(clickListener);

        // The extra button gets its own ClickHandler, built with 16 and this binder.
        binding.extraAction.setOnClickListener(new ClickHandler(16, this));
    }

}
