package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.rewards.repository.MineGuestLoginBinding;
import app.work.adapter.EmptyStateBinding;

/**
 * Binding of layout/fragment_mine_novel (MineNovelFragment builds it in createBinding): the
 * reading history and shelf lists, each with its empty state, the scrolling content and the
 * guest login panel.
 */
public final class CashOutScrollBindingAlt implements ViewBinding {
  public final FrameLayout rootView;

  public final FrameLayout mineNovelHistoryEmptyContainer;

  public final FrameLayout mineNovelShelfEmptyContainer;

  public final ScrollView mineNovelContent;

  public final RecyclerView mineNovelHistoryList;

  public final RecyclerView mineNovelShelfList;

  public final EmptyStateBinding mineNovelHistoryEmpty;

  public final EmptyStateBinding mineNovelShelfEmpty;

  public final MineGuestLoginBinding mineNovelGuest;

  /**
   * The history/shelf pairs are adjacent arguments of the same type; a swap compiles and mixes up
   * the two sections.
   */
  public CashOutScrollBindingAlt(final FrameLayout rootView,
      final FrameLayout mineNovelHistoryEmptyContainer, final FrameLayout mineNovelShelfEmptyContainer,
      final ScrollView mineNovelContent, final RecyclerView mineNovelHistoryList,
      final RecyclerView mineNovelShelfList, final EmptyStateBinding mineNovelHistoryEmpty,
      final EmptyStateBinding mineNovelShelfEmpty, final MineGuestLoginBinding mineNovelGuest) {
    this.rootView = rootView;
    this.mineNovelHistoryEmptyContainer = mineNovelHistoryEmptyContainer;
    this.mineNovelShelfEmptyContainer = mineNovelShelfEmptyContainer;
    this.mineNovelContent = mineNovelContent;
    this.mineNovelHistoryList = mineNovelHistoryList;
    this.mineNovelShelfList = mineNovelShelfList;
    this.mineNovelHistoryEmpty = mineNovelHistoryEmpty;
    this.mineNovelShelfEmpty = mineNovelShelfEmpty;
    this.mineNovelGuest = mineNovelGuest;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
