/*
 * Holds direct references to the views and nested bindings of one inflated layout, so callers
 * reach them as fields; getRoot returns the outermost FrameLayout.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.rewards.repository.MineGuestLoginBinding;
import app.work.adapter.EmptyStateBinding;

import com.beldetix.zhuanqubao.mine.ui.widget.ExpandedHeightRecyclerView;

import app.binding.common.TitleBarBinding;

public final class CashOutFullBinding implements ViewBinding {
  /**
   * The outermost view; getRoot returns it unchanged.
   */
  public final FrameLayout rootView;

  public final FrameLayout container;

  public final MineGuestLoginBinding detailBinding;

  public final EmptyStateBinding innerBinding;

  public final LinearLayout sectionOne;

  public final LinearLayout sectionThree;

  public final LinearLayout sectionTwo;

  public final TitleBarBinding footerBinding;

  public final TextView labelOne;

  public final TextView labelThree;

  public final TextView labelTwo;

  public final ExpandedHeightRecyclerView listOne;

  public final ExpandedHeightRecyclerView listTwo;

  /**
   * The arguments come in a different order from the fields. listOne and listTwo are both
   * ExpandedHeightRecyclerView, and labelTwo and labelThree are adjacent TextViews passed in that
   * order. A swap of same-typed arguments compiles and binds the wrong view to a field.
   */
  public CashOutFullBinding(final FrameLayout rootView, final LinearLayout sectionOne,
      final ExpandedHeightRecyclerView listOne, final LinearLayout sectionTwo,
      final TextView labelOne, final MineGuestLoginBinding detailBinding,
      final FrameLayout container, final EmptyStateBinding innerBinding,
      final ExpandedHeightRecyclerView listTwo, final LinearLayout sectionThree,
      final TextView labelTwo, final TextView labelThree,
      final TitleBarBinding footerBinding) {
    this.rootView = rootView;
    this.container = container;
    this.detailBinding = detailBinding;
    this.innerBinding = innerBinding;
    this.sectionOne = sectionOne;
    this.sectionThree = sectionThree;
    this.sectionTwo = sectionTwo;
    this.footerBinding = footerBinding;
    this.labelOne = labelOne;
    this.labelThree = labelThree;
    this.labelTwo = labelTwo;
    this.listOne = listOne;
    this.listTwo = listTwo;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
