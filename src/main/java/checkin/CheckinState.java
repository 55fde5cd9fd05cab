package checkin;

import java.util.List;

/**
 * What the sign-in module shows: the calendar cells, the headline points, whether today is
 * already signed and the tip text.
 */
public final class CheckinState {
    public final List<CheckinDay> days;
    public final int progress;
    public final boolean completed;
    public final String title;

    public CheckinState(List<CheckinDay> days, int progress, boolean completed, String title) {
        this.days = days;
        this.progress = progress;
        this.completed = completed;
        this.title = title;
    }
}
