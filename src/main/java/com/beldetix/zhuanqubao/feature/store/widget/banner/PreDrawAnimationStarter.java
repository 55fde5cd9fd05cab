/*
 * Waits for the target view's first pre-draw pass, then starts the multiplier count-up on the
 * dialog fragment. It shows the starting value and builds a ValueAnimator from 0 to 1.
 * ProgressUpdateListener handles each frame and AnimationEndListener handles the finish. The
 * animator is stored in the fragment's animator field so the fragment can reach it after this
 * listener returns.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import support.EasingUtils;

/**
 * 首次绘制前启动数字滚动动画。
 */
public final class PreDrawAnimationStarter implements ViewTreeObserver.OnPreDrawListener {
  @NonNull
  public final CalloutRewardMultipliedDialogFragment owner;
  @NonNull
  public final View target;
  public final double targetValue;

  public PreDrawAnimationStarter(@NonNull CalloutRewardMultipliedDialogFragment owner,
                          @NonNull View target, double targetValue) {
    this.owner = owner;
    this.target = target;
    this.targetValue = targetValue;
  }

  @Override
  public boolean onPreDraw() {
    ViewTreeObserver observer = target.getViewTreeObserver();
    if (observer.isAlive()) {
      // Removing the listener first makes the animation start only once, not on every frame.
      observer.removeOnPreDrawListener(this);
    }
    if (owner.binding != null) {
      owner.showMultiplier(EasingUtils.displayValue(EasingUtils.progressValue(0.0, targetValue)));
      // 数字滚动动画：每步 80ms，时长限定在 600–2000ms
      ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
      long duration = EasingUtils.stepCount(targetValue);
      // Example: if stepCount returns 5, 400ms is raised to 600. If it returns 40, 3200ms is
      // capped at 2000.
      va.setDuration(Math.max(600L, Math.min(duration * 80L, 2000L)));
      va.setStartDelay(300L);
      va.setInterpolator(new DecelerateInterpolator(2f));
      va.addUpdateListener(new ProgressUpdateListener(owner, targetValue));
      va.addListener(new AnimationEndListener(owner, targetValue));
      owner.animator = va;
      va.start();
    }
    // Returning true lets the current frame draw, even when the binding is gone.
    return true;
  }
}
