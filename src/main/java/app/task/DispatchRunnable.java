package app.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.keyvalue.KeyValueStoreImpl;
import app.logreport.UsageDurationTracker;
import app.store.download.AppDownloadManager;
import app.store.download.DownloadTaskManager;
import app.store.download.InstallTracker;
import app.store.download.StoreDownloadHelper;

import binding.MilestoneListBinding;


import com.beldetix.zhuanqubao.core.database.kv.KeyValueEntity;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationEvent;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieRewardsBinder;
import com.quguo.qumiao.R;


import milestone.MilestoneState;

import app.wechat.PayResult;
import app.wechat.PaymentService;

import download.DownloadManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Runnable that performs one of several deferred actions, selected by {@code kind}.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Each kind expects a fixed pair of types in target and payload, and run() casts to them
     * without checking, so a mismatched pair fails with ClassCastException only when the runnable
     * runs.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * The kind is not validated here; a value without its own case in run() does nothing.
     */
    public DispatchRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // The string arguments are accepted but not used.
    public DispatchRunnable(KeyValueStoreImpl store, KeyValueEntity entity, String key, String value) {
        this.kind = 15;
        this.target = store;
        this.payload = entity;
    }

    // The helper argument is accepted but not used.
    public DispatchRunnable(StoreDownloadHelper helper, StoreDownloadButton button, String key) {
        this.kind = 19;
        this.target = button;
        this.payload = key;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                {
                    // Lays out the progress bar, current-day dot and label of the newbie milestones.
                    NewbieRewardsBinder binder = (NewbieRewardsBinder) target;
                    MilestoneState state = (MilestoneState) payload;
                    MilestoneListBinding views = binder.views;
                    View root = views.root;
                    View progressBackground = views.progressBackground;
                    View progressFill = views.progressFill;
                    View milestoneTrack = views.milestoneTrack;
                    View currentLabel = views.currentLabel;
                    View progressDot = views.progressDot;
                    // Positions come from view widths and margins, so nothing is laid out for a
                    // detached root.
                    if (!root.isAttachedToWindow()) break;
                    FrameLayout.LayoutParams trackLp =
                            (FrameLayout.LayoutParams) milestoneTrack.getLayoutParams();
                    float start = trackLp.leftMargin;
                    if (start <= 0f) start = trackLp.getMarginStart();
                    ViewGroup.MarginLayoutParams dotLp =
                            (ViewGroup.MarginLayoutParams) progressDot.getLayoutParams();
                    // A layout-param width of zero or less means no fixed size, such as
                    // MATCH_PARENT or WRAP_CONTENT, so the dot width dimension is used instead.
                    int dotW =
                            dotLp.width > 0
                                    ? dotLp.width
                                    : root.getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.rewards_newbie_milestone_dot_width);
                    // The first slot is the centre of the day-1 dot, e.g. start 16 and dotW 12
                    // give 22. The other four slots are the measured centres of the 3, 7, 14 and
                    // 30 day dots.
                    float trackStart = start + dotW / 2f;
                    float[] centers = {
                        trackStart,
                        NewbieRewardsBinder.getViewCenterX(views.milestone3Dot),
                        NewbieRewardsBinder.getViewCenterX(views.milestone7Dot),
                        NewbieRewardsBinder.getViewCenterX(views.milestone14Dot),
                        NewbieRewardsBinder.getViewCenterX(views.milestone30Dot)
                    };
                    int currentDay = state.currentDay.day;
                    List<MilestoneState.Milestone> milestones = state.milestones;
                    float inferredEnd =
                            NewbieRewardsBinder.interpolateSlotFraction(
                                    currentDay, start, centers);
                    float endX = start;
                    Iterator<MilestoneState.Milestone> it = milestones.iterator();
                    while (it.hasNext()) {
                        MilestoneState.Milestone milestone = it.next();
                        // Only claimed or completed milestones can push the bar past the
                        // current-day position.
                        if ("CLAIMED".equals(milestone.status)
                                || "COMPLETED".equals(milestone.status)) {
                            int day = milestone.day;
                            // These days index the centers array in the same order. A day outside
                            // the table is placed by interpolation instead.
                            int[] days = {1, 3, 7, 14, 30};
                            int i = 0;
                            while (i < 5 && day != days[i]) {
                                i++;
                            }
                            float endFraction =
                                    i < 5
                                            ? centers[i]
                                            : NewbieRewardsBinder.interpolateSlotFraction(
                                                    day, start, centers);
                            endX = Math.max(endX, endFraction);
                        }
                    }
                    // The bar ends at whichever is further right, the current day or the furthest
                    // finished milestone, and never before start.
                    float progressEndX = Math.max(inferredEnd, endX);
                    int progressWidth =
                            Math.max(
                                    0,
                                    Math.round(progressEndX - start));
                    // The fade segment is capped at the whole bar. For example, start 24 and
                    // progressEndX 224 give progressWidth 200, and with a 40 px fade dimension
                    // fadeWidth is 40.
                    int fadeWidth =
                            Math.min(
                                    progressWidth,
                                    root.getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.rewards_newbie_progress_fade_width));
                    FrameLayout.LayoutParams fillLp =
                            (FrameLayout.LayoutParams) progressFill.getLayoutParams();
                    // The solid fill starts where the fade ends, so with the numbers above it
                    // starts at 64 and is 160 wide.
                    fillLp.leftMargin = Math.round(start + fadeWidth);
                    if (!milestones.isEmpty()
                            && (("CLAIMED".equals(
                                            milestones
                                                    .get(milestones.size() - 1)
                                                    .status)
                                    || "COMPLETED".equals(
                                            milestones
                                                    .get(milestones.size() - 1)
                                                    .status)))) {
                        // -1 is MATCH_PARENT, so once the last milestone is claimed or completed
                        // the fill runs to the end of its parent.
                        fillLp.width = -1;
                    } else {
                        fillLp.width = Math.max(0, progressWidth - fadeWidth);
                    }
                    progressFill.setLayoutParams(fillLp);
                    FrameLayout.LayoutParams shellLp =
                            (FrameLayout.LayoutParams)
                                    progressBackground.getLayoutParams();
                    // The background covers only the fade segment, from start to start plus
                    // fadeWidth.
                    shellLp.leftMargin = Math.round(start);
                    shellLp.width = fadeWidth;
                    progressBackground.setLayoutParams(shellLp);
                    // Before the first layout pass getWidth() is 0, so the layout-param width and
                    // then the dimension are used.
                    int currentDotWidth =
                            progressDot.getWidth() > 0
                                    ? progressDot.getWidth()
                                    : progressDot.getLayoutParams().width;
                    if (currentDotWidth <= 0) {
                        currentDotWidth =
                                root.getResources()
                                        .getDimensionPixelSize(
                                                R.dimen
                                                        .rewards_newbie_milestone_dot_width);
                    }
                    FrameLayout.LayoutParams dotPositionLp =
                            (FrameLayout.LayoutParams) progressDot.getLayoutParams();
                    // The dot is centred on the current-day position, not on the furthest finished
                    // milestone.
                    dotPositionLp.leftMargin =
                            Math.round(inferredEnd - currentDotWidth / 2f);
                    progressDot.setLayoutParams(dotPositionLp);
                    FrameLayout.LayoutParams labelLp =
                            (FrameLayout.LayoutParams) currentLabel.getLayoutParams();
                    int labelWidth = currentLabel.getWidth();
                    if (labelWidth <= 0) {
                        // A label that has not been laid out yet is measured unconstrained so its
                        // natural width can be used for placement.
                        currentLabel.measure(
                                View.MeasureSpec.makeMeasureSpec(
                                        0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(
                                        0, View.MeasureSpec.UNSPECIFIED));
                        labelWidth = currentLabel.getMeasuredWidth();
                    }
                    float labelStart =
                            inferredEnd - labelWidth / 2f;
                    int day = currentDay;
                    float labelEnd =
                            labelStart
                                    + labelWidth
                                    / 2f;
                    float threshold =
                            root.getResources()
                                    .getDimension(
                                            R.dimen
                                                    .rewards_newbie_current_label_collision_threshold);
                    float gap =
                            root.getResources()
                                    .getDimension(
                                            R.dimen
                                                    .rewards_newbie_current_label_collision_offset);
                    float inset =
                            root.getResources()
                                    .getDimension(
                                            R.dimen.rewards_newbie_current_label_min_margin);
                    // Move the label beside a milestone dot it would overlap.
                    for (int index = 1; index < 5; index++) {
                        if (Math.abs(labelEnd - centers[index]) < threshold) {
                            labelStart =
                                    labelEnd < centers[index]
                                            ? centers[index]
                                                    - gap
                                                    - labelWidth
                                            : centers[index] + gap;
                            break;
                        }
                    }
                    // The final margin is clamped between inset and the track width minus the
                    // label width. If the track is narrower than the label, inset wins.
                    labelLp.leftMargin =
                            Math.round(
                                    Math.max(
                                            inset,
                                            Math.min(
                                                    day <= 1
                                                            ? Math.max(inset, labelStart)
                                                            : labelStart,
                                                    milestoneTrack.getWidth() - labelWidth)));
                    currentLabel.setLayoutParams(labelLp);
                    break;
                }
            case 7:
                RewardsGetCashViewModel.startCashout(
                        (RewardsGetCashViewModel) target, (String) payload);
                break;
            case 8:
                {
                    UsageDurationTracker tracker =
                            (UsageDurationTracker) target;
                    UsageDurationTracker.UsageSession stoppedSession =
                            (UsageDurationTracker.UsageSession) payload;
                    // The check and the report happen under the tracker's lock. A session that is
                    // no longer the active one for its module is not reported.
                    synchronized (tracker) {
                        if (tracker.activeSessions.get(stoppedSession.module)
                                != stoppedSession) {
                            Objects.toString(stoppedSession.module);
                        } else {
                            tracker.reportEvent(
                                    stoppedSession.module,
                                    UsageDurationEvent.PROCESS,
                                    stoppedSession.priority,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null);
                        }
                    }
                    break;
                }
            case 10:
                {
                    // Posted by the plugin launch watchdog once the plugin file has arrived.
                    DownloadManager.TaskRequest request = (DownloadManager.TaskRequest) target;
                    File file = (File) payload;
                    request.callback.onCompleted(file, request.taskId);
                    break;
                }
            case 14:
                ((PaymentService.PaymentCallback) target).onResult((PayResult) payload);
                break;
            case 15:
                {
                    KeyValueStoreImpl store = (KeyValueStoreImpl) target;
                    KeyValueEntity entity = (KeyValueEntity) payload;
                    // A failing upsert is caught here, so this runnable never throws from the
                    // store write.
                    try {
                        store.delegate.upsert(entity);
                    } catch (Exception e) {
                        e.toString();
                    }
                    break;
                }
            case 17:
                ((DownloadTaskManager.TaskListListener) target).onTasksChanged((List) payload);
                break;
            case 18:
                {
                    InstallTracker tracker = (InstallTracker) target;
                    InstallTracker.AppsListener listener = (InstallTracker.AppsListener) payload;
                    listener.onAppsLoaded(tracker.installedSnapshot);
                    break;
                }
            case 19:
                {
                    StoreDownloadButton button = (StoreDownloadButton) target;
                    String key = (String) payload;
                    // The helper is looked up from the button's context at run time.
                    StoreDownloadHelper.getStoreDownloader(button.getContext()).resume(key, false);
                    break;
                }
            case 20:
                ((AppDownloadManager.DownloadCallback) target).onError((String) payload);
                break;
            // Index 10 is posted by net.zendezo.DownloadTaskListener and index 19 by
            // app.store.download.DownloadStateListener. The other indexes (download list content
            // update with its constructor, recommend list build, history, install task, login
            // callback, plugin package, record and more): no call site builds them any more.
        }
    }
}
