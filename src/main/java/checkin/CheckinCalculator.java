package checkin;

/**
 * Places a sign-in streak on a calendar of totalDays cells that starts over after the last cell.
 */
public final class CheckinCalculator {

    public static final class CheckinPosition {
        /** Cells at index 0 .. completedCount - 1 are signed. */
        public final int completedCount;
        /** Cell of today, or -1 when the calendar has no cells. */
        public final int todayIndex;

        public CheckinPosition(int completedCount, int todayIndex) {
            this.completedCount = completedCount;
            this.todayIndex = todayIndex;
        }
    }

    private CheckinCalculator() {
    }

    /**
     * continuousDays counts today when signedToday is set. Example with 7 cells: 3 days, not
     * signed today gives 3 signed cells and today at index 3; 7 days signed today gives 7 signed
     * cells and today at index 6; 7 days not signed today starts a new round (0 signed, today 0).
     */
    public static CheckinPosition calculate(int totalDays, int continuousDays, boolean signedToday) {
        if (totalDays <= 0) {
            return new CheckinPosition(0, -1);
        }
        int days = Math.max(continuousDays, 0);
        if (signedToday) {
            if (days == 0) {
                days = 1;
            }
            int completed = (days - 1) % totalDays + 1;
            return new CheckinPosition(completed, completed - 1);
        }
        int completed = days % totalDays;
        return new CheckinPosition(completed, completed);
    }
}
