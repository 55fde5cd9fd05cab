/*
 * Sends a click to SettingFragment's back handler or its feedback handler, depending on the action
 * code given at construction.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import android.view.View;

public final class SettingItemClickListener implements View.OnClickListener {
    public final int action;

    public final SettingFragment fragment;

    public SettingItemClickListener(SettingFragment settingFragment, int i) {
        this.action = i;
        this.fragment = settingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.onBackClick(view);
                return;
            // Every code except 0, not just 1, opens feedback.
            default:
                this.fragment.onFeedbackClick(view);
                return;
        }
    }
}
