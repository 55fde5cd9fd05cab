/*
 * Builds player arguments for a novel from its story id. A non-positive id throws
 * IllegalArgumentException with the localized open-failed message, before any state changes.
 * Otherwise, the resume store's in-memory records are dropped and a new NovelPlayerArgs wraps the
 * id.
 */
package novel.launch;

import android.content.Context;

import com.beldetix.zhuanqubao.feature.novel.data.NovelResumeStore;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;
import com.beldetix.zhuanqubao.feature.novel.ui.player.NovelPlayerArgs;
import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * 根据 NovelInfo 构建 NovelPlayerArgs（策略模式）。
 */
public final class NovelPlayerArgsFactory {

    public final Context context;
    public final NovelResumeStore resumeStore;

    public NovelPlayerArgsFactory(@ApplicationContext Context context,
                                   NovelResumeStore resumeStore) {
        this.context = context.getApplicationContext();
        this.resumeStore = resumeStore;
    }

    public NovelPlayerArgs createPlayerArgs(NovelInfo novel) {
        int storyId = novel.getStoryId();
        if (storyId <= 0) {
            throw new IllegalArgumentException(context.getString(R.string.novel_reader_open_failed));
        }

        // 使内存中的续读缓存失效
        NovelResumeStore resumeStore = this.resumeStore;
        // The records are cleared under the store's own lock, so this write does not interleave
        // with other code holding that lock. A storyId of 0 never reaches here.
        synchronized (resumeStore.lock) {
            resumeStore.records = null;
        }

        return new NovelPlayerArgs(storyId);
    }
}
