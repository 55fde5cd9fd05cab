/*
 * Waits for the player plugin and then opens the IxdaTra player through IxdaTraNavigator.
 * awaitPlayerReady re-posts itself on the main looper until the lifecycle owner is destroyed, the
 * player reaches READY, or the player reports failure. Each of those exits clears retryPending and
 * dismisses the dialog. Only the READY exit goes on to launchPlayer. launchPlayer builds the
 * request from the ids, a retry count read from RemoteConfigStore and the UI play index.
 */
package ixdatra.launch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.dialog.DialogShower;
import app.init.RemoteConfigStore;
import app.shadow.ShadowPluginBootstrap;
import app.util4.ToastHelper;

import com.quguo.qumiao.R;

import java.util.Objects;

import ixdatra.request.IxdaTraNavigator;
import ixdatra.request.IxdaTraRequest;

public final class IxdaTraLauncher {
    public final ShadowPluginBootstrap player;
    public final IxdaTraRequestFactory requestFactory;
    /**
     * Bound to the main looper, so every poll after the first runs on the UI thread, whichever
     * thread made the first call.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean retryPending = false;

    public IxdaTraLauncher(ShadowPluginBootstrap player, IxdaTraRequestFactory requestFactory) {
        this.player = player;
        this.requestFactory = requestFactory;
    }

    /**
     * 轮询播放器插件状态，就绪后关闭弹窗并启动播放；失败或页面销毁时直接关闭弹窗
     */
    public final void awaitPlayerReady(LifecycleOwner owner, Context context, DialogShower.Dismissible dismiss, long ixdaTraId, long episodeId, int startPlayIndexFromUi) {
        // Checked before readiness, so a destroyed page stops the loop even if the player has just
        // become ready.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            retryPending = false;
            dismiss.dismiss();
            return;
        }
        if (player.state == ShadowPluginBootstrap.State.READY) {
            retryPending = false;
            dismiss.dismiss();
            launchPlayer(context, ixdaTraId, episodeId, startPlayIndexFromUi);
            return;
        }
        if (player.isFailed()) {
            Objects.toString(player.state);
            retryPending = false;
            dismiss.dismiss();
            ToastHelper.show(context, R.string.ixdatra_sdk_loading_retry, 0);
            return;
        }
        // Neither ready nor failed, so poll again in 150 ms with the same arguments. There is no
        // attempt limit, and the loop ends only through one of the three branches above.
        mainHandler.postDelayed(() -> awaitPlayerReady(owner, context, dismiss, ixdaTraId, episodeId, startPlayIndexFromUi), 150L);
    }

    /**
     * 启动短剧播放的核心方法
     * @param context Android上下文
     * @param ixdaTraId 短剧ID
     * @param episodeId 剧集ID
     * @param playIndex 播放集号
     * 
     * 该方法负责构造播放请求并通知短剧播放器启动播放
     * 重试次数取自远程配置，缺省为 2
     */
    public final void launchPlayer(Context context, long ixdaTraId, long episodeId, int playIndex) {
        IxdaTraRequestFactory factory = requestFactory;
        if (ixdaTraId <= 0L) {
            throw new IllegalArgumentException(factory.appContext.getString(R.string.ixdatra_play_invalid_id));
        }
        IxdaTraRequest.Builder builder = new IxdaTraRequest.Builder(ixdaTraId, episodeId);
        RemoteConfigStore config = factory.config;
        config.ensureLoaded();
        String retryValue = config.retryCount;
        Integer retry;
        // Parsed the same way as in IxdaTraRequestFactory.createRequest. " 3 " gives 3, while
        // null, non-numeric or negative text becomes null and then the default of 2.
        if (retryValue != null) {
            try {
                int parsed = Integer.parseInt(retryValue.trim());
                if (parsed >= 0) {
                    retry = parsed;
                } else {
                    retry = null;
                }
            } catch (NumberFormatException e) {
                retry = null;
            }
        } else {
            retry = null;
        }
        int retryCount;
        if (retry == null) {
            retryCount = 2;
        } else {
            retryCount = retry;
        }
        // A configured 0 leaves the builder's retryCount as Builder sets it, rather than writing
        // 0.
        if (retryCount > 0) {
            builder.retryCount = retryCount;
        }
        // A play index of 0 or less from the UI is ignored in the same way.
        if (playIndex > 0) {
            builder.playIndex = playIndex;
        }
        IxdaTraNavigator.open(context, builder.build());
    }
}
