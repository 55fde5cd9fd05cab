/*
 * Builds IxdaTraRequest objects from an id pair, remote config values and the per-id resume cache.
 * createRequest validates the id and derives an unlock count from a config percentage and the
 * episode total. It then reads the retry count and fills the play index and start position from
 * IxdaTraResumeStore. createRequestWithOverride wraps it and uses caller-supplied position values
 * only when the store has no entry. createRequestFromResume parses the string id of an IxdaTraItem
 * and feeds the override path.
 */
package ixdatra.launch;

import android.content.Context;

import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import app.init.RemoteConfigStore;
import ixdatra.model.IxdaTraItem;
import ixdatra.request.IxdaTraRequest;

public final class IxdaTraRequestFactory {
    public final Context appContext;
    public final IxdaTraResumeStore resumeStore;
    public final RemoteConfigStore config;

    public IxdaTraRequestFactory(@ApplicationContext Context context, IxdaTraResumeStore resumeStore, RemoteConfigStore config) {
        appContext = context.getApplicationContext();
        this.resumeStore = resumeStore;
        this.config = config;
    }

    /**
     * 创建短剧播放请求的工厂方法
     * @param ixdaTraId 短剧ID（必须大于0）
     * @param episodeId 剧集ID
     * @param maxEpisodes 最大剧集数量
     * @return 构造好的短剧播放请求对象
     * @throws IllegalArgumentException 如果短剧ID无效
     * 
     * 该方法会自动从配置中获取解锁百分比和重试次数，并从缓存中获取播放位置和集号
     */
    public final IxdaTraRequest createRequest(long ixdaTraId, long episodeId, int maxEpisodes) {
        if (ixdaTraId <= 0L) {
            throw new IllegalArgumentException(appContext.getString(R.string.ixdatra_play_invalid_id));
        }
        IxdaTraResumeStore resumeStore = this.resumeStore;
        IxdaTraRequest.Builder builder = new IxdaTraRequest.Builder(ixdaTraId, episodeId);
        int cachedIndex = 0;
        int unlockCount;
        // An episode total of 0 or less means the total is unknown. The -1 makes the check below
        // skip setting unlockCount.
        if (maxEpisodes <= 0) {
            unlockCount = -1;
        } else {
            RemoteConfigStore config = this.config;
            config.ensureLoaded();
            String percentValue = config.unlockPercent;
            Integer percent;
            if (percentValue != null) {
                try {
                    int parsed = Integer.parseInt(percentValue.trim());
                    if (parsed >= 0) {
                        percent = parsed;
                    } else {
                        percent = null;
                    }
                } catch (NumberFormatException e) {
                    percent = null;
                }
            } else {
                percent = null;
            }
            // A missing, non-numeric or negative percent defaults to 10, and anything above 100 is
            // capped at 100.
            int cappedPercent = Math.min(percent == null ? 10 : percent.intValue(), 100);
            if (cappedPercent <= 0) {
                unlockCount = 0;
            } else {
                // Rounds up but never exceeds the total. 10% of 25 episodes is 2.5, so 3 are
                // unlocked, and 100% of 25 gives 25.
                unlockCount = Math.min(maxEpisodes, (int) Math.ceil(cappedPercent / 100.0 * maxEpisodes));
            }
        }
        if (unlockCount >= 0) {
            builder.unlockCount = unlockCount;
        }
        RemoteConfigStore config = this.config;
        config.ensureLoaded();
        // Parsed like the percent: null, non-numeric or negative text falls back to 2, and a value
        // of 0 leaves the builder's retryCount unset.
        String retryValue = config.retryCount;
        Integer retry;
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
        if (retryCount > 0) {
            builder.retryCount = retryCount;
        }
        IxdaTraResumeStore.Entry entry = resumeStore.get(ixdaTraId);
        // 缓存缺失或超过 5 秒时清空内存缓存后重新读取
        if (entry == null || System.currentTimeMillis() - entry.savedAt > 5000L) {
            // The cache field is cleared under the store's own lock before looking up again; the
            // second lookup may still return null.
            synchronized (resumeStore.lock) {
                resumeStore.cache = null;
            }
            entry = resumeStore.get(ixdaTraId);
        }
        if (entry != null) {
            cachedIndex = entry.playIndex;
        }
        if (cachedIndex > 0) {
            builder.playIndex = cachedIndex;
        }
        // When entry is non-null, cachedIndex equals entry.playIndex, so this holds only for a
        // saved index of 1 or more. Index 3 copies the position, while index 0 compares 0 with 1
        // and does not.
        if (entry != null && entry.playIndex == Math.max(1, cachedIndex)) {
            builder.startPositionMs = entry.positionMs;
        }
        return builder.build();
    }

    /**
     * 创建带有参数覆盖的短剧播放请求
     * @param ixdaTraId 短剧ID
     * @param episodeId 剧集ID
     * @param maxEpisodes 最大剧集数量
     * @param playIndex 播放集号
     * @param startPositionMs 开始播放位置（毫秒）
     * @return 构造好的短剧播放请求对象
     * 
     * 该方法用于在缓存无效或不存在时，使用传入的参数作为回退值
     * 当缓存中存在对应的记录时，仍使用缓存的播放位置
     */
    public final IxdaTraRequest createRequestWithOverride(long ixdaTraId, long episodeId, int maxEpisodes, int playIndex, int startPositionMs) {
        // A negative total is clamped to 0, which createRequest treats as unknown, so unlockCount
        // is left unset.
        IxdaTraRequest request = createRequest(ixdaTraId, episodeId, Math.max(maxEpisodes, 0));
        // Any stored entry wins: the cached index and position from createRequest are kept, and
        // the caller's playIndex and startPositionMs are ignored.
        if (resumeStore.get(ixdaTraId) != null) {
            return request;
        }
        if (playIndex <= 0) {
            return request;
        }
        // Rebuilds the request, copying unlockCount, retryCount and extra from the first one. The
        // caller's playIndex and a start position clamped to at least 0 replace the cached values.
        IxdaTraRequest.Builder builder = new IxdaTraRequest.Builder(request.ixdaTraId, request.episodeId);
        builder.playIndex = playIndex;
        builder.startPositionMs = Math.max(0, startPositionMs);
        builder.unlockCount = request.unlockCount;
        builder.retryCount = request.retryCount;
        builder.extra = request.extra;
        return builder.build();
    }

    /**
     * 从短剧项目创建播放请求的便利方法
     * @param item 短剧项目对象
     * @return 构造好的短剧播放请求对象
     * 
     * 该方法从短剧项目对象中提取必要信息来创建请求
     */
    public final IxdaTraRequest createRequestFromResume(IxdaTraItem item) {
        String id = item.id;
        long parsedId;
        if (id != null) {
            String trimmed = id.trim();
            if (!trimmed.isEmpty()) {
                try {
                    // "42" becomes 42. Null, blank and non-numeric ids become 0, and, like
                    // negative ids, end in the exception below.
                    parsedId = Long.parseLong(trimmed);
                } catch (NumberFormatException e) {
                    parsedId = 0L;
                }
            } else {
                parsedId = 0L;
            }
        } else {
            parsedId = 0L;
        }
        if (parsedId <= 0L) {
            throw new IllegalArgumentException(appContext.getString(R.string.ixdatra_play_invalid_id));
        }
        long episodeId = item.episodeId;
        // An episodeId of 0 or less is replaced by the parsed id, so id "42" with episodeId 0 asks
        // for episode 42.
        return createRequestWithOverride(parsedId, episodeId > 0L ? episodeId : parsedId, item.maxEpisodes, item.playIndex, item.startPositionMs);
    }
}
