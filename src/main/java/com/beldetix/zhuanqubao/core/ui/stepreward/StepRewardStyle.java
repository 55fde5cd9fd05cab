/*
 * Holds the resource ids that a step-reward strip is painted with, as twelve final ints. The
 * constructor copies each argument into the field of the same name and does no checking or
 * resolving, so a wrong id only shows when the strip is drawn.
 */
package com.beldetix.zhuanqubao.core.ui.stepreward;

/**
 * The resources (drawables and colours) a step-reward strip and its items are painted with.
 */
public final class StepRewardStyle {

    /**
     * All fields are public and final, so a style cannot change once it is built and callers read
     * the ids directly.
     */
    public final int cardBackground;
    public final int titleColor;
    public final int actionTextColor;
    public final int actionBackground;
    public final int maxTextColor;
    public final int inactiveTextColor;
    public final int activeItemBackground;
    public final int inactiveItemBackground;
    public final int badgeBackground;
    public final int activeTextColor;
    public final int activeLabelColor;
    public final int inactiveLabelColor;

    /**
     * Every parameter is an int, so the compiler cannot catch two swapped arguments. Pass them in
     * exactly this order, which matches the order of the fields.
     */
    public StepRewardStyle(int cardBackground, int titleColor, int actionTextColor, int actionBackground,
                           int maxTextColor, int inactiveTextColor, int activeItemBackground,
                           int inactiveItemBackground, int badgeBackground, int activeTextColor,
                           int activeLabelColor, int inactiveLabelColor) {
        this.cardBackground = cardBackground;
        this.titleColor = titleColor;
        this.actionTextColor = actionTextColor;
        this.actionBackground = actionBackground;
        this.maxTextColor = maxTextColor;
        this.inactiveTextColor = inactiveTextColor;
        this.activeItemBackground = activeItemBackground;
        this.inactiveItemBackground = inactiveItemBackground;
        this.badgeBackground = badgeBackground;
        this.activeTextColor = activeTextColor;
        this.activeLabelColor = activeLabelColor;
        this.inactiveLabelColor = inactiveLabelColor;
    }
}
