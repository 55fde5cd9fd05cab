/*
 * Draws the newbie rewards module from a MilestoneState: bind stores the state, then fills the
 * header, the milestone strip and the task list in that order. Milestones use one of two layouts.
 * When layoutVersion is "v2" they go into a list with an adapter. Otherwise they go into four
 * fixed slots, and their slot positions, progress bar, current-day dot and label are placed only
 * once the container has a width, through positionSlots and a posted call to
 * layoutMilestoneProgress. The expanded flag and the stored state persist between binds, so
 * toggleExpanded can redraw everything. At most one hint popup is tracked in popupWindow, and it
 * is closed on every milestone rebind.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import databinding.MilestoneListBinding;
import com.beldetix.zhuanqubao.core.auth.ui.ViewClickDispatcher;
import com.beldetix.zhuanqubao.core.ui.widget.AppIconImageView;
import com.quguo.qumiao.R;
import app.image.ImageLoader;
import app.task.DispatchRunnable;
import listeners.NewbieTaskClickListener;
import uimodel.MilestoneState;

import java.util.Iterator;
import java.util.List;

/**
 * Binds newbie rewards task data (milestones + tasks) into fragment views.
 */
public final class NewbieRewardsBinder {

    public final MilestoneListBinding views;
    public final LayoutInflater inflater;
    public final RewardsHomeFragment.RewardsHomeFragmentCallbacks listener;
    public final ImageLoader imageLoader;
    /**
     * Created on the first v2 bind and reused after that; stays null while only the classic layout
     * has been drawn.
     */
    public MilestoneAdapter taskAdapter;

    /**
     * True shows every task, false shows only the first; flipped by toggleExpanded and read by
     * bindTasks.
     */
    public boolean expanded = false;
    /**
     * The last state passed to bind; toggleExpanded redraws from it and redraws nothing while it
     * is null.
     */
    public MilestoneState state;
    /**
     * The hint popup currently open, if any; dismissPopup closes it and always resets this field
     * to null.
     */
    public PopupWindow popupWindow;

    public NewbieRewardsBinder(MilestoneListBinding viewHolder,
                               ImageLoader imageLoader,
                               RewardsHomeFragment.RewardsHomeFragmentCallbacks listener) {
        this.views = viewHolder;
        this.imageLoader = imageLoader;
        this.listener = listener;
        // Rows are inflated with the root view's context, so they use that context's theme.
        this.inflater = LayoutInflater.from(viewHolder.root.getContext());
    }

    /** Draws the whole module: header, milestones and tasks. */
    public void bind(MilestoneState state) {
        // Stored before drawing so a later toggleExpanded can rebind the same data.
        this.state = state;
        bindHeader(state);
        bindMilestones(state);
        bindTasks(state);
    }

    public void bindHeader(MilestoneState state) {
        views.title.setText(state.title);
        TextView subtitle = views.subtitle;
        String text = state.subtitle;
        SpannableString spannable = new SpannableString(text);

        // Looks for the two-character marker; the amount is taken to begin right after it, or
        // amountStart stays -1 when the marker is absent.
        int v2Start = text.indexOf("\u5fc5\u5f97");
        int amountStart = v2Start >= 0 ? v2Start + 2 : -1;
        // Skips a single space after the marker; for example, a marker at index 4 gives
        // amountStart 6, which becomes 7 if index 6 is a space.
        if (amountStart >= 0 && amountStart < text.length() && text.charAt(amountStart) == ' ') {
            amountStart++;
        }
        // The amount ends just before the next closing marker character; with amountStart -1 the
        // search runs from index 0, but the check below rejects that case.
        int amountEnd = text.indexOf("\u5143", amountStart);
        // Spans are set only when both ends were found and the range is non-empty; for example,
        // amountStart 7 with the closing character at 10 styles characters 7 to 9. Otherwise the
        // subtitle is shown plain.
        if (amountStart >= 0 && amountEnd > amountStart) {
            spannable.setSpan(
                    new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(views.root.getContext(), R.color.rewards_newbie_highlight)),
                    amountStart, amountEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    amountStart, amountEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The size is 14 density-independent pixels because the second argument is true.
            spannable.setSpan(
                    new AbsoluteSizeSpan(14, true),
                    amountStart, amountEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        subtitle.setText(spannable);
    }

    public void bindMilestones(MilestoneState state) {
        // Any layoutVersion other than the exact string "v2", including null, selects the classic
        // four-slot layout.
        boolean isV2 = "v2".equals(state.layoutVersion);
        MilestoneState.NewbieCurrentDay currentDay = state.currentDay;
        // currentDay must be non-null; its day number drives both layouts.
        int currentDayNumber = currentDay.day;
        List<MilestoneState.Milestone> milestones = state.milestones;

        if (isV2) {
            views.milestoneClassicContainer.setVisibility(View.GONE);
            views.milestoneListContainer.setVisibility(View.VISIBLE);
            dismissPopup();

            // The adapter is built once and attached once, so later binds only swap its items.
            if (taskAdapter == null) {
                taskAdapter = new MilestoneAdapter(new MilestonePresenterHolder(this));
                views.milestoneList.setAdapter(taskAdapter);
            }
            // Every item is replaced and the whole list refreshed, so milestones dropped from the
            // state disappear.
            taskAdapter.currentDay = currentDayNumber;
            taskAdapter.items.clear();
            taskAdapter.items.addAll(milestones);
            taskAdapter.notifyDataSetChanged();

            // Scrolling to today is posted to run after this call rather than done inline; the
            // classic steps below are skipped entirely.
            views.milestoneList.post(new ScrollToTodayRunnable(this));
            return;
        }

        views.milestoneListContainer.setVisibility(View.GONE);
        views.milestoneClassicContainer.setVisibility(View.VISIBLE);

        // When a milestone falls exactly on the current day, that slot's own dot marks today (see
        // the dot choice below), so the separate label and dot are hidden; otherwise they show the
        // day number and whether today is completed.
        boolean hideCurrentDayDot = false;
        for (MilestoneState.Milestone milestone : milestones) {
            if (milestone.day == currentDayNumber) {
                hideCurrentDayDot = true;
                break;
            }
        }
        if (hideCurrentDayDot) {
            views.currentDayText.setVisibility(View.GONE);
            views.currentDayDot.setVisibility(View.GONE);
        } else {
            views.currentDayText.setVisibility(View.VISIBLE);
            views.currentDayDot.setVisibility(View.VISIBLE);
            views.currentDayText.setText(views.root.getContext().getString(R.string.rewards_newbie_day_format, currentDayNumber));
            views.currentDayDot.setBackgroundResource(currentDay.completed
                    ? R.drawable.rewards_newbie_current_day_completed_bg
                    : R.drawable.rewards_newbie_current_day_dot_bg);
        }

        // Any open hint popup is closed before the slots are emptied and rebuilt.
        dismissPopup();
        FrameLayout[] slots = {views.milestoneSlot1, views.milestoneSlot2, views.milestoneSlot3, views.milestoneSlot4};
        View[] dotSlots = {views.milestoneDot1, views.milestoneDot2, views.milestoneDot3, views.milestoneDot4};
        for (FrameLayout slot : slots) {
            slot.removeAllViews();
        }

        // At most four milestones are drawn, one per slot; extra ones are ignored, and with fewer
        // milestones the trailing slots stay empty.
        int displayCount = Math.min(milestones.size(), 4);
        for (int i = 0; i < displayCount; i++) {
            MilestoneState.Milestone milestone = milestones.get(i);
            FrameLayout slot = slots[i];

            // attachToRoot is false so the row can be added below with explicit params; each
            // required child is looked up, and a missing one throws a NullPointerException naming
            // its resource.
            View itemView = inflater.inflate(R.layout.item_rewards_newbie_milestone, slot, false);
            TextView amountText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(itemView, R.id.rewards_newbie_milestone_amount);
            if (amountText == null) {
                throw missingView(itemView, R.id.rewards_newbie_milestone_amount);
            }
            TextView chipText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(itemView, R.id.rewards_newbie_milestone_chip);
            if (chipText == null) {
                throw missingView(itemView, R.id.rewards_newbie_milestone_chip);
            }
            TextView dayText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(itemView, R.id.rewards_newbie_milestone_day);
            if (dayText == null) {
                throw missingView(itemView, R.id.rewards_newbie_milestone_day);
            }
            ImageView iconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(itemView, R.id.rewards_newbie_milestone_icon);
            if (iconView == null) {
                throw missingView(itemView, R.id.rewards_newbie_milestone_icon);
            }
            FrameLayout iconContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(itemView, R.id.rewards_newbie_milestone_icon_container);
            if (iconContainer == null) {
                throw missingView(itemView, R.id.rewards_newbie_milestone_icon_container);
            }

            LinearLayout milestoneView = (LinearLayout) itemView;
            String status = milestone.status;
            // Drops one trailing ".0": "10.0" shows as "10", while "10.5" and "10.50" are
            // unchanged.
            amountText.setText(milestone.amount.replaceAll("\\.0$", ""));
            dayText.setText(views.root.getContext().getString(R.string.rewards_newbie_day_format, milestone.day));
            // Claimed milestones fade their icon and amount to 0.38 alpha; the day label always
            // stays fully opaque.
            float alpha = "CLAIMED".equals(status) ? 0.38f : 1.0f;
            iconContainer.setAlpha(alpha);
            amountText.setAlpha(alpha);
            dayText.setAlpha(1.0f);
            // The chip shows only for CLAIMED or COMPLETED; any other status, including null,
            // hides it.
            if ("CLAIMED".equals(status)) {
                chipText.setVisibility(View.VISIBLE);
                chipText.setBackgroundResource(R.drawable.rewards_newbie_chip_claimed_bg);
                chipText.setText(R.string.rewards_newbie_milestone_claimed);
                chipText.setTextColor(androidx.core.content.ContextCompat.getColor(milestoneView.getContext(),
                        R.color.rewards_newbie_claimed_chip_text));
            } else if ("COMPLETED".equals(status)) {
                chipText.setVisibility(View.VISIBLE);
                chipText.setBackgroundResource(R.drawable.rewards_newbie_chip_ready_bg);
                chipText.setText(R.string.rewards_newbie_milestone_ready);
                chipText.setTextColor(androidx.core.content.ContextCompat.getColor(milestoneView.getContext(),
                        R.color.rewards_newbie_ready_chip_text));
            } else {
                chipText.setVisibility(View.GONE);
            }

            // Each row gets its own click listener holding its milestone and its slot.
            MilestoneHintClickListener hintListener = new MilestoneHintClickListener(this, milestone, slots[i]);
            milestoneView.setOnClickListener(hintListener);

            // Rows take a fixed slot width from resources and sit centred at the top of their
            // slot.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    views.root.getResources().getDimensionPixelSize(R.dimen.rewards_newbie_milestone_slot_width),
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            slots[i].addView(milestoneView, params);

            // On the current day the dot shows either the completed or the current style; on other
            // days it shows a check for CLAIMED or COMPLETED and a pending dot for any other
            // status.
            View dot = dotSlots[i];
            if (milestone.day == currentDayNumber) {
                if ("CLAIMED".equals(milestone.status) || "COMPLETED".equals(milestone.status)) {
                    dot.setBackgroundResource(R.drawable.rewards_newbie_current_day_completed_bg);
                } else {
                    dot.setBackgroundResource(R.drawable.rewards_newbie_milestone_current_dot_bg);
                }
            } else if ("CLAIMED".equals(milestone.status) || "COMPLETED".equals(milestone.status)) {
                dot.setBackgroundResource(R.drawable.rewards_newbie_milestone_check_bg);
            } else {
                dot.setBackgroundResource(R.drawable.rewards_newbie_milestone_dot_pending_bg);
            }
        }

        // Slot positions depend on the parent's width, which is 0 before the first layout, so in
        // that case positioning waits for a global layout listener.
        View linePath = (View) views.milestoneSlot1.getParent();
        int w = linePath.getWidth();
        if (w > 0) {
            positionSlots();
        } else {
            linePath.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this, linePath));
        }

        // Progress layout is posted, so it runs after this bind returns instead of inside it.
        views.milestoneSection.post(new DispatchRunnable(this, 3, state));
    }

    public void bindTasks(MilestoneState state) {
        View actionContainer = views.expandContainer;
        ViewGroup taskContainer = views.taskContainer;
        // The task rows are rebuilt from scratch on every call, so a toggle redraws them all.
        taskContainer.removeAllViews();
        List<MilestoneState.NewbieTask> tasks = state.tasks;
        // Collapsed shows at most one task: 3 tasks give 1 row and 0 tasks give none; expanded
        // shows them all.
        int visibleCount = expanded ? tasks.size() : Math.min(1, tasks.size());

        for (int i = 0; i < visibleCount; i++) {
            MilestoneState.NewbieTask task = tasks.get(i);
            View itemView = inflater.inflate(R.layout.item_rewards_newbie_task, taskContainer, false);
            TextView actionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(itemView, R.id.rewards_newbie_task_action);
            if (actionText == null) {
                throw missingView(itemView, R.id.rewards_newbie_task_action);
            }
            AppIconImageView iconView = (AppIconImageView) androidx.viewbinding.ViewBindings.findChildViewById(itemView, R.id.rewards_newbie_task_icon);
            if (iconView == null) {
                throw missingView(itemView, R.id.rewards_newbie_task_icon);
            }
            TextView progressText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(itemView, R.id.rewards_newbie_task_progress);
            if (progressText == null) {
                throw missingView(itemView, R.id.rewards_newbie_task_progress);
            }
            ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(itemView, R.id.rewards_newbie_task_progress_bar);
            if (progressBar == null) {
                throw missingView(itemView, R.id.rewards_newbie_task_progress_bar);
            }
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(itemView, R.id.rewards_newbie_task_title);
            if (titleText == null) {
                throw missingView(itemView, R.id.rewards_newbie_task_title);
            }

            LinearLayout taskView = (LinearLayout) itemView;
            // setEnabled(false) keeps the text but stops the view from reacting to taps, even
            // though a click listener is set on it below.
            boolean enabled = task.actionEnabled;
            titleText.setText(task.title);
            actionText.setText(task.actionText);
            actionText.setEnabled(enabled);
            actionText.setBackgroundResource(enabled ? R.drawable.rewards_newbie_task_action_bg
                    : R.drawable.rewards_newbie_task_action_disabled_bg);
            actionText.setTextColor(androidx.core.content.ContextCompat.getColor(views.root.getContext(),
                    enabled ? android.R.color.white : R.color.rewards_newbie_action_disabled_text));

            String type = task.type;
            String iconUrl = task.iconUrl;
            int iconRes;
            // A type not listed here, or null, falls back to the generic download icon.
            if ("FIRST_DAY_BONUS".equals(type)) {
                iconRes = R.drawable.rewards_newbie_task_bonus_icon;
            } else if ("DOWNLOAD".equals(type) || "RETENTION".equals(type)) {
                iconRes = R.drawable.rewards_newbie_task_app_download_icon;
            } else if ("OPEN_LIGHTGAME".equals(type) || "LIGHTGAME_RETENTION".equals(type)) {
                iconRes = R.drawable.rewards_newbie_task_lightgame_icon;
            } else if ("IXDATRA_WATCH".equals(type)) {
                iconRes = R.drawable.rewards_newbie_task_video_icon;
            } else if ("NOVEL_READ".equals(type)) {
                iconRes = R.drawable.rewards_newbie_task_novel_icon;
            } else {
                iconRes = R.drawable.rewards_newbie_task_download_icon;
            }
            // App and light-game tasks show their remote icon when one is given.
            boolean remoteIcon = "DOWNLOAD".equals(type) || "RETENTION".equals(type)
                    || "OPEN_LIGHTGAME".equals(type) || "LIGHTGAME_RETENTION".equals(type);
            // For the four remote types iconUrl must be non-null; an empty URL uses the bundled
            // icon, otherwise the bundled icon serves as both placeholder and error image for the
            // remote load.
            if (!remoteIcon || iconUrl.isEmpty()) {
                iconView.setImageResource(iconRes);
            } else {
                imageLoader.loadAppIcon(iconView, iconUrl, iconRes, iconRes);
            }

            String progress = task.progressText;
            // progressText must be non-null; an empty string hides the label.
            if (progress.isEmpty()) {
                progressText.setVisibility(View.GONE);
            } else {
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(progress);
            }
            int progressPercent = task.progress;
            // A negative progress hides the bar; any other value is clamped to 0..100, so 150
            // shows as 100.
            if (progressPercent >= 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(Math.max(0, Math.min(100, progressPercent)));
            } else {
                progressBar.setVisibility(View.GONE);
            }

            // The listener goes on the action text, not on the whole row.
            NewbieTaskClickListener clickListener = new NewbieTaskClickListener(this, 1, task);
            actionText.setOnClickListener(clickListener);

            taskContainer.addView(taskView);
        }

        // The last row's bottom margin is zeroed so no spacing follows it; the cast requires the
        // rows to carry LinearLayout params.
        int childCount = taskContainer.getChildCount();
        if (childCount > 0) {
            View lastChild = taskContainer.getChildAt(childCount - 1);
            LinearLayout.LayoutParams lastParams = (LinearLayout.LayoutParams) lastChild.getLayoutParams();
            lastParams.bottomMargin = 0;
            lastChild.setLayoutParams(lastParams);
        }

        // With zero or one task, collapsing hides nothing, so the expand toggle is removed.
        if (tasks.size() <= 1) {
            actionContainer.setVisibility(View.GONE);
            return;
        }

        TextView actionText = views.expandText;
        actionContainer.setVisibility(View.VISIBLE);
        // Text and arrow follow the current state: expanded shows the collapse text with an up
        // arrow. A fresh dispatcher (case 4) replaces the click listener on each bind.
        actionText.setText(expanded ? R.string.rewards_newbie_collapse_all : R.string.rewards_newbie_expand_all);
        actionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                expanded ? R.drawable.ic_filter_arrow_up : R.drawable.ic_filter_arrow_down, 0);
        ViewClickDispatcher taskListener = new ViewClickDispatcher(4, this);
        actionContainer.setOnClickListener(taskListener);
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw missingView(...); the
     * message carries the full resource name of the absent view.
     */
    private static NullPointerException missingView(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Uses the laid-out width when there is one, otherwise the width from the params; for example,
     * width 0, params width 24 and left margin 100 give 12 + 100 = 112. The params must be
     * MarginLayoutParams.
     */
    public static float getViewCenterX(View view) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return ((float) (view.getWidth() > 0 ? view.getWidth() : mlp.width)) / 2 + mlp.leftMargin;
    }

    public void dismissPopup() {
        // The popup is dismissed only while showing, but the field is cleared either way, so
        // repeated calls do nothing more.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * Maps a day number onto the anchor days 1, 3, 7, 14 and 30; a day between two anchors
     * gets the mean of their fractions, using {@code firstStart} as the start of the first segment.
     */
    public static float interpolateSlotFraction(int dayNumber, float firstStart, float[] anchorFractions) {
        // Examples: day 0 or 1 returns entry 0; day 2 averages firstStart with entry 1; day 5
        // averages entries 1 and 2; day 14 returns entry 3; any day past 30 returns the last
        // entry. The array needs at least five entries.
        int[] anchorDays = {1, 3, 7, 14, 30};
        if (dayNumber <= anchorDays[0]) {
            return anchorFractions[0];
        }
        for (int i = 0; i < 4; i++) {
            if (dayNumber == anchorDays[i + 1]) {
                return anchorFractions[i + 1];
            }
            if (dayNumber > anchorDays[i] && dayNumber < anchorDays[i + 1]) {
                float startFraction = i == 0 ? firstStart : anchorFractions[i];
                float endFraction = anchorFractions[i + 1];
                return (startFraction + endFraction) / 2f;
            }
        }
        return anchorFractions[anchorFractions.length - 1];
    }

    public void positionSlots() {
        // Returns without changes if the root is detached or the container has no width yet.
        if (!views.root.isAttachedToWindow()) return;
        FrameLayout linePath = views.milestoneSlot1;
        FrameLayout[] slots = {views.milestoneSlot1, views.milestoneSlot2, views.milestoneSlot3, views.milestoneSlot4};
        View[] dotSlots = {views.milestoneDot1, views.milestoneDot2, views.milestoneDot3, views.milestoneDot4};
        View linePathContainer = (View) linePath.getParent();
        int width = linePathContainer.getWidth();
        if (width <= 0) return;

        // Each slot's left margin is a fixed fraction of the container width; for example, width
        // 1080 gives round(0.09821428 × 1080) = 106 for the first slot.
        float[] anchors = {0.09821428f, 0.32738096f, 0.57738096f, 0.80654764f};
        int slotW = linePathContainer.getResources()
                .getDimensionPixelSize(R.dimen.rewards_newbie_milestone_slot_inner_width);
        int dotW = linePathContainer.getResources()
                .getDimensionPixelSize(R.dimen.rewards_newbie_milestone_dot_width);
        for (int i = 0; i < 4; i++) {
            int slotCenter = Math.round(anchors[i] * width);
            FrameLayout.LayoutParams slotParams = (FrameLayout.LayoutParams) slots[i].getLayoutParams();
            slotParams.leftMargin = slotCenter;
            slots[i].setLayoutParams(slotParams);

            // The dot is centred across the slot's inner width using integer division; with inner
            // width 56 and dot width 12, the first dot's margin is 106 + 22 = 128.
            int dotLeft = slotCenter + (slotW - dotW) / 2;
            FrameLayout.LayoutParams dotParams = (FrameLayout.LayoutParams) dotSlots[i].getLayoutParams();
            dotParams.leftMargin = dotLeft;
            dotSlots[i].setLayoutParams(dotParams);
        }
    }

    /**
     * Lays out the progress bar, current-day dot and label of the newbie milestones. Posted by
     * bindMilestones and LayoutReadyListener (app.task.DispatchRunnable case 3).
     */
    public void layoutMilestoneProgress(MilestoneState state) {
        NewbieRewardsBinder binder = this;
        MilestoneListBinding views = binder.views;
        View root = views.root;
        View progressBackground = views.progressBackground;
        View progressFill = views.progressFill;
        View milestoneTrack = views.milestoneTrack;
        View currentLabel = views.currentLabel;
        View progressDot = views.progressDot;
        // Does nothing once the root has left the window.
        if (!root.isAttachedToWindow()) return;
        FrameLayout.LayoutParams trackLp =
                (FrameLayout.LayoutParams) milestoneTrack.getLayoutParams();
        // The track start falls back to the relative start margin when the left margin is zero or
        // negative.
        float start = trackLp.leftMargin;
        if (start <= 0f) start = trackLp.getMarginStart();
        ViewGroup.MarginLayoutParams dotLp =
                (ViewGroup.MarginLayoutParams) progressDot.getLayoutParams();
        // The dot width comes from its params when they hold a fixed size, otherwise from the
        // dimension resource; the day-1 position is the track start moved right by half a dot.
        int dotW =
                dotLp.width > 0
                        ? dotLp.width
                        : root.getResources()
                                .getDimensionPixelSize(
                                        R.dimen.rewards_newbie_milestone_dot_width);
        float trackStart = start + dotW / 2f;
        // Pixel x positions for days 1, 3, 7, 14 and 30; interpolateSlotFraction uses them
        // directly as its anchor values.
        float[] centers = {
            trackStart,
            NewbieRewardsBinder.getViewCenterX(views.milestone3Dot),
            NewbieRewardsBinder.getViewCenterX(views.milestone7Dot),
            NewbieRewardsBinder.getViewCenterX(views.milestone14Dot),
            NewbieRewardsBinder.getViewCenterX(views.milestone30Dot)
        };
        int currentDay = state.currentDay.day;
        List<MilestoneState.Milestone> milestones = state.milestones;
        // Today's x position; for example, start 20, day 5, centers[1] 100 and centers[2] 200 give
        // (100 + 200) / 2 = 150.
        float inferredEnd =
                NewbieRewardsBinder.interpolateSlotFraction(
                        currentDay, start, centers);
        float endX = start;
        // endX becomes the furthest x of any CLAIMED or COMPLETED milestone, with an anchor day
        // using its dot centre and any other day interpolated; it stays at start if no milestone
        // qualifies.
        Iterator<MilestoneState.Milestone> it = milestones.iterator();
        while (it.hasNext()) {
            MilestoneState.Milestone milestone = it.next();
            if ("CLAIMED".equals(milestone.status)
                    || "COMPLETED".equals(milestone.status)) {
                int day = milestone.day;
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
        // The filled length reaches whichever is further, today or the furthest finished
        // milestone, and is never negative; continuing the example, 150 − 20 = 130.
        float progressEndX = Math.max(inferredEnd, endX);
        int progressWidth =
                Math.max(
                        0,
                        Math.round(progressEndX - start));
        // The first fadeWidth pixels go to progressBackground and the rest to progressFill; with a
        // fade dimension of 24, the background covers 20 to 44 and the fill starts at 44 with
        // width 106.
        int fadeWidth =
                Math.min(
                        progressWidth,
                        root.getResources()
                                .getDimensionPixelSize(
                                        R.dimen.rewards_newbie_progress_fade_width));
        FrameLayout.LayoutParams fillLp =
                (FrameLayout.LayoutParams) progressFill.getLayoutParams();
        fillLp.leftMargin = Math.round(start + fadeWidth);
        // When the last milestone in the list is finished, the fill width is set to -1
        // (MATCH_PARENT), so it runs to the parent's end.
        if (!milestones.isEmpty()
                && (("CLAIMED".equals(
                                milestones
                                        .get(milestones.size() - 1)
                                        .status)
                        || "COMPLETED".equals(
                                milestones
                                        .get(milestones.size() - 1)
                                        .status)))) {
            fillLp.width = -1;
        } else {
            fillLp.width = Math.max(0, progressWidth - fadeWidth);
        }
        progressFill.setLayoutParams(fillLp);
        FrameLayout.LayoutParams shellLp =
                (FrameLayout.LayoutParams)
                        progressBackground.getLayoutParams();
        shellLp.leftMargin = Math.round(start);
        shellLp.width = fadeWidth;
        progressBackground.setLayoutParams(shellLp);
        // The width falls back from the measured width to the params width to the dimension
        // resource; the dot is centred on today's x, so width 12 at 150 gives margin 144.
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
        dotPositionLp.leftMargin =
                Math.round(inferredEnd - currentDotWidth / 2f);
        progressDot.setLayoutParams(dotPositionLp);
        FrameLayout.LayoutParams labelLp =
                (FrameLayout.LayoutParams) currentLabel.getLayoutParams();
        int labelWidth = currentLabel.getWidth();
        // A label that has not been laid out is measured without constraints to get its natural
        // width.
        if (labelWidth <= 0) {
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
            // Only the first dot within the threshold counts: the label moves gap pixels to its
            // left when labelEnd is before the dot, otherwise gap pixels to its right.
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
        // The margin is capped at track width minus label width and then raised to at least inset,
        // so inset wins when there is not enough room; for example, track 300, label 80, inset 16
        // and labelStart 250 give 220, while labelStart 5 gives 16.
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
    }

    /** The expand toggle of the task list (core.auth.ui.ViewClickDispatcher case 4). */
    public void toggleExpanded() {
        NewbieRewardsBinder binder = this;
        // The flag flips even before any bind; with no stored state nothing redraws now, and the
        // next bind uses the new value.
        binder.expanded ^= true;
        MilestoneState data = binder.state;
        if (data != null) {
            // Rebinds the whole module, header and milestones included, not only the tasks.
            binder.bind(data);
        }
    }
}
