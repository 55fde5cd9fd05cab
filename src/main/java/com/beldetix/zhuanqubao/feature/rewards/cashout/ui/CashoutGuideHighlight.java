/*
 * Holds a rectangle as four public final int edges that are set once in the constructor. The
 * toolbar height, status height, circle flag and corner arguments that the constructor also
 * accepts reach no field.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

public final class CashoutGuideHighlight {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    // 只保存区域边界，其余参数不保存
    public CashoutGuideHighlight(int left, int top, int right, int bottom,
                                 int toolbarH, int statusH,
                                 boolean circle, int spotlightCorner,
                                 int toolbarCornerOffset) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
