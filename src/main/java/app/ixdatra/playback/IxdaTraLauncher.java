/*
 * Starts playback of a drama episode once a plugin-backed player runtime is ready.
 * waitForPlayerReady polls the player's state on the main thread and, when it reaches READY, calls
 * playEpisode, which validates the drama id, reads the unlock count from remote config and hands
 * the built IxdaTraArgs to IxdaTraPlayerLauncher. The loading dialog passed in is dismissed on
 * every terminal branch of the poll.
 */
package app.ixdatra.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.quguo.qumiao.R;

import app.dialog.DialogManager;
import app.feedback.ToastHelper;
import app.startup2.RemoteConfigStore;

import plugin.ShadowPluginBootstrap;

import ixdatra.IxdaTraArgs;
import ixdatra.IxdaTraPlayerLauncher;

import java.util.Objects;

public final class IxdaTraLauncher {
    public final ShadowPluginBootstrap player;
    public final IxdaTraPlaybackBuilder playbackBuilder;
    /**
     * Bound to the main looper so every repeated poll runs on the UI thread, where the dialog and
     * toast are touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only ever cleared in this class, once on each exit of the poll.
     */
    public boolean loadingActive = false;

    public IxdaTraLauncher(ShadowPluginBootstrap player, IxdaTraPlaybackBuilder playbackBuilder) {
        this.player = player;
        this.playbackBuilder = playbackBuilder;
    }

    /**
     * Re-checks every 150 ms on the main thread. It stops when the owner is destroyed, plays when
     * the player is READY, and shows a retry toast when the player is neither ready nor loading. Every exit clears
     * loadingActive and dismisses the dialog.
     */
    public final void waitForPlayerReady(@NonNull LifecycleOwner owner, @NonNull Context context, @NonNull DialogManager.DialogHandle loadingDialog,
                                         long dramaId, long fromGid, int playIndex) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            loadingActive = false;
            loadingDialog.dismiss();
            return;
        }
        if (player.state == ShadowPluginBootstrap.BootstrapState.READY) {
            loadingActive = false;
            loadingDialog.dismiss();
            playEpisode(context, dramaId, fromGid, playIndex);
            return;
        }
        if (!player.isLoading()) {
            Objects.toString(player.state);
            loadingActive = false;
            loadingDialog.dismiss();
            ToastHelper.showToastRes(context, R.string.ixdatra_sdk_loading_retry, Toast.LENGTH_SHORT);
            return;
        }
        // Poll until the player runtime is ready or the owner is destroyed
        mainHandler.postDelayed(() -> waitForPlayerReady(owner, context, loadingDialog, dramaId, fromGid, playIndex), 150L);
    }

    /**
     * Throws IllegalArgumentException for a non-positive dramaId before any config is read. Unlike
     * IxdaTraPlaybackBuilder.buildPlayRequest, it sets no freeSet and reads no stored resume
     * position.
     */
    public final void playEpisode(@NonNull Context context, long dramaId, long fromGid, int playIndex) {
        IxdaTraPlaybackBuilder builder = playbackBuilder;
        if (dramaId <= 0L) {
            throw new IllegalArgumentException(builder.appContext.getString(R.string.ixdatra_play_invalid_id));
        }
        IxdaTraArgs.Builder playRequest = new IxdaTraArgs.Builder(dramaId, fromGid);
        RemoteConfigStore config = builder.playerConfig;
        config.load();
        String lockSetCountValue = config.ixdatraUnlockNum;
        Integer parsedLockSetCount;
        // A missing, non-numeric or negative unlock value falls back to 2; surrounding spaces are
        // trimmed, so " 5 " gives 5.
        if (lockSetCountValue != null) {
            try {
                int parsed = Integer.parseInt(lockSetCountValue.trim());
                if (parsed >= 0) {
                    parsedLockSetCount = parsed;
                } else {
                    parsedLockSetCount = null;
                }
            } catch (NumberFormatException e) {
                parsedLockSetCount = null;
            }
        } else {
            parsedLockSetCount = null;
        }
        int lockSetCount;
        if (parsedLockSetCount == null) {
            lockSetCount = 2;
        } else {
            lockSetCount = parsedLockSetCount;
        }
        // A configured 0 leaves lockSet unset on the builder instead of setting it to 0.
        if (lockSetCount > 0) {
            playRequest.lockSet = lockSetCount;
        }
        // Zero or negative indexes leave the builder's own default play index in place.
        if (playIndex > 0) {
            playRequest.playIndex = playIndex;
        }
        IxdaTraPlayerLauncher.launch(context, playRequest.build());
    }
}
