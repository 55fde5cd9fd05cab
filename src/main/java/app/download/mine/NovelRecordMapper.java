package app.download.mine;

import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;
import com.quguo.qumiao.R;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;
import minemodel.HistoryItem;

/**
 * Maps the novel plugin's reading records to the Mine novel page's HistoryItems and passes them to
 * next. Nothing is delivered once the token is cancelled.
 */
public final class NovelRecordMapper implements ResultCallback<List<NovelInfo>> {
    public final AppListLoader owner;
    public final AppListLoader.CancelToken token;
    public final ResultCallback<List<HistoryItem>> next;

    public NovelRecordMapper(AppListLoader loader, AppListLoader.CancelToken cancelToken, ResultCallback<List<HistoryItem>> callback) {
        owner = loader;
        token = cancelToken;
        next = callback;
    }

    @Override
    public void onError(Throwable error) {
        if (token.cancelled.get()) {
            return;
        }
        next.onError(error);
    }

    @Override
    public void onSuccess(List<NovelInfo> novels) {
        if (token.cancelled.get()) {
            return;
        }
        ArrayList<HistoryItem> items = new ArrayList<>(novels.size());
        for (NovelInfo novel : novels) {
            // The chapter text names the chapter the reader stands in (at least 1, as the record gives it).
            int chapter = novel.getReadChapterIndex();
            String chapterTitle = owner.context.getString(R.string.mine_novel_read_chapter, chapter);
            items.add(new HistoryItem(novel, novel.getStoryId(), chapterTitle, chapter, novel.getReadProgress()));
        }
        next.onSuccess(items);
    }
}
