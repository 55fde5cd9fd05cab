/*
 * Turns the drama plugin's list of records into HistoryItem rows and passes them to next, which in
 * loadDramaRecords is the onMainThread wrapper. Errors are passed straight through, and both paths
 * stop once the token is cancelled. A record's progress comes from the resume store's saved
 * position when it has one, otherwise from the record's own episode fields.
 */
package app.download.mine;

import android.content.Context;

import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.quguo.qumiao.R;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;
import drama.HistoryItem;

public final class EpisodeItemMapper
  implements ResultCallback
{
  public final AppListLoader owner;
  public final AppListLoader.CancelToken token;
  public final ResultCallback next;
  public final boolean useMaxEpisode;

  public EpisodeItemMapper(AppListLoader loader, AppListLoader.CancelToken cancelToken, ResultCallback callback, boolean maxEpisode)
  {
    owner = loader;
    token = cancelToken;
    next = callback;
    useMaxEpisode = maxEpisode;
  }

  @Override
  public final void onError(Throwable error)
  {
    if (token.cancelled.get()) {
      return;
    }
    next.onError(error);
  }

  @Override
  public final void onSuccess(Object result)
  {
    List plays = (List)result;
    // The token is checked once, before mapping; a cancel during mapping is caught later by the
    // onMainThread wrapper.
    if (token.cancelled.get()) {
      return;
    }
    ArrayList items = new ArrayList();
    for (IxdaTraInfo play : (List<IxdaTraInfo>)plays)
    {
      // Null records are skipped, so the output can be shorter than the input.
      if (play == null) {
        continue;
      }
      int episodes = play.totalEpisodes;
      AppListLoader loader = owner;
      IxdaTraResumeStore resumeStore = loader.resumeStore;
      Context context = loader.context;
      int rewardCoins = play.currentIndex; // the episode watched last
      IxdaTraResumeStore.ResumePosition resume = resumeStore.getPosition(play.dramaId);
      AppListLoader.ProgressInfo progress;
      if (resume != null)
      {
        // A saved position wins: total is playIndex with a floor of 1 and watched is
        // currentDuration. For example playIndex 0 and currentDuration 4200 give total 1, watched
        // 4200.
        progress = new AppListLoader.ProgressInfo(Math.max(resume.playIndex, 1), resume.currentDuration);
      }
      else
      {
        int total;
        // With no saved position, the total is the larger of the unlocked and the last watched
        // episode, or the last watched one with a floor of 1. For example, 0 and 0 gives 0,
        // which ProgressInfo raises to 1.
        if (useMaxEpisode) {
          total = Math.max(play.unlockIndex, rewardCoins);
        } else {
          total = Math.max(rewardCoins, 1);
        }
        progress = new AppListLoader.ProgressInfo(total, 0);
      }
      String type = play.title;
      String duration = play.coverImage;
      // The badge shows the episode count, with a negative count shown as 0; the progress text
      // shows progress.total, which is at least 1.
      String badge = context.getString(R.string.mine_media_episode_badge, new Object[] { Integer.valueOf(Math.max(episodes, 0)) });
      String watchProgress = context.getString(R.string.mine_media_watch_progress, new Object[] { Integer.valueOf(Math.max(progress.total, 1)) });
      long playId = play.dramaId;
      long uid = play.groupId;
      // The row carries the title (in type), the cover image (in duration), both texts, the drama
      // and group ids and the clamped counts.
      items.add(new HistoryItem(type, duration, badge, watchProgress, playId, uid, Math.max(episodes, 0), progress.total, progress.watched));
    }
    next.onSuccess(items);
  }
}
