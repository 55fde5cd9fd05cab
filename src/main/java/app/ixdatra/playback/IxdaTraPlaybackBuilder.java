/*
 * Builds IxdaTraArgs play requests for a drama from ids, from a list item or from caller-supplied
 * resume data. buildPlayRequest is the core: it derives the free episode count from a remote
 * percentage, the locked count from a remote unlock number, and the start episode and offset from
 * IxdaTraResumeStore. buildFromModel parses an item and goes through buildPlayRequestWithResume,
 * where a stored position takes priority over the caller's resume values.
 */
package app.ixdatra.playback;

import android.content.Context;

import androidx.annotation.NonNull;

import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import app.startup2.RemoteConfigStore;

import ixdatra.IxdaTraItem;

import ixdatra.IxdaTraArgs;

public final class IxdaTraPlaybackBuilder {
    public final Context appContext;
    public final RemoteConfigStore playerConfig;
    public final IxdaTraResumeStore resumeStore;

    public IxdaTraPlaybackBuilder(@ApplicationContext Context appContext,
                                    IxdaTraResumeStore resumeStore,
                                    RemoteConfigStore playerConfig) {
        // Keeps the application context of whatever context is passed; here it is used only to
        // load error strings.
        this.appContext = appContext.getApplicationContext();
        this.resumeStore = resumeStore;
        this.playerConfig = playerConfig;
    }

    /**
     * A position in the resume store wins over the caller's values, because buildPlayRequest has
     * already applied it; caller values are used only when the store has none and resumePlayIndex
     * is positive.
     */
    @NonNull
    public final IxdaTraArgs buildPlayRequestWithResume(long dramaId,
                                                  long fromGid,
                                                  int episodeCount,
                                                  int resumePlayIndex,
                                                  int resumeCurrentDuration) {
        IxdaTraArgs base = buildPlayRequest(dramaId, fromGid, Math.max(episodeCount, 0));
        if (resumeStore.getPosition(dramaId) != null) {
            return base;
        }
        if (resumePlayIndex <= 0) {
            return base;
        }
        // Rebuilds from scratch so the caller's index and offset replace the base values, copying
        // over the free, locked and entry settings; a negative offset becomes 0.
        IxdaTraArgs.Builder builder = new IxdaTraArgs.Builder(base.dramaId, base.fromGid);
        builder.playIndex = resumePlayIndex;
        builder.currentDuration = Math.max(0, resumeCurrentDuration);
        builder.freeSet = base.freeSet;
        builder.lockSet = base.lockSet;
        builder.enterFrom = base.enterFrom;
        return builder.build();
    }

    @NonNull
    public final IxdaTraArgs buildFromModel(@NonNull IxdaTraItem item) {
        // A null, blank or non-numeric id stays 0 and ends in the exception below.
        long dramaId = 0L;
        String raw = item.dramaId;
        if (raw != null) {
            String trimmed = raw.trim();
            if (!trimmed.isEmpty()) {
                try {
                    dramaId = Long.parseLong(trimmed);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        if (dramaId <= 0L) {
            throw new IllegalArgumentException(appContext.getString(R.string.ixdatra_play_invalid_id));
        }
        // A zero or negative fromGid falls back to the drama id itself.
        long fromGid = item.fromGid > 0L ? item.fromGid : dramaId;
        return buildPlayRequestWithResume(dramaId, fromGid, item.episodeCount, item.playIndex, item.currentDuration);
    }

    @NonNull
    public final IxdaTraArgs buildPlayRequest(long dramaId, long fromGid, int totalEpisode) {
        if (dramaId <= 0L) {
            throw new IllegalArgumentException(appContext.getString(R.string.ixdatra_play_invalid_id));
        }

        IxdaTraResumeStore store = resumeStore;
        IxdaTraArgs.Builder builder = new IxdaTraArgs.Builder(dramaId, fromGid);
        int resumeEpisode = 0;
        int freeCount;
        // -1 marks an unknown episode total, so freeSet is left unset.
        if (totalEpisode <= 0) {
            freeCount = -1;
        } else {
            playerConfig.load();
            String freePercentValue = playerConfig.ixdatraFreePercent;
            Integer parsedPercent;
            if (freePercentValue != null) {
                try {
                    int parsed = Integer.parseInt(freePercentValue.trim());
                    if (parsed >= 0) {
                        parsedPercent = parsed;
                    } else {
                        parsedPercent = null;
                    }
                } catch (NumberFormatException e) {
                    parsedPercent = null;
                }
            } else {
                parsedPercent = null;
            }
            // Percentage of episodes that are free, capped at 100
            int percent = Math.min(parsedPercent == null ? 10 : parsedPercent.intValue(), 100);
            if (percent <= 0) {
                freeCount = 0;
            } else {
                // Rounded up: 25 episodes at the default 10 percent give ceil(2.5) = 3 free
                // episodes, while a 0 percent config sets freeSet to 0 explicitly.
                freeCount = Math.min(totalEpisode, (int) Math.ceil(percent / 100.0 * totalEpisode));
            }
        }
        if (freeCount >= 0) {
            builder.freeSet = freeCount;
        }

        // Same unlock rule as IxdaTraLauncher.playEpisode: missing, non-numeric or negative values
        // mean 2, and 0 leaves lockSet unset.
        playerConfig.load();
        String lockSetCountValue = playerConfig.ixdatraUnlockNum;
        Integer parsedLockSetCount;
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
        if (lockSetCount > 0) {
            builder.lockSet = lockSetCount;
        }

        IxdaTraResumeStore.ResumePosition resumePosition = store.getPosition(dramaId);
        // Reload the cached position when it is missing or older than five seconds
        if (resumePosition == null || System.currentTimeMillis() - resumePosition.updatedAt > 5_000L) {
            synchronized (store.lock) {
                store.records = null;
            }
            resumePosition = store.getPosition(dramaId);
        }
        if (resumePosition != null) {
            resumeEpisode = resumePosition.playIndex;
        }
        if (resumeEpisode > 0) {
            builder.playIndex = resumeEpisode;
        }
        // Since resumeEpisode equals the stored playIndex, this holds only for a stored index of 1
        // or more: index 3 sets playIndex 3 and its currentDuration, while 0 sets neither.
        if (resumePosition != null && resumePosition.playIndex == Math.max(1, resumeEpisode)) {
            builder.currentDuration = resumePosition.currentDuration;
        }
        return builder.build();
    }
}
