package observers;

import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import com.beldetix.zhuanqubao.core.auth.ui.LoginFragment;
import com.beldetix.zhuanqubao.core.csj.remote.CsjSignResponse;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadGroup;
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui.RewardsCashHistoryFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.data.WatchRecordSyncer;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListViewModel;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsGate;
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment;
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment;

import event.AuthEvent;
import event.AuthEventHolder;
import csj.CsjLoginCoordinator;
import csj.CsjSignRetryEvent;
import csj.CsjSignSuccessEvent;
import filter.ShortPlayFilter;
import plugin.PluginReadiness;
import resource.Resource;
import sdk.EventListener;
import sdk.EventListenerOptional;
import sdk.NovelSdkService;
import session.AuthState;
import app.keyvalue.KeyValueStorage;

import java.util.List;
import java.util.Optional;

import retrofit2.Call;

/** Dispatches LiveData observer callbacks to their targets by kind. */
public final class ObserverDispatchE implements Observer {
    /**
     * Pairs with target: each kind casts target to one fixed class, so a mismatched pair fails
     * with ClassCastException on the first delivery. Any kind outside 0 to 15 takes the default
     * branch.
     */
    public final int kind;
    public final Object target;

    public ObserverDispatchE(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Value is cast unchecked per branch. A null value passes every cast and reaches the handler
     * as null.
     */
    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0 -> RewardsCashHistoryFragment.onAmountChanged(
                    (RewardsCashHistoryFragment) target, (Long) value);
            case 1 -> LoginFragment.onAuthEvent(
                    (LoginFragment) target, (AuthEventHolder) value);
            case 2 -> com.beldetix.zhuanqubao.core.ui.BaseBindingFragment.observeProvidedLoadState(
                    (com.beldetix.zhuanqubao.core.ui.BaseBindingFragment) target, (LifecycleOwner) value);
            case 3 -> NovelListFragment.onNovelsChanged(
                    (NovelListFragment) target, (List) value);
            case 4 -> SettingFragment.onAuthStateChanged(
                    (SettingFragment) target, (AuthState) value);
            case 5 -> {
                // Uploads pending records when the state goes from logged out to logged in.
                var syncer = (WatchRecordSyncer) target;
                AuthState state = (AuthState) value;
                // A null state counts as logged out.
                boolean nowLoggedIn = state != null && state.loggedIn;
                Boolean before;
                // The old flag is read and replaced in one locked step, so two deliveries racing
                // on the same syncer cannot both see the same previous value.
                synchronized (syncer.lock) {
                    before = syncer.loggedIn;
                    syncer.loggedIn = nowLoggedIn;
                }
                // Uploads only on a real false-to-true change. A null previous flag means no state
                // was seen yet, so the first login seen after start does not upload. equals also
                // avoids unboxing that null.
                if (Boolean.FALSE.equals(before) && nowLoggedIn) {
                    syncer.uploadPendingRecords();
                }
            }
            case 6 -> StoreSearchFragment.onHotWordsResult(
                    (StoreSearchFragment) target, (Resource) value);
            case 7 -> {
                // Resets the gate or clears stored claim markers, depending on the auth event type.
                BannerRewardsGate gate = (BannerRewardsGate) target;
                AuthEventHolder holder = (AuthEventHolder) value;
                KeyValueStorage store = gate.storage;
                AuthEvent authEvent = holder == null ? null : (AuthEvent) holder.content;
                if (authEvent != null) {
                    // Branches on the enum's declared position, so reordering its constants
                    // changes which branch runs. All other positions do nothing.
                    int ordinal = authEvent.type.ordinal();
                    if (ordinal == 1) {
                        gate.reset(gate.initialValue);
                    } else if (ordinal == 3) {
                        // Each key with the prefix is passed on with the prefix removed, e.g.
                        // "claim_ts_42" becomes "42". "wclaim_ts_" keys never match this prefix,
                        // so the two loops never see the same key.
                        for (Object key : store.keys()) {
                            String k = (String) key;
                            if (k != null && k.startsWith("claim_ts_")) {
                                gate.clearClaim(k.substring("claim_ts_".length()));
                            }
                        }
                        // keys() is read again here rather than reused, so this pass sees the
                        // store after the first loop has run.
                        for (Object key : store.keys()) {
                            String k = (String) key;
                            if (k != null && k.startsWith("wclaim_ts_")) {
                                gate.clearWatchClaim(k.substring("wclaim_ts_".length()));
                            }
                        }
                    }
                }
            }
            case 8 -> MineDownloadManagerFragment.onDownloadsChanged(
                    (MineDownloadManagerFragment) target, (List) value);
            case 9 -> MineDramaFragment.onRecordsChanged(
                    (MineDramaFragment) target, (List) value);
            case 10 -> MineNovelFragment.onAuthStateChanged(
                    (MineNovelFragment) target, (AuthState) value);
            case 11 -> IxdaTraListFragment.onFilterChanged(
                    (IxdaTraListFragment) target, (ShortPlayFilter) value);
            case 12 -> IxdaTraListViewModel.onPluginReadinessChanged(
                    (IxdaTraListViewModel) target, (PluginReadiness) value);
            case 13 -> FeedbackHomeFragment.onThreadGroupChanged(
                    (FeedbackHomeFragment) target,
                    (FeedbackThreadGroup) value);
            case 14 -> AppCommentDetailFragment.onLoadingChanged((AppCommentDetailFragment) target, (Boolean) value);
            case 15 -> AppCommentListFragment.onCommentsChanged((AppCommentListFragment) target, (List) value);
            default -> {
                // Starts on login; on logout cancels the pending sign call and notifies the listeners.
                CsjLoginCoordinator c = (CsjLoginCoordinator) target;
                AuthState state = (AuthState) value;
                // A null state counts as logged out, as in kind 5.
                boolean now = state != null && state.loggedIn;
                Boolean before;
                synchronized (c.lock) {
                    before = c.loggedIn;
                    c.loggedIn = now;
                }
                // On the first state seen, only a logged-in state acts. A first logged-out state
                // just records the flag.
                if (before == null) {
                    if (now) c.onLoggedIn();
                } else if (!before && now) {
                    c.onLoggedIn();
                } else if (before && !now) {
                    // The pending call is taken and cleared under the same lock that guards
                    // signCall. The null check skips the cancel when no call is in flight.
                    synchronized (c.lock) {
                        Call<CsjSignResponse> toCancel = c.signCall;
                        if (toCancel != null) {
                            toCancel.cancel();
                            c.signCall = null;
                        }
                    }
                    // Runs only after any pending sign call has been cancelled.
                    c.onLoggedOut();
                    Optional<EventListenerOptional> ol = c.eventListener;
                    if (ol.isPresent()) {
                        EventListener el = ol.get();
                        // Each listener gets its event only when it is both enabled and ready.
                        // Otherwise nothing is sent here.
                        if (el.isEnabled() && el.isReady()) {
                            el.dispatch(new CsjSignRetryEvent());
                        }
                    }
                    Optional<NovelSdkService> os = c.novelSdkService;
                    if (os.isPresent()) {
                        EventListener el = os.get();
                        if (el.isEnabled() && el.isReady()) {
                            el.dispatch(new CsjSignSuccessEvent());
                        }
                    }
                }
            }
        }
    }
}
