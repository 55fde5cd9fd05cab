/*
 * Runs asynchronous steps in list order, handing each step a callback that starts the next one, so
 * the chain advances only when a step signals it is done.
 */
package com.beldetix.zhuanqubao.feature.store.home;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序执行检测步骤：每一步完成时调用传入的 onDone，再执行下一步。
 */
public final class StepChain {

        public interface Step { void execute(Runnable onDone); }

        public final ArrayList<Step> steps;
        public int nextIndex = 0;
        public boolean started = false;

        public StepChain(List<Step> steps) {
            // Copies the list, so later changes to the caller's list do not alter the chain.
            this.steps = new ArrayList<>(steps);
        }

        public final void runNext() {
            if (nextIndex >= steps.size()) {
                return;
            }
            // The index advances before execute, so a step that calls onDone synchronously
            // recurses straight into the next step.
            steps.get(nextIndex++).execute(() -> runNext());

        }
    }
