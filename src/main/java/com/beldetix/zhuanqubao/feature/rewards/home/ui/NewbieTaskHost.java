package com.beldetix.zhuanqubao.feature.rewards.home.ui;

/**
 * The host activity's jumps that newbie tasks and the store home use (MainActivity implements it).
 */
public interface NewbieTaskHost {
    /** Whether the store tab is the one shown. */
    boolean isHomeTabVisible();

    /** Switches to the rewards tab; asks for login when there is no session. */
    void navigateToEarnTab();

    void openNewbieTaskStoreHome();

    void openNewbieTaskStoreHomeAppSection();

    void openNewbieTaskStoreHomeLightGameSection();

    void openNewbieTaskStoreDetail(String packageName);

    void openNewbieTaskNovel();

    void openNewbieTaskIxdaTra();

    void openNewbieTaskWithdraw();

    /** Returns whether the light game was opened. */
    boolean openNewbieTaskLightGame(String packageName);

    void openNewbieTaskTargetApp(String packageName, int index);
}
