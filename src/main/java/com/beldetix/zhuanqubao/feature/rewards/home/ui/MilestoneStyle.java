/*
 * Holds, for one milestone status, the resource IDs and three display flags that MilestoneAdapter
 * uses to draw the card. All eight fields are final and set once in the constructor, so a style
 * does not change after it is made.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

/** How MilestoneAdapter draws a milestone card of one status. */
public final class MilestoneStyle {
    public final int backgroundRes;
    public final int chipBackgroundRes;
    public final int statusTextRes;
    public final int textColorRes;
    public final int chipTextColorRes;
    public final boolean bold;
    public final boolean showMask;
    public final boolean showCheck;

    public MilestoneStyle(int backgroundRes, int chipBackgroundRes, int statusTextRes, int textColorRes,
                          int chipTextColorRes, boolean bold, boolean showMask, boolean showCheck) {
        this.backgroundRes = backgroundRes;
        this.chipBackgroundRes = chipBackgroundRes;
        this.statusTextRes = statusTextRes;
        this.textColorRes = textColorRes;
        this.chipTextColorRes = chipTextColorRes;
        this.bold = bold;
        this.showMask = showMask;
        this.showCheck = showCheck;
    }
}
