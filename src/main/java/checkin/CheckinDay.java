package checkin;

/**
 * One cell of the sign-in calendar: the points of that day, its label ("today" or the day number)
 * and whether it is already signed.
 */
public final class CheckinDay {
    public final int points;
    public final String label;
    public final boolean checked;

    public CheckinDay(int points, String label, boolean checked) {
        this.points = points;
        this.label = label;
        this.checked = checked;
    }
}
