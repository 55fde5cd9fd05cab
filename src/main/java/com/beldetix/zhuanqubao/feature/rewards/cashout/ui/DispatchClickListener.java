package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;

import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.beldetix.zhuanqubao.MainActivity;
import com.beldetix.zhuanqubao.MultiCallbackAdapter;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentActionView;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerEventParams;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardMultipliedDialogFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment;

import app.dialog.CommonDialog;
import app.dialog.SpecialRewardDialog;
import app.dialog.flow.ButtonStyle;
import app.dialog.flow.DialogFlow;
import app.dialog2.FlowCallback;
import inputlayout.PasswordToggleDelegate;
import app.update.SelfUpdateDialog;

// Shared click listener; kind selects which target type and handler the click goes to.
public final class DispatchClickListener implements android.view.View.OnClickListener {
    /**
     * Selects the branch in onClick. The target must be the type that branch casts to, or a
     * ClassCastException is thrown. Any kind outside 0 to 11 falls to the default branch and needs
     * an AppCommentActionView.
     */
    public final int kind;
    public final Object target;

    public DispatchClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (kind) {
            case 0:
                RewardsCashoutSuccessFragment.onViewClicked((RewardsCashoutSuccessFragment) target, view);
                return;
            case 1:
                RewardsGetCashFragment.onViewClicked((RewardsGetCashFragment) target, view);
                return;
            case 2:
                {
                    CalloutRewardMultipliedDialogFragment dialogFragment = (CalloutRewardMultipliedDialogFragment) target;
                    FragmentActivity activity = dialogFragment.getActivity();
                    // instanceof is false for a null activity, so a detached dialog skips
                    // navigation. dismiss still runs in every case.
                    if (activity instanceof DialogFlow.DialogFlowListener) {
                        DialogFlow.DialogFlowListener navigator = (DialogFlow.DialogFlowListener) activity;
                        Uri uri = Uri.parse("app://rewards/getCash");
                        navigator.onDialogFlowNavigate(new DialogFlow.DialogFlowNavigateEvent(uri));
                    }
                    dialogFragment.dismiss();
                    return;
                }
            case 3:
                {
                    StoreBannerView bannerView = (StoreBannerView) target;
                    AppInfo appInfo = bannerView.appInfo;
                    // Without appInfo, neither the analytics event nor the cancel callback runs.
                    if (appInfo != null) {
                        try {
                            StoreAnalytics storeAnalytics = StoreAnalyticsAccessor.get(bannerView.getContext());
                            String sheetType = StoreBannerSharedViewModel.sheetTypeOf(bannerView.sheetSource, bannerView.sheetStyle);
                            String buttonState;
                            // Maps the button state's ordinal to an analytics label. Ordinals
                            // above 6 report "other", and reordering that enum changes which label
                            // is sent.
                            switch (bannerView.downloadButton.getState().ordinal()) {
                                case 0:
                                    buttonState = "download";
                                    break;
                                case 1:
                                    buttonState = "waiting";
                                    break;
                                case 2:
                                    buttonState = "downloading";
                                    break;
                                case 3:
                                    buttonState = "paused";
                                    break;
                                case 4:
                                    buttonState = "install";
                                    break;
                                case 5:
                                    buttonState = "open";
                                    break;
                                case 6:
                                    buttonState = "update";
                                    break;
                                default:
                                    buttonState = "other";
                                    break;
                            }
                            BannerEventParams params = StoreAnalytics.createParams(appInfo, sheetType);
                            params.put("button_state", buttonState);
                            storeAnalytics.track(params.build(), "outcall_sheet_cancel_click");
                        } catch (Exception e) {
                            // analytics failures must not block the cancel action
                        }
                        StoreBannerView.Listener listener = bannerView.listener;
                        if (listener != null) {
                            // The listener must be a MultiCallbackAdapter whose target is a
                            // MainActivity. These casts sit outside the try, so any other type
                            // throws.
                            MainActivity.onBannerAppCancelled((MainActivity) ((MultiCallbackAdapter) listener).target, appInfo);
                        }
                    }
                    return;
                }
            case 4:
                MineHomeFragment.onViewClicked((MineHomeFragment) target, view);
                return;
            case 5:
                MineNovelFragment.onViewClicked((MineNovelFragment) target, view);
                return;
            case 6:
                ((SelfUpdateDialog) target).requireActivity().finishAffinity();
                return;
            case 7:
                {
                    PasswordToggleDelegate delegate = (PasswordToggleDelegate) target;
                    EditText editText = delegate.editText;
                    if (editText != null) {
                        // Read before the transformation method changes so it can be restored
                        // below. A value of -1 means there is no selection, and it is not
                        // restored.
                        int selectionEnd = editText.getSelectionEnd();
                        EditText current = delegate.editText;
                        // A null or non-password transformation counts as visible, so the else
                        // branch masks the text.
                        if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
                            delegate.editText.setTransformationMethod(null);
                        } else {
                            delegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        // keep the cursor where it was after toggling visibility
                        if (selectionEnd >= 0) {
                            delegate.editText.setSelection(selectionEnd);
                        }
                        // Called after the toggle so the icon reflects the new visibility.
                        delegate.updateIconState();
                    }
                    return;
                }
            case 8:
                IxdaTraListFragment.onViewClicked((IxdaTraListFragment) target, view);
                return;
            case 9:
                {
                    CommonDialog commonDialog = (CommonDialog) target;
                    // Both onButtonClicked and the callback run before dismiss, so neither runs
                    // against a dismissed dialog.
                    commonDialog.onButtonClicked(ButtonStyle.SECONDARY);
                    FlowCallback callback = commonDialog.callback;
                    if (callback != null) {
                        callback.onSecondaryClicked();
                    }
                    commonDialog.dismiss();
                    return;
                }
            case 10:
                {
                    SpecialRewardDialog rewardDialog = (SpecialRewardDialog) target;
                    rewardDialog.onButtonClicked(ButtonStyle.PRIMARY);
                    rewardDialog.dismiss();
                    return;
                }
            case 11:
                FeedbackHomeFragment.onViewClicked((FeedbackHomeFragment) target, view);
                return;
            default:
                {
                    // Toggles the like. Example: reaction "unlike", likeCount 3 and unlikeCount 2
                    // become likeCount 4, unlikeCount 1 and reaction "like".
                    AppCommentActionView actionView = (AppCommentActionView) target;
                    boolean liked = "like".equals(actionView.reaction);
                    boolean unliked = "unlike".equals(actionView.reaction);
                    AppCommentActionView.OnActionListener listener = actionView.listener;
                    // onAction receives the new liked state. If it returns false, nothing changes.
                    // With no listener, the change applies locally.
                    if (listener == null || listener.onAction("like", !liked)) {
                        if (!liked) {
                            actionView.likeCount++;
                            // switching from "unlike" to "like" removes the previous unlike
                            if (unliked) {
                                int unlikeCount = actionView.unlikeCount;
                                if (unlikeCount > 0) {
                                    unlikeCount--;
                                    actionView.unlikeCount = unlikeCount;
                                }
                            }
                            actionView.reaction = "like";
                        } else {
                            // Clamped so a stale count never goes below 0. unlikeCount is guarded
                            // the same way above.
                            actionView.likeCount = Math.max(0, actionView.likeCount - 1);
                            actionView.reaction = null;
                        }
                        actionView.refresh();
                    }
                    return;
                }
        }
    }
}
