/*
 * Hilt entry point installed in the fragment component. The generated component implements it, so
 * a base class can cast its component to this type and ask it to field-inject the comment detail
 * fragment.
 */
package app.detail;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Interface for marking the
 * {@link com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment}.
 */
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = AppCommentDetailFragment.class)
public interface AppCommentDetailEntryPoint {
  /**
   * Called from HiltAppCommentDetailBase.inject when the fragment attaches; that base's injected
   * flag keeps the call from running twice.
   */
  void injectAppCommentDetailFragment(AppCommentDetailFragment appCommentDetailFragment);
}
