package app.task;

import android.media.SoundPool;

import androidx.appcompat.widget.Toolbar;

import com.beldetix.zhuanqubao.feature.feedback.history.viewmodel.FeedbackHistoryViewModel;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppDetailViewModel;
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel;
import com.beldetix.zhuanqubao.feature.store.home.viewmodel.StoreHomeViewModel;

import app.kvstore.CachedKeyValueStore;
import app.util4.SoundPlayer;

/**
 * Runs one fixed action chosen by kind. The target must be the type its case casts to, or the cast
 * throws ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> ((StoreHomeViewModel) target).retryFromHomeTab();
            case 9 -> ((AppStartupCheckViewModel) target).markWelcomeDialogShown();
            case 15 -> {
                // Nothing happens when the toolbar has no expanded action view.
                ((Toolbar) target).collapseActionView();
            }
            case 17 -> {
                ((FeedbackHistoryViewModel) target).loadFeedbackList();
            }
            case 19 -> {
                ((AppDetailViewModel) target).retry();
            }
            case 20 -> {
                SoundPlayer player = (SoundPlayer) target;
                // initialize runs before soundPool and loadedSoundId are read. An id of 0 counts
                // as not loaded, and nothing plays.
                player.initialize();
                SoundPool localSoundPool = player.soundPool;
                int localSoundId = player.loadedSoundId;
                if (localSoundPool != null && localSoundId != 0) {
                    try {
                        // Left and right volume 1, priority 1, loop 0 (play once), rate 1. An
                        // exception from play is ignored.
                        localSoundPool.play(localSoundId, 1f, 1f, 1, 0, 1f);
                    } catch (Exception e) {
                    }
                }
            }
            case 27 -> {
                CachedKeyValueStore store = (CachedKeyValueStore) target;
                try {
                    // Only the "auth_store" namespace is cleared. Failures are swallowed.
                    store.dao.clearNamespace("auth_store");
                } catch (Exception e) {
                    e.toString();
                }
            }
            // The other indexes (login/WeChat auth, exposure, scheduler, plugin bootstrap, installed
            // packages report, self-update listener with its constructor, check-in reload and more):
            // no call site builds them any more. Indexes 16 (download task count) and 18 (comment list scroll)
            // are built only by ReloadCallback and CommentListUpdateRunnable, which nothing creates.
        }
    }
}
