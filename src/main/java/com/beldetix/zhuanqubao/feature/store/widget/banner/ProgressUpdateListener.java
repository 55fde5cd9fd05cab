/*
 * Renders each frame of the count-up. It maps the animator's fraction to an intermediate value
 * with EasingUtils.progressValue, formats it with displayValue, and shows it on the dialog
 * fragment. Frames are skipped once the binding is null.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import support.EasingUtils;

/**
 * ValueAnimator 进度更新监听器。
 */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  @NonNull
  public final CalloutRewardMultipliedDialogFragment owner;
  public final double targetValue;

  public ProgressUpdateListener(@NonNull CalloutRewardMultipliedDialogFragment owner,
                         double targetValue) {
    this.owner = owner;
    this.targetValue = targetValue;
  }

  @Override
  public void onAnimationUpdate(@NonNull ValueAnimator animation) {
    if (owner.binding == null) {
      return;
    }
    owner.showMultiplier(
        EasingUtils.displayValue(
            EasingUtils.progressValue(animation.getAnimatedFraction(), targetValue)
        )
    );
  }
}
