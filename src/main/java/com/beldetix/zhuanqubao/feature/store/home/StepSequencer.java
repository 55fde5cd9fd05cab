package com.beldetix.zhuanqubao.feature.store.home;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a list of async steps one after another: each step receives a callback that
 * starts the next step when invoked.
 */
public final class StepSequencer {

    public interface StepAction {
        void execute(Runnable onDone);
    }

    public final ArrayList<StepAction> steps;
    public int index = 0;
    public boolean started = false;

    public StepSequencer(List<StepAction> steps) {
        // A private copy, so changes to the caller's list do not affect the sequence.
        this.steps = new ArrayList<>(steps);
    }

    public void runNext() {
        // Once every step has run, further calls do nothing.
        if (index >= steps.size()) return;
        // The index advances before execute, so a step that calls onDone synchronously moves
        // straight to the next step.
        StepAction step = steps.get(index++);
        step.execute(this::runNext);
    }
}
