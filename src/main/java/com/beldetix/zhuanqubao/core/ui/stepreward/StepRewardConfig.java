package com.beldetix.zhuanqubao.core.ui.stepreward;

/**
 * How a step-reward strip is laid out: its mode, its title and whether the message and the
 * action button show.
 */
public final class StepRewardConfig {

    public enum Mode {
        NORMAL,
        SMALL
    }

    public final Mode mode;
    public final String title;
    public final boolean messageVisible;
    public final boolean actionVisible;

    public StepRewardConfig(Mode mode, String title, boolean messageVisible, boolean actionVisible) {
        this.mode = mode;
        this.title = title;
        this.messageVisible = messageVisible;
        this.actionVisible = actionVisible;
    }
}
