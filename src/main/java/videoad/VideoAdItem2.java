package videoad;

/**
 * One step of the daily video-ad strip: its index (from 1), the points it pays and whether it has
 * been watched today.
 */
public final class VideoAdItem2 {
    public final int index;
    public final int amount;
    public final boolean watched;

    public VideoAdItem2(int index, int amount, boolean watched) {
        this.index = index;
        this.amount = amount;
        this.watched = watched;
    }
}
