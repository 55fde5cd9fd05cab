package app.observers;

import android.os.Handler;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.dialog.ChoiceDialog;
import app.dialog.ConfirmDialog;
import app.dialog.flow.DialogCallback;
import app.dialog.flow.ButtonStyle;
import app.task.TaskRunnable;
import app.ui.widget.RewardsHomeClickBinder;
import app.update.UpdateFragment;
import app.update.UpdateState;
import app.update.VerifyTask;

import com.beldetix.zhuanqubao.AdapterListener;
import com.beldetix.zhuanqubao.core.auth.ui.PrivacyBottomDialogFragment;
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardActionDialog;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.AboutFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppPreviewFullscreenFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;
import com.quguo.qumiao.R;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * One listener class shared by many screens. The target must match the type that kind's branch
 * casts to, otherwise the click throws ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    // Routes the click to the handler selected by kind
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment.onTitleBarBackClick((com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment) this.target, view);
                return;
            case 1:
                PrivacyBottomDialogFragment.dispatchDeclineClick((PrivacyBottomDialogFragment) this.target, view);
                return;
            case 2:
                NovelListFragment.onTitleBarBackClick((NovelListFragment) this.target, view);
                return;
            case 3:
                RewardsGetCashFragment.onHistoryClick((RewardsGetCashFragment) this.target, view);
                return;
            case 4: {
                RewardActionDialog dialog = (RewardActionDialog) this.target;
                TaskRunnable action = dialog.pendingAction;
                if (action != null) {
                    // The action is cleared before it runs, so a repeat click before dismissal
                    // cannot run it twice.
                    dialog.pendingAction = null;
                    action.run();
                }
                dialog.dismiss();
                return;
            }
            case 5:
                AboutFragment.onTitleBarBackClick((AboutFragment) this.target, view);
                return;
            case 6:
                SettingFragment.onAboutRowClick((SettingFragment) this.target, view);
                return;
            case 7:
                UploadLogcatFragment.onTitleBarBackClick((UploadLogcatFragment) this.target, view);
                return;
            case 8:
                MineDownloadManagerFragment.onBatchActionClick((MineDownloadManagerFragment) this.target, view);
                return;
            case 9:
                MineDramaFragment.onLoginClick((MineDramaFragment) this.target, view);
                return;
            case 10:
                MineHomeFragment.onSettingClick((MineHomeFragment) this.target, view);
                return;
            case 11: {
                UpdateFragment fragment = (UpdateFragment) this.target;
                UpdateState state = fragment.state;
                if (state != null) {
                    // Ordinal 2 takes the install path. Ordinals 0 and 4 fall through to the
                    // download start. Every other ordinal is ignored.
                    int ordinal = state.stage.ordinal();
                    if (ordinal != 0) {
                        if (ordinal == 2) {
                            UpdateState current = fragment.state;
                            // This ties ordinal 2 to INSTALL. Reordering the enum makes this
                            // branch throw.
                            if (current.stage != UpdateState.Stage.INSTALL) {
                                throw new IllegalStateException("onInstallClicked from " + current.stage);
                            }
                            // The stage moves to VERIFYING and is rendered before verification
                            // starts, so the install button is left immediately.
                            current.stage = UpdateState.Stage.VERIFYING;
                            fragment.render();
                            UpdateState pending = fragment.state;
                            if (pending != null) {
                                Executor executor = fragment.executor;
                                if (executor != null) {
                                    Handler handler = fragment.mainHandler;
                                    if (handler != null) {
                                        File apkFile = fragment.apkFile;
                                        String expectedDigest = fragment.expectedDigest;
                                        // With no downloaded file there is nothing to check, so
                                        // the state is marked failed and redrawn.
                                        if (apkFile == null) {
                                            pending.markFailed();
                                            fragment.render();
                                            return;
                                        } else {
                                            // Verification runs on the fragment's executor, not on
                                            // the click thread.
                                            executor.execute(new VerifyTask(fragment, apkFile, expectedDigest, handler, pending));
                                            return;
                                        }
                                    }
                                }
                            }
                            return;
                        } else if (ordinal != 4) {
                            return;
                        }
                    }
                    UpdateState current = fragment.state;
                    UpdateState.Stage stage = current.stage;
                    // Only READY or RETRY may start a download, so the ordinals reaching here must
                    // correspond to those stages.
                    if (stage != UpdateState.Stage.READY && stage != UpdateState.Stage.RETRY) {
                        throw new IllegalStateException("onStartDownload from " + current.stage);
                    }
                    current.stage = UpdateState.Stage.DOWNLOADING;
                    // State and flag are updated and rendered before the callback, so the callback
                    // observes DOWNLOADING.
                    fragment.downloadStarted = true;
                    fragment.render();
                    UpdateFragment.Callback callback = fragment.callback;
                    if (callback != null) {
                        callback.onStartDownload();
                    }
                }
                return;
            }
            case 12:
                IxdaTraListFragment.onTitleBarBackClick((IxdaTraListFragment) this.target, view);
                return;
            case 13: {
                ConfirmDialog dialog = (ConfirmDialog) this.target;
                // The result is dispatched first, then the listener is called, and dismissal comes
                // last.
                dialog.dispatchResult(ButtonStyle.SECONDARY);
                DialogCallback callback = dialog.listener;
                if (callback != null) {
                    callback.onSecondaryClick();
                }
                dialog.dismiss();
                return;
            }
            case 14: {
                ChoiceDialog dialog = (ChoiceDialog) this.target;
                dialog.dispatchResult(ButtonStyle.PRIMARY);
                dialog.dismiss();
                return;
            }
            case 15:
                FeedbackHomeFragment.onDetailDeleteClicked((FeedbackHomeFragment) this.target, view);
                return;
            case 16: {
                RewardsHomeFragment fragment = ((RewardsHomeClickBinder) this.target).listener.fragment;
                if (!fragment.isLoggedIn()) {
                    // A logged-out user is sent to login with request code 8 instead of
                    // navigating.
                    fragment.requestLogin(8);
                } else {
                    try {
                        // NavController throws IllegalArgumentException when the action is not
                        // valid from the current destination, for example after a quick second
                        // tap. That exception is dropped.
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_rewardsHome_to_inviteRewards, null);
                    } catch (IllegalArgumentException unused) {
                    }
                }
                return;
            }
            case 17:
                AppCommentDetailFragment.onReplySendClick((AppCommentDetailFragment) this.target, view);
                return;
            case 18: {
                AppDetailFragment appDetailFragment;
                AppCommentListView.MoreClickListener listener = ((AppCommentListView) this.target).moreClickListener;
                if (listener != null) {
                    // The more-click listener must be an AdapterListener whose host is an
                    // AppDetailFragment. With no listener the click does nothing.
                    appDetailFragment = (AppDetailFragment) ((AdapterListener) listener).host;
                    AppDetailFragment.onCommentMoreClick(appDetailFragment);
                }
                return;
            }
            case 19:
                AppDetailFragment.onDeveloperClick((AppDetailFragment) this.target, view);
                return;
            // Every kind above 19, and any negative kind, lands here and is treated as a preview
            // fragment.
            default: {
                AppPreviewFullscreenFragment fragment = (AppPreviewFullscreenFragment) this.target;
                // A fragment that is not added has no nav host to look up, so the click is
                // ignored.
                if (fragment.isAdded()) {
                    NavHostFragment.findNavController(fragment).o();
                    return;
                }
                return;
            }
        }
    }
}
