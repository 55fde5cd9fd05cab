package com.beldetix.zhuanqubao.feature.store.widget.banner;

import app.startup2.InitChain;
import app.startup2.InitMode;
import app.startup2.InitTask;
import startup.InitTaskRunnable;

/**
 * Runnable dispatching on {@code kind}: kind 0 reports a timeout to a
 * {@link BannerRewardsGate} that is still waiting for the same key; any other
 * kind submits an {@link InitTaskRunnable} to the chain's executor.
 */
public final class BannerActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object extra;
    public final int requestCode;

    public BannerActionRunnable(Object target, Object arg, Object extra, int requestCode, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        if (kind == 0) {
            BannerRewardsGate s = (BannerRewardsGate) target;
            String t = (String) arg;
            String p = (String) extra;
            // Acts only if the gate is still waiting on this same package. After a switch or a
            // stop, the timeout is ignored.
            if (t.equals(s.pendingPackage)) {
                s.stopWatching();
                s.reportResult(p, requestCode, t, "timeout");
            }
            return;
        }
        InitChain c = (InitChain) target;
        InitTask cur = (InitTask) arg;
        InitMode m = (InitMode) extra;
        // Other kinds run the init task on the chain's executor, not on the calling thread.
        c.executor.execute(new InitTaskRunnable(c, cur, m, requestCode));
    }
}
