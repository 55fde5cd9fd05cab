/*
 * Holds direct references to the views and nested bindings of one inflated layout, so callers
 * reach them as fields; getRoot returns the root FrameLayout passed to the constructor.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.rewards.repository.MineGuestLoginBinding;
import app.work.adapter.EmptyStateBinding;

import app.binding.common.TitleBarBinding;

public final class CashOutHeaderBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final FrameLayout contentContainer;

  public final RecyclerView itemList;

  public final MineGuestLoginBinding emptyStateBinding;

  public final EmptyStateBinding headerBinding;

  public final LinearLayout footerLayout;

  public final TextView titleView;

  public final TitleBarBinding toolbarBinding;

  /**
   * The parameter order differs from the field order: emptyStateBinding comes before
   * contentContainer, and itemList comes after headerBinding. Callers must pass the arguments by
   * position exactly as declared here.
   */
  public CashOutHeaderBinding(final FrameLayout rootView,
      final MineGuestLoginBinding emptyStateBinding, final FrameLayout contentContainer,
      final EmptyStateBinding headerBinding, final RecyclerView itemList,
      final LinearLayout footerLayout, final TextView titleView,
      final TitleBarBinding toolbarBinding) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.itemList = itemList;
    this.emptyStateBinding = emptyStateBinding;
    this.headerBinding = headerBinding;
    this.footerLayout = footerLayout;
    this.titleView = titleView;
    this.toolbarBinding = toolbarBinding;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
