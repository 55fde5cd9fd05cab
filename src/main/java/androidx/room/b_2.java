package androidx.room;

import app.keyvalue.KeyValueStoreImpl;
import app.recycler.snap.SnapScrollHelper;
import app.store.download.AppDownloadManager;

import com.google.android.material.textfield.TextInputLayout;
import com.beldetix.zhuanqubao.feature.feedback.history.viewmodel.FeedbackHistoryViewModel;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailViewModel;
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;

/**
 * Index a selects the action and b is cast to the type that case expects. Any index not listed
 * does nothing.
 */
public final class b_2 implements Runnable {
   public final int a;
   public final Object b;

   public b_2(int index, Object target) {
      this.a = index;
      this.b = target;
   }

   @Override
   public final void run() {
      switch (this.a) {
         case 6:
            ((AppStartupCheckViewModel)this.b).markWelcomeDialogShown();
            return;
         case 7:
            StoreSearchFragment.focusSearchBar((StoreSearchFragment)this.b);
            return;
         case 10:
            ((TextInputLayout)this.b).getEditText().requestLayout();
            return;
         case 11:
            FeedbackHistoryViewModel vm2 = (FeedbackHistoryViewModel)this.b;
            vm2.loadFeedbackList();
            return;
         case 13:
            ((AppDetailViewModel)this.b).retry();
            return;
         case 15:
            SnapScrollHelper helper = (SnapScrollHelper)this.b;
            helper.scheduleSnap();
            return;
         case 18:
            KeyValueStoreImpl kv2 = (KeyValueStoreImpl) this.b;
            try {
               // A failure to clear the "auth_store" namespace is swallowed, and the task still
               // returns normally.
               kv2.delegate.clearNamespace("auth_store");
            } catch (Exception e) {
               e.toString();
            }
            return;
         case 21:
            ((AppDownloadManager.DownloadCallback)this.b).onCanceled();
            return;
         // Index 27 (listener.onCanceled()) is posted only by app.download3 CanceledTask / FailedTask, the left-out second download stack.
         // Indexes 0-3 and 14 were library lambdas (Room InvalidationTracker, QueryInterceptorStatement,
         // LottieDrawable, LottieTask, WorkManager constraint controller start); the libraries run their
         // own copies. Indexes 4, 5, 8, 9, 12, 16, 17, 19, 20 and the default (mine tab visible, usage
         // start, self-update cancel, milestone popup, comment list scroll, login cancel, WeChat send
         // failure, foreground install refresh, download auto-resume, OAID supplement): no call site
         // builds them any more.
      }
   }
}
