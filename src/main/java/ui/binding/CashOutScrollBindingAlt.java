package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.rewards.repository.MineGuestLoginBinding;
import app.work.adapter.EmptyStateBinding;

/**
 * Same fields and constructor argument order as CashOutScrollBinding. Only the field declaration
 * order differs.
 */
public final class CashOutScrollBindingAlt implements ViewBinding {
  public final FrameLayout rootView;

  public final EmptyStateBinding detailBinding;

  public final MineGuestLoginBinding headerBinding;

  public final MineGuestLoginBinding headerTwo;

  public final FrameLayout panelOne;

  public final FrameLayout panelTwo;

  public final ScrollView scrollView;

  public final RecyclerView listOne;

  public final RecyclerView listTwo;

  /**
   * panelOne/panelTwo, listOne/listTwo and headerBinding/headerTwo are adjacent same-typed pairs.
   * A swap compiles and silently mixes up the views.
   */
  public CashOutScrollBindingAlt(final FrameLayout rootView,
      final FrameLayout panelOne, final FrameLayout panelTwo,
      final ScrollView scrollView, final RecyclerView listOne,
      final RecyclerView listTwo, final MineGuestLoginBinding headerBinding,
      final MineGuestLoginBinding headerTwo,
      final EmptyStateBinding detailBinding) {
    this.rootView = rootView;
    this.detailBinding = detailBinding;
    this.headerBinding = headerBinding;
    this.headerTwo = headerTwo;
    this.panelOne = panelOne;
    this.panelTwo = panelTwo;
    this.scrollView = scrollView;
    this.listOne = listOne;
    this.listTwo = listTwo;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
