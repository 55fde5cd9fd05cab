/*
 * One click listener type shared by two screens, with kind choosing the branch. Kind 0 handles the
 * login red packet claim, and any other value handles a feedback history row. target and item are
 * cast according to kind, so constructing it with a mismatched pair throws ClassCastException at
 * click time rather than at construction.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.View;



import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadItem;
import com.beldetix.zhuanqubao.feature.feedback.history.ui.FeedbackHistoryAdapter;

import uimodel.FeedbackTarget;

public final class RewardsClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object item;

    public RewardsClickHandler(Object target, int kind, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // login red packet claim button
            case 0 -> {
              LoginRedPacketPresenter presenter = (LoginRedPacketPresenter) target;
              FeedbackTarget option = (FeedbackTarget) item;
              RewardsHomeFragment.RedPacketCallback ref = presenter.redPacketCallback;
              // The claim is allowed when consent is not required, or when the agree box is
              // checked. For example, consentRequired=false gives true whatever the box shows,
              // while consentRequired=true with the box unchecked gives false. Either way, the
              // click is forwarded to the fragment along with this flag.
              boolean canClaim = !option.consentRequired || presenter.binding.agreeCheckBox.isChecked();
              RewardsHomeFragment.onRedPacketClaimClicked(ref.fragment, option, canClaim);
            }
            // feedback history item
            default -> {
              // The listener is read from the holder's adapter at click time, so setting it after
              // binding still takes effect.
              FeedbackHistoryAdapter.FeedbackItemViewHolder holder = (FeedbackHistoryAdapter.FeedbackItemViewHolder) target;
              FeedbackThreadItem noti = (FeedbackThreadItem) item;
              FeedbackHistoryAdapter.OnItemClickListener listener = holder.adapter.onItemClickListener;
              // Nothing opens while the adapter has no click listener set.
              if (listener != null) {
                listener.onItemClick(noti);
              }
            }
        }
    }
}
