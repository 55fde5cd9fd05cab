/*
 * One listener class serves two checked-change targets, chosen by kind at construction. Kind 0
 * forwards to LoginFragment's static agreement handler, with the target cast to LoginFragment. Any
 * other kind forwards to the listener held in a Chip's i field.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * 按 {@code kind} 分发勾选状态变化：0 转给 {@link LoginFragment}，其它转给 {@link Chip} 的监听器。
 */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
  public final int kind;

  public final Object target;

  public CheckedChangeDispatcher(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onCheckedChanged(CompoundButton param0, boolean param1) {
    switch (this.kind) {
      case 0: {
        LoginFragment.onAgreementCheckedChanged((LoginFragment) target, param0, param1);
        break;
      }
      default: {
        // In this branch the target must be a Chip or the cast throws ClassCastException; when i
        // is null the event is dropped.
        CompoundButton.OnCheckedChangeListener listener = ((Chip) target).i;
        if (listener != null) {
          listener.onCheckedChanged(param0, param1);
        }
        break;
      }
    }
  }
}
