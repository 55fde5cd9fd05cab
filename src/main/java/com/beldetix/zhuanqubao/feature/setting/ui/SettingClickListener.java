/*
 * Routes a click to one of three SettingFragment handlers chosen by the action code fixed at
 * construction, which lets one listener class serve several views.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import android.view.View;

public final class SettingClickListener implements View.OnClickListener {
    public final int action;

    public final SettingFragment fragment;

    public SettingClickListener(SettingFragment settingFragment, int i) {
        this.action = i;
        this.fragment = settingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.onLogoutClick(view);
                return;
            case 1:
                this.fragment.onSecondLinkClick(view);
                return;
            // Any code other than 0 or 1, not only 2, reaches the cellular toggle.
            default:
                this.fragment.onCellularToggleClick(view);
                return;
        }
    }
}
