/*
 * Hilt entry point installed in the fragment component. The generated component implements it, so
 * a base class can cast its component to this type and ask it to field-inject the comment list
 * fragment.
 */
package app.detail;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Interface for marking the
 * {@link com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment}.
 */
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = AppCommentListFragment.class)
public interface AppCommentListEntryPoint {
  /**
   * Called from HiltAppCommentListBase.inject when the fragment attaches; that base's injected
   * flag keeps the call from running twice.
   */
  void injectAppCommentListFragment(AppCommentListFragment appCommentListFragment);
}
