package com.google.android.material.datepicker;

import android.view.View;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;

import app.ui.widget.RewardsHomeClickBinder;

/**
 * R8 index dispatcher of click listeners (the package name is the shrinker's). Kind 14 is the
 * rewards home invite module's two share actions (RewardsHomeClickBinder); no call site builds
 * another kind.
 */
public final class m_2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public m_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        RewardsHomeClickBinder binder = (RewardsHomeClickBinder) target;
        RewardsHomeFragment.shareInvite(binder.listener.fragment);
    }
}
