// Stand-in for the short-drama SDK plugin's player activity (outside code that can't be had). It opens the
// drama from the "ixdatra_args" extras at the resume episode and position. Episodes past the free count
// ("key_free_set") stay locked until unlocked in steps of "key_lock_set" (one reward ad each, counted here).
// Its follow button ("追剧") puts the drama on the favourites. The time the screen was shown is added to the
// position. When it closes it stores the progress in the plugin's user state and sends
// com.beldetix.zhuanqubao.ixdatra.PLAYER_CLOSED to the host app with extra_drama_id, extra_play_index and
// extra_current_duration.
package com.beldetix.zhuanqubao.plugin.shortplaysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetix.zhuanqubao.plugin.PluginCatalog;
import com.beldetix.zhuanqubao.plugin.PluginUserState;

public final class IxdaTraShadowPlayerActivity extends Activity {
    public static final String FOLLOW = "追剧";
    private long dramaId;
    private int playIndex;
    private int startDuration;
    private long shownAt;
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("ixdatra_args");
        if (args == null) {
            args = new Bundle();
        }
        dramaId = args.getLong("key_drama_id", 0L);
        PluginCatalog.Drama drama = null;
        for (PluginCatalog.Drama candidate : PluginCatalog.get().dramas) {
            if (candidate.id == dramaId) {
                drama = candidate;
            }
        }
        if (drama == null) {
            finish();
            return;
        }
        PluginUserState state = new PluginUserState(this);
        int freeSet = Math.max(0, args.getInt("key_free_set", 0));
        int lockSet = Math.max(1, args.getInt("key_lock_set", 1));
        int requested = Math.min(drama.episodes, Math.max(1, args.getInt("key_play_index", 1)));
        int unlocked = Math.max(freeSet, state.getInt(PluginUserState.drama(dramaId, "unlock"), 0));
        int adsWatched = 0;
        while (requested > unlocked && unlocked < drama.episodes) {
            unlocked = Math.min(drama.episodes, unlocked + lockSet);
            adsWatched++;
        }
        playIndex = requested;
        startDuration = Math.max(0, args.getInt("key_current_duration", 0));
        state.edit()
                .putInt(PluginUserState.drama(dramaId, "free"), freeSet)
                .putInt(PluginUserState.drama(dramaId, "unlock"), unlocked)
                .putInt(PluginUserState.drama(dramaId, "ads"), state.getInt(PluginUserState.drama(dramaId, "ads"), 0) + adsWatched)
                .commit();
        shownAt = SystemClock.elapsedRealtime();
        TextView view = new TextView(this);
        view.setText(drama.title + " · " + playIndex + "/" + drama.episodes);
        // the player's follow button puts the drama on the favourites
        TextView follow = new TextView(this);
        follow.setText(FOLLOW);
        follow.setOnClickListener(v -> state.edit()
                .putLong(PluginUserState.drama(dramaId, "favoriteAt"), System.currentTimeMillis()).commit());
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(view);
        page.addView(follow);
        setContentView(page);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            reportClosed();
        }
    }

    private void reportClosed() {
        if (reported || dramaId <= 0L) {
            return;
        }
        reported = true;
        int duration = startDuration + (int) ((SystemClock.elapsedRealtime() - shownAt) / 1000L);
        new PluginUserState(this).edit()
                .putInt(PluginUserState.drama(dramaId, "current"), playIndex)
                .putInt(PluginUserState.drama(dramaId, "duration"), duration)
                .putLong(PluginUserState.drama(dramaId, "watchedAt"), System.currentTimeMillis())
                .commit();
        Intent closed = new Intent("com.beldetix.zhuanqubao.ixdatra.PLAYER_CLOSED");
        closed.setPackage(getPackageName());
        closed.putExtra("extra_drama_id", dramaId);
        closed.putExtra("extra_play_index", playIndex);
        closed.putExtra("extra_current_duration", duration);
        sendBroadcast(closed);
    }
}
