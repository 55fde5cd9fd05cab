/*
 * Handles the revive dialog's watch button. If the dialog still has an owner, the home fragment's
 * reward ad facade loads an ad for the fragment's activity with a reference back to the fragment.
 * The dialog is dismissed in every case.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.View;

public final class ReviveWatchClickListener implements View.OnClickListener
{
    public final NewbieReviveDialogFragment dialog;

    public ReviveWatchClickListener(NewbieReviveDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        NewbieReviveDialogFragment dialog = this.dialog;
        RewardsHomeFragment.ReviveDialogOwner owner = dialog.owner;
        if (owner != null)
        {
            RewardsHomeFragment fragment = owner.fragment;
            fragment.rewardVideoAdFacade.loadRewardAdForFragment(fragment.requireActivity(), new RewardsHomeFragmentRef(fragment));
        }
        dialog.dismiss();
    }
}
