package invite;

/**
 * One row of the invite records table: the day's text, users invited that day and points
 * earned from them.
 */
public final class InviteRecord {
    public final String date;
    public final int users;
    public final int points;

    public InviteRecord(String date, int users, int points) {
        this.date = date;
        this.users = users;
        this.points = points;
    }
}
