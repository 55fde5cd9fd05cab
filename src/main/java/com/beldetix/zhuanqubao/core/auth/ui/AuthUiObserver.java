package com.beldetix.zhuanqubao.core.auth.ui;

import androidx.lifecycle.Observer;
import androidx.lifecycle.m_2;

import com.beldetix.zhuanqubao.core.csj.remote.CsjSignResponse;
import com.beldetix.zhuanqubao.core.ui.BindingStateFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment;
import com.beldetix.zhuanqubao.feature.rewards.invite.records.ui.InviteRewardsFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraWatchRecordSyncer;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDramaFragment;
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment;

import java.util.List;
import java.util.Optional;

import retrofit2.Call;

import account.AuthState;
import auth.Event;
import invite.InviteRewardsResult;
import app.result.Result;
import sdk.PrimarySdkSession;
import sdk.SdkSession;
import sdk.SecondarySdkSession;
import sign.PrimaryLogoutCallback;
import sign.SecondaryLogoutCallback;
import sign.SignSyncController;

/**
 * Shared observer that forwards each update to the handler selected by {@code caseIndex}.
 */
public final class AuthUiObserver implements Observer {
   /**
    * Selects the handler: 0 to 15 have their own cases, and any other value goes to the
    * invite-rewards handler. The target must have the type that case casts to.
    */
   public final int caseIndex;
   public final Object target;

   public AuthUiObserver(int caseIndex, Object target) {
      this.caseIndex = caseIndex;
      this.target = target;
   }

   @Override
   public final void onChanged(Object value) {
      // Each case casts both target and value. If caseIndex does not match the LiveData's value
      // type, a ClassCastException is thrown, but only when the first update arrives.
      switch (this.caseIndex) {
         case 0:
            LoginFragment.onAuthEvent((LoginFragment) this.target, (Event) value);
            return;
         case 1:
            BindingStateFragment.onLifecycleChanged((BindingStateFragment) this.target, (m_2) value);
            return;
         case 2:
            NovelListFragment.onLoadingChanged((NovelListFragment) this.target, (Boolean) value);
            return;
         case 3:
            RewardsGetCashFragment.onAuthEvent((RewardsGetCashFragment) this.target, (Event) value);
            return;
         case 4:
            SettingFragment.onAuthStateChanged((SettingFragment) this.target, (AuthState) value);
            return;
         case 5: {
            IxdaTraWatchRecordSyncer syncer = (IxdaTraWatchRecordSyncer) this.target;
            AuthState authState = (AuthState) value;
            boolean loggedIn;
            // A null state counts as logged out.
            if (authState != null && authState.loggedIn) {
               loggedIn = true;
            } else {
               loggedIn = false;
            }
            Boolean previous;
            // Reads the previous value and stores the new one as a single step under the syncer's
            // lock, so two updates cannot both see the same previous value.
            synchronized (syncer.lock) {
               previous = syncer.lastLoggedIn;
               syncer.lastLoggedIn = loggedIn;
            }
            // Sync only when the user goes from logged out to logged in.
            if (Boolean.FALSE.equals(previous) && loggedIn) {
               // Reached only on a false-to-true change. The first update leaves previous null, so
               // it never syncs here, even when already logged in.
               syncer.sync();
            }
            return;
         }
         case 6:
            StoreHomeFragment.onLoadingChanged((StoreHomeFragment) this.target, (Boolean) value);
            return;
         case 7:
            StoreSearchFragment.onResult((StoreSearchFragment) this.target, (Result) value);
            return;
         case 8:
            MineDownloadManagerFragment.onDownloadsChanged((MineDownloadManagerFragment) this.target, (List) value);
            return;
         case 9:
            MineDramaFragment.onDramasChanged((MineDramaFragment) this.target, (List) value);
            return;
         case 10:
            MineNovelFragment.onAuthStateChanged((MineNovelFragment) this.target, (AuthState) value);
            return;
         case 11:
            IxdaTraListFragment.onShortPlaysChanged((IxdaTraListFragment) this.target, (List) value);
            return;
         case 12:
            AppCommentDetailFragment.onLoadingChanged((AppCommentDetailFragment) this.target, (Boolean) value);
            return;
         case 13:
            AppCommentListFragment.onCommentsChanged((AppCommentListFragment) this.target, (List) value);
            return;
         case 14: {
            SignSyncController controller = (SignSyncController) this.target;
            AuthState authState = (AuthState) value;
            boolean loggedIn;
            if (authState != null && authState.loggedIn) {
               loggedIn = true;
            } else {
               loggedIn = false;
            }
            Boolean previous;
            synchronized (controller.lock) {
               previous = controller.lastLoggedIn;
               controller.lastLoggedIn = loggedIn;
            }
            // Unlike case 5, the first update after creation requests a sign if the user is
            // already logged in.
            if (previous == null) {
               if (loggedIn) {
                  controller.requestSign();
               }
            } else if (!previous && loggedIn) {
               controller.requestSign();
            } else if (previous && !loggedIn) {
               // On logout: cancel the pending sign request and log out of the SDK sessions.
               synchronized (controller.lock) {
                  // Cancels the call and clears the reference under the same lock that guards
                  // signCall.
                  Call<CsjSignResponse> signCall = controller.signCall;
                  if (signCall != null) {
                     signCall.cancel();
                     controller.signCall = null;
                  }
               }
               controller.clearSign();
               Optional<PrimarySdkSession> primarySession = controller.primarySession;
               if (primarySession.isPresent()) {
                  SdkSession session = primarySession.get();
                  // Logs out only sessions that are initialized and logged in. Absent or idle
                  // sessions are skipped.
                  if (session.isInitialized() && session.isLoggedIn()) {
                     session.logout(new PrimaryLogoutCallback());
                  }
               }
               Optional<SecondarySdkSession> secondarySession = controller.secondarySession;
               if (secondarySession.isPresent()) {
                  SdkSession session = secondarySession.get();
                  if (session.isInitialized() && session.isLoggedIn()) {
                     session.logout(new SecondaryLogoutCallback());
                  }
               }
            }
            return;
         }
         case 15:
            StoreAppListFragment.onResult((StoreAppListFragment) this.target, (Result) value);
            return;
         // Handles index 16 and any other index without its own case.
         default:
            InviteRewardsFragment.onInviteRewardsResult((InviteRewardsFragment) this.target, (InviteRewardsResult) value);
            return;
      }
   }
}
