package com.beldetix.zhuanqubao.core.auth.ui;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.core.csj.remote.CsjSignResponse;

import retrofit2.Call;

import session.AuthState;
import sign.SignSyncController;

/**
 * Shared observer that forwards each update to the handler selected by {@code caseIndex}.
 */
public final class AuthUiObserver implements Observer {
   /**
    * Selects the handler: 14 (SignSyncController's login-state observer) is the one a call site
    * builds; any other value does nothing. The target must have the type that case casts to.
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
            synchronized (controller.stateLock) {
               previous = controller.lastResult;
               controller.lastResult = loggedIn;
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
               // On logout: cancel the pending sign request and drop the stored sign.
               synchronized (controller.stateLock) {
                  // Cancels the call and clears the reference under the same lock that guards
                  // signCall.
                  Call<CsjSignResponse> signCall = controller.signCall;
                  if (signCall != null) {
                     signCall.cancel();
                     controller.signCall = null;
                  }
               }
               controller.resetState();
            }
            return;
         }
         // The other indexes (login and cash-out auth events, lifecycle, novel/store/comment loading,
         // settings and mine login states, watch-record sync, search and app-list results, download,
         // drama and drama-list updates, invite rewards): no call site builds them any more.
      }
   }
}
