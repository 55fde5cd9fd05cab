// Stand-in for the novel SDK plugin's reader activity (outside code that can't be had). It opens the book
// named by the "novel_story_id" extra at the chapter the plugin's user state holds (chapter 1 the first
// time), puts it on the reading history and the bookshelf, and counts one chapter read per minute shown.
// When it closes it stores the progress and sends com.beldetix.zhuanqubao.novel.READER_CLOSED to the host
// app with extra_story_id, extra_read_chapter_index and extra_read_progress.
package com.beldetix.zhuanqubao.plugin.novelsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import com.beldetix.zhuanqubao.plugin.PluginCatalog;
import com.beldetix.zhuanqubao.plugin.PluginUserState;

public final class NovelShadowReaderActivity extends Activity {
    private PluginCatalog.Novel novel;
    private int startChapter;
    private long shownAt;
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int storyId = getIntent().getIntExtra("novel_story_id", 0);
        for (PluginCatalog.Novel candidate : PluginCatalog.get().novels) {
            if (candidate.id == storyId) {
                novel = candidate;
            }
        }
        if (novel == null) {
            finish();
            return;
        }
        PluginUserState state = new PluginUserState(this);
        startChapter = Math.max(1, state.getInt(PluginUserState.novel(novel.id, "chapter"), 1));
        long now = System.currentTimeMillis();
        state.edit()
                .putLong(PluginUserState.novel(novel.id, "readAt"), now)
                .putLong(PluginUserState.novel(novel.id, "shelfAt"), now)
                .commit();
        shownAt = SystemClock.elapsedRealtime();
        TextView view = new TextView(this);
        view.setText(novel.title + " · " + startChapter + "/" + novel.chapters);
        setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            reportClosed();
        }
    }

    private void reportClosed() {
        if (reported || novel == null) {
            return;
        }
        reported = true;
        int chaptersRead = (int) ((SystemClock.elapsedRealtime() - shownAt) / 60000L);
        int chapter = Math.min(novel.chapters, startChapter + chaptersRead);
        float progress = novel.chapters <= 0 ? 0f : Math.min(1f, chapter / (float) novel.chapters);
        new PluginUserState(this).edit()
                .putInt(PluginUserState.novel(novel.id, "chapter"), chapter)
                .putFloat(PluginUserState.novel(novel.id, "progress"), progress)
                .putLong(PluginUserState.novel(novel.id, "readAt"), System.currentTimeMillis())
                .commit();
        Intent closed = new Intent("com.beldetix.zhuanqubao.novel.READER_CLOSED");
        closed.setPackage(getPackageName());
        closed.putExtra("extra_story_id", (long) novel.id);
        closed.putExtra("extra_read_chapter_index", chapter);
        closed.putExtra("extra_read_progress", progress);
        sendBroadcast(closed);
    }
}
