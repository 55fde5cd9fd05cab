package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

public final class RewardsGetCashRunnable implements java.lang.Runnable {

    public final int kind;

    public RewardsGetCashRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Only kind 0 acts. Any other kind runs as a no-op.
        if (kind == 0) {
            // Ends the app's process, as RewardsGetCashFragment does after the settings exit.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void defaultImpl() {
    }
}
