/*
 * Immutable data for the rewards-home newbie module: header texts, a layout version string,
 * today's place in the run, the milestone list and the newbie tasks. Every field is final and set
 * once by a constructor, and the lists are stored as the references passed in, not copied, so
 * whoever builds the state must not change them afterwards. The nested types carry a milestone, a
 * task and the current day.
 */
package uimodel;

import java.util.List;

/**
 * Newbie module of the rewards home: the seven-day milestones, today's day and the newbie tasks.
 * layoutVersion "v2" shows the milestones as a list.
 */
public final class MilestoneState {
    public final String title;
    public final String subtitle;
    /**
     * Kept as a plain string; the view compares it to "v2", so any other value, null included,
     * means the non-list layout.
     */
    public final String layoutVersion;
    /**
     * Today's day number, label and completion, separate from the milestones list.
     */
    public final NewbieCurrentDay currentDay;
    public final List<Milestone> milestones;
    public final List<NewbieTask> tasks;

    public MilestoneState(String title, String subtitle, String layoutVersion, NewbieCurrentDay currentDay,
                          List<Milestone> milestones, List<NewbieTask> tasks) {
        this.title = title;
        this.subtitle = subtitle;
        this.layoutVersion = layoutVersion;
        this.currentDay = currentDay;
        this.milestones = milestones;
        this.tasks = tasks;
    }

    /**
     * One day of the run: its day number, amount and status as display strings, a hint, and
     * whether it can be claimed now.
     */
    public static final class Milestone {
        public final int day;
        public final String amount;
        public final String status;
        public final String hint;
        public final boolean claimable;

        public Milestone(int day, String amount, String status, String hint, boolean claimable) {
            this.day = day;
            this.amount = amount;
            this.status = status;
            this.hint = hint;
            this.claimable = claimable;
        }
    }

    /**
     * One newbie task; its strings are kept as received and targetSeconds and progress are plain
     * ints with no range check here.
     */
    public static final class NewbieTask {
        public final String type;
        public final String title;
        public final String status;
        public final String actionText;
        public final String action;
        public final boolean actionEnabled;
        public final String progressText;
        public final String iconText;
        public final String packageName;
        public final int targetSeconds;
        public final int progress;
        public final String iconUrl;

        public NewbieTask(String type, String title, String status, String actionText, String action,
                          boolean actionEnabled, String progressText, String iconText, String packageName,
                          int targetSeconds, int progress, String iconUrl) {
            this.type = type;
            this.title = title;
            this.status = status;
            this.actionText = actionText;
            this.action = action;
            this.actionEnabled = actionEnabled;
            this.progressText = progressText;
            this.iconText = iconText;
            this.packageName = packageName;
            this.targetSeconds = targetSeconds;
            this.progress = progress;
            this.iconUrl = iconUrl;
        }
    }

    /**
     * Today's position: day number, the label shown for it and whether today is done.
     */
    public static final class NewbieCurrentDay {
        public final int day;
        public final String label;
        public final boolean completed;

        public NewbieCurrentDay(int day, String label, boolean completed) {
            this.day = day;
            this.label = label;
            this.completed = completed;
        }
    }
}
