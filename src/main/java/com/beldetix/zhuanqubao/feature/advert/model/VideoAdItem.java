/*
 * Immutable value for one video ad slot: its position, the points it pays and whether it has been
 * watched.
 */
package com.beldetix.zhuanqubao.feature.advert.model;

public class VideoAdItem {

    private final int index;

    private final int points;

    private final boolean watched;

    public VideoAdItem(int index, int points, boolean watched) {
        this.index = index;
        this.points = points;
        this.watched = watched;
    }
}
