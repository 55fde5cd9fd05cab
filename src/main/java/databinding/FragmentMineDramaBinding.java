/*
 * Collects the views of the drama section of the mine page. These are two RecyclerViews for
 * history and favourites, a FrameLayout container and an EmptyStateBinding for each list's empty
 * state, the ScrollView holding the content, and a MineGuestLoginBinding for the guest panel. The
 * constructor stores every reference as given, and getRoot returns the FrameLayout root.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.rewards.repository.MineGuestLoginBinding;
import app.work.adapter.EmptyStateBinding;

/**
 * Binding of layout/fragment_mine_drama (MineDramaFragment builds it in createBinding): the watch
 * history and favourites lists, each with its empty state, the scrolling content and the guest
 * login panel.
 */
public final class FragmentMineDramaBinding implements ViewBinding {
  public final FrameLayout rootView;

  /**
   * This is a plain FrameLayout, distinct from the nested EmptyStateBinding
   * mineDramaFavoriteEmpty; the history side has the same pair.
   */
  public final FrameLayout mineDramaFavoriteEmptyContainer;

  public final FrameLayout mineDramaHistoryEmptyContainer;

  public final ScrollView mineDramaContent;

  public final RecyclerView mineDramaFavoriteList;

  public final RecyclerView mineDramaHistoryList;

  public final EmptyStateBinding mineDramaFavoriteEmpty;

  public final EmptyStateBinding mineDramaHistoryEmpty;

  /**
   * Nested binding of the guest login panel; its views are reached through it, not through fields
   * of this class.
   */
  public final MineGuestLoginBinding mineDramaGuest;

  public FragmentMineDramaBinding(final FrameLayout rootView,
      final FrameLayout mineDramaFavoriteEmptyContainer, final FrameLayout mineDramaHistoryEmptyContainer,
      final ScrollView mineDramaContent, final RecyclerView mineDramaFavoriteList,
      final RecyclerView mineDramaHistoryList, final EmptyStateBinding mineDramaFavoriteEmpty,
      final EmptyStateBinding mineDramaHistoryEmpty, final MineGuestLoginBinding mineDramaGuest) {
    this.rootView = rootView;
    this.mineDramaFavoriteEmptyContainer = mineDramaFavoriteEmptyContainer;
    this.mineDramaHistoryEmptyContainer = mineDramaHistoryEmptyContainer;
    this.mineDramaContent = mineDramaContent;
    this.mineDramaFavoriteList = mineDramaFavoriteList;
    this.mineDramaHistoryList = mineDramaHistoryList;
    this.mineDramaFavoriteEmpty = mineDramaFavoriteEmpty;
    this.mineDramaHistoryEmpty = mineDramaHistoryEmpty;
    this.mineDramaGuest = mineDramaGuest;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
