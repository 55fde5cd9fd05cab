package videoad;

import java.util.List;

/**
 * Video-ad module of the rewards home: the steps and the points all of them pay together.
 */
public final class RewardsHomeLiveData {
    public final List<VideoAdItem2> items;
    public final int totalAmount;

    public RewardsHomeLiveData(List<VideoAdItem2> items, int totalAmount) {
        this.items = items;
        this.totalAmount = totalAmount;
    }
}
