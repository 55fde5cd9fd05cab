/*
 * Hilt entry point installed in the fragment component. The generated component implements it, so
 * code holding that component can cast to this type and ask it to field-inject the comment submit
 * fragment.
 */
package app.detail;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentSubmitFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Interface for marking the
 * {@link com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentSubmitFragment}.
 */
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
@OriginatingElement(topLevelClass = AppCommentSubmitFragment.class)
public interface AppCommentSubmitEntryPoint {
  /**
   * Fills the given fragment's injected fields from the fragment component that implements this
   * interface.
   */
  void injectAppCommentSubmitFragment(AppCommentSubmitFragment appCommentSubmitFragment);
}
