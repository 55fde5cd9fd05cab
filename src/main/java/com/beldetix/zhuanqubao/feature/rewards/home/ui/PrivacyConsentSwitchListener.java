/*
 * Checked-change listener for the login red packet consent switch. It calls the fragment's
 * privacyConsentManager.accept() only when the switch turns on while the presenter's checked flag
 * is false. Turning the switch off does nothing.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.widget.CompoundButton;

public final class PrivacyConsentSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final LoginRedPacketPresenter owner;
    public final RewardsHomeFragment.RedPacketCallback fragmentRef;

    public PrivacyConsentSwitchListener(LoginRedPacketPresenter owner, RewardsHomeFragment.RedPacketCallback fragmentRef) {
        this.owner = owner;
        this.fragmentRef = fragmentRef;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // The flag is read at the moment of the change, not when the listener was built.
            if (!owner.checked) {
                fragmentRef.fragment.privacyConsentManager.accept();
            }
        }
    }

}
