/*
 * Runs when the multiplier count-up animator finishes. It writes the exact target value to the
 * dialog fragment and then fades in the points row and the hint text. If the fragment's binding is
 * already null, it returns at once, so a late end callback after the view is torn down touches no
 * views.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

import support.EasingUtils;

/**
 * 动画结束监听器。
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {
  @NonNull
  public final CalloutRewardMultipliedDialogFragment owner;
  public final double targetValue;

  public AnimationEndListener(@NonNull CalloutRewardMultipliedDialogFragment owner,
                       double targetValue) {
    this.owner = owner;
    this.targetValue = targetValue;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (owner.binding == null) {
      return;
    }
    owner.showMultiplier(EasingUtils.displayValue(targetValue));
    // 动画结束后淡入显示两个视图
    CalloutRewardMultipliedDialogFragment.fadeIn(owner, owner.binding.pointsRow);
    CalloutRewardMultipliedDialogFragment.fadeIn(owner, owner.binding.hintText);
  }
}
