package app.model;

import androidx.lifecycle.s_2;

/**
 * 暴露状态的访问能力。
 */
public interface StateProvider {

    /**
     * Single read-only accessor through which implementations expose their state.
     */
    s_2 getState();
}
