/*
 * Copies injected dependencies straight into fields of the mine download manager and mine drama
 * fragments, with one static setter per field. The setters share names across overloads, so the
 * type of the first argument decides which fragment's field is written.
 */
package com.beldetix.zhuanqubao.mine.ui;

/**
 * Field injectors for the mine fragments.
 */
public final class MineFragmentInjector {
    public static void injectAuthEventDispatcher(MineDownloadManagerFragment target, authevents.AuthEventDispatcher value) {
        target.authEventDispatcher = value;
    }

    public static void injectAuthSessionManager(MineDownloadManagerFragment target, session.AuthSessionManager value) {
        target.authSessionManager = value;
    }

    public static void injectAuthSessionManager(MineDramaFragment target, session.AuthSessionManager value) {
        target.authSessionManager = value;
    }

    public static void injectIxdaTraOpenManager(MineDramaFragment target, app.ixdatra.playback.IxdaTraPlaybackBuilder value) {
        target.ixdaTraOpenManager = value;
    }

    public static void injectImageLoader(MineDownloadManagerFragment target, app.image.ImageLoader value) {
        target.imageLoader = value;
    }
}
