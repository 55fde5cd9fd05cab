package androidx.room;

import app.download3.DownloadManager;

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
         case 7:
            StoreSearchFragment.focusSearchBar((StoreSearchFragment)this.b);
            return;
         // Indexes 0 (Room InvalidationTracker), 1 (QueryInterceptorStatement), 2 (LottieDrawable),
         // 3 (LottieTask) and 14 (WorkManager constraint controller start) were library lambdas;
         // the libraries run their own copies.
         // Indexes 4-6, 8-13 and 15-21 and the default (mine tab visible, usage start, welcome
         // dialog shown, self-update cancel, milestone popup, input relayout, feedback list,
         // comment list scroll, app detail retry, snap, login cancel, WeChat send failure, auth
         // store clear, foreground install refresh, download auto-resume, download cancel, OAID
         // supplement): no call site builds them any more.
         case 27:
            // Posted by app.download3 CanceledTask / FailedTask (the numbering of the Kotlin copy
            // of this group, androidx.room.TaggedRunnable).
            ((DownloadManager.DownloadListener)this.b).onCanceled();
            return;
      }
   }
}
