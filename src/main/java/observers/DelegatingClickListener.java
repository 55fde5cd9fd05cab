package observers;

import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.s0_2;
import androidx.navigation.fragment.NavHostFragment;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;
import app.checks.CallbackAdapter;
import app.dialog.CommonDialog;
import app.dialog.flow.ButtonStyle;
import app.dialog.flow.DialogFlow;
import app.dialog2.FlowCallback;
import app.rewards.ui.RewardsHomeBinder;
import app.ui.inputlayout.ClearableInputLayout;
import com.beldetix.zhuanqubao.core.auth.ui.PrivacyBottomDialogFragment;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieWelcomeDialogFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import com.beldetix.zhuanqubao.feature.rewards.invite.records.ui.InviteRewardsFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.AboutFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppPreviewFullscreenFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardArrivedDialogFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardMultipliedDialogFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerWindowView;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;
import com.quguo.qumiao.R;

/**
 * Kind picks the handler, and target must match that branch's cast. Any kind above 21 falls to the
 * default and expects a StoreDownloadButton.
 */
public final class DelegatingClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DelegatingClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                RewardsCashHistoryFragment.onDelegatedClick((RewardsCashHistoryFragment) target, view);
                return;
            case 1:
                PrivacyBottomDialogFragment.onDeclineClick((PrivacyBottomDialogFragment) target, view);
                return;
            case 2:
                NovelListFragment.onCategoryFilterClicked((NovelListFragment) target, view);
                return;
            case 3:
                NewbieWelcomeDialogFragment newbieDialog = (NewbieWelcomeDialogFragment) target;
                androidx.room.b_2 holder = newbieDialog.viewModelHolder;
                if (holder != null) {
                    // The holder is cleared before it runs, so a repeated click cannot run it
                    // twice.
                    newbieDialog.viewModelHolder = null;
                    holder.run();
                }
                newbieDialog.dismiss();
                return;
            case 4:
                AboutFragment.onBackClicked((AboutFragment) target, view);
                return;
            case 5:
                SettingFragment.handleAboutClick((SettingFragment) target, view);
                return;
            case 6:
                UploadLogcatFragment.handleTitleBarClick((UploadLogcatFragment) target, view);
                return;
            case 7:
                CalloutRewardArrivedDialogFragment.onLoginClicked((CalloutRewardArrivedDialogFragment) target, view);
                return;
            case 8:
                CalloutRewardMultipliedDialogFragment multipliedDialog = (CalloutRewardMultipliedDialogFragment) target;
                FragmentActivity activity = multipliedDialog.getActivity();
                // Navigation happens only if the host activity implements DialogFlowListener. The
                // dialog is dismissed either way.
                if (activity instanceof DialogFlow.DialogFlowListener) {
                    DialogFlow.DialogFlowListener listener = (DialogFlow.DialogFlowListener) activity;
                    Uri cashUri = Uri.parse("app://rewards/getCash");
                    listener.onDialogFlowNavigate(new DialogFlow.DialogFlowNavigateEvent(cashUri));
                }
                multipliedDialog.dismiss();
                return;
            case 9: {
                StoreBannerWindowView bannerWindow = (StoreBannerWindowView) target;
                int size = bannerWindow.pagerAdapter.items.size();
                if (size == 0) {
                    return;
                }
                // Steps one page forward. On the last page, for example page 4 of 5, this gives 5
                // and nothing happens, so there is no wrap-around.
                int next = bannerWindow.pager.getCurrentItem() + 1;
                if (next >= 0 && next < size) {
                    bannerWindow.pager.b(next, true);
                }
                return;
            }
            case 10:
                MineDownloadManagerFragment.onBatchActionClick((MineDownloadManagerFragment) target, view);
                return;
            case 11:
                MineDramaFragment.handleLoginClick((MineDramaFragment) target, view);
                return;
            case 12:
                MineHomeFragment.onDelegatedClick((MineHomeFragment) target, view);
                return;
            case 13:
                ClearableInputLayout inputLayout = (ClearableInputLayout) target;
                EditText editText = inputLayout.editText;
                // Without an EditText, neither the clearing nor the notification happens.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    inputLayout.clearAndNotify();
                }
                return;
            case 14:
                ((StoreSearchBar) target).searchInput.setText("");
                return;
            case 15:
                CommonDialog commonDialog = (CommonDialog) target;
                // This mirrors the secondary button but uses the primary style and onFlowStart.
                // The callback runs before dismissal.
                commonDialog.applyStyle(ButtonStyle.PRIMARY);
                FlowCallback callback = commonDialog.listener;
                if (callback != null) {
                    callback.onFlowStart();
                }
                commonDialog.dismiss();
                return;
            case 16:
                RewardsHomeFragment fragment = ((RewardsHomeBinder) target).listener.fragment;
                // A logged-out user is sent to login with code 8 and does not navigate.
                if (!fragment.isLoggedIn()) {
                    fragment.requestLogin(8);
                    return;
                }
                // NavController throws IllegalArgumentException when the action is unknown from
                // the current destination, for example on a second click after navigation already
                // left. The click is then ignored.
                try {
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_rewardsHome_to_inviteRewards, null);
                } catch (IllegalArgumentException e) {
                }
                return;
            case 17:
                AppCommentDetailFragment.handleReplySend((AppCommentDetailFragment) target, view);
                return;
            case 18:
                AppCommentListView commentListView = (AppCommentListView) target;
                // The comment listener is expected to be a CallbackAdapter whose target is an
                // AppDetailFragment.
                if (commentListView.commentListener != null) {
                    AppDetailFragment.onCommentMoreClicked((AppDetailFragment) ((CallbackAdapter) commentListView.commentListener).target);
                }
                return;
            case 19:
                AppDetailFragment.onDeveloperRowClicked((AppDetailFragment) target, view);
                return;
            case 20:
                Fragment previewFragment = (AppPreviewFullscreenFragment) target;
                // A click arriving after the fragment was removed does nothing.
                if (previewFragment.isAdded()) {
                    NavHostFragment.findNavController(previewFragment).o();
                }
                return;
            case 21:
                InviteRewardsFragment.onTitleBarBackClicked((InviteRewardsFragment) target, view);
                return;
            default:
                StoreDownloadButton downloadButton = (StoreDownloadButton) target;
                // Without a binder, the click neither reports nor changes state. Analytics also
                // needs the listener and appInfo, but the state change below does not.
                if (downloadButton.binder != null) {
                    StoreDownloadButton.ActionListener actionListener = downloadButton.listener;
                    if (actionListener != null) {
                        StoreDownloadButton.DownloadButtonState buttonState = downloadButton.state;
                        StoreBannerView bannerView = (StoreBannerView) ((s0_2) actionListener).a;
                        AppInfo appInfo = bannerView.appInfo;
                        if (appInfo != null) {
                            // Any analytics failure is swallowed, so the button still advances its
                            // state.
                            try {
                                StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(bannerView.getContext());
                                String sheetType = StoreBannerSharedViewModel.sheetTypeOf(bannerView.sheetType, bannerView.callouts);
                                // Branches follow the declaration order of DownloadButtonState.
                                // Reordering that enum changes which event is sent.
                                switch (buttonState.ordinal()) {
                                    case 0:
                                        MultiCallback download = StoreAnalytics.buildAppParams(appInfo, sheetType);
                                        download.putIfPresent("action", "download");
                                        analytics.sendEvent(download.copyMap(), "outcall_sheet_download_click");
                                        break;
                                    case 1:
                                    case 2:
                                        int progress = bannerView.progressPercent;
                                        // At 100% no pause event is sent.
                                        if (progress < 100) {
                                            MultiCallback pause = StoreAnalytics.buildAppParams(appInfo, sheetType);
                                            pause.putIfPresent("action", "pause");
                                            pause.putIfPresent("progress", progress);
                                            analytics.sendEvent(pause.copyMap(), "outcall_sheet_pause_click");
                                            break;
                                        } else {
                                            break;
                                        }
                                    case 3:
                                        int progress2 = bannerView.progressPercent;
                                        MultiCallback resume = StoreAnalytics.buildAppParams(appInfo, sheetType);
                                        resume.putIfPresent("action", "resume");
                                        resume.putIfPresent("progress", progress2);
                                        // Resume reports under the same event name as pause. Only
                                        // the action value tells them apart.
                                        analytics.sendEvent(resume.copyMap(), "outcall_sheet_pause_click");
                                        break;
                                    case 4:
                                        analytics.sendEvent(StoreAnalytics.buildAppParams(appInfo, sheetType).copyMap(), "outcall_sheet_install_click");
                                        break;
                                    case 5:
                                        analytics.sendEvent(StoreAnalytics.buildAppParams(appInfo, sheetType).copyMap(), "outcall_sheet_open_click");
                                        break;
                                    case 6:
                                        MultiCallback update = StoreAnalytics.buildAppParams(appInfo, sheetType);
                                        update.putIfPresent("action", "update");
                                        // Update reports under the download event name, with
                                        // action "update".
                                        analytics.sendEvent(update.copyMap(), "outcall_sheet_download_click");
                                        break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    // The next state is derived from the state before the click. A null result
                    // leaves the button unchanged.
                    StoreDownloadButton.DownloadButtonState nextState = downloadButton.binder.resolveState(downloadButton.state);
                    if (nextState != null) {
                        downloadButton.setState(nextState);
                    }
                }
        }
    }
}
