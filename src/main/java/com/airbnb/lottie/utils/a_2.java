package com.airbnb.lottie.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * API 26 outline: the download progress notification channel.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * The "download_progress" channel (the id the download notifications post to) with the given
     * visible name, at low importance so progress updates make no sound.
     */
    public static NotificationChannel a(String name) {
        return new NotificationChannel("download_progress", name, NotificationManager.IMPORTANCE_LOW);
    }
}
