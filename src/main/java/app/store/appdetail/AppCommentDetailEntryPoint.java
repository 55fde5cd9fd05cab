/*
 * Hilt entry point in the fragment component. HiltAppCommentDetailFragment.inject casts its
 * generated component to this interface and calls its method once to inject an
 * AppCommentDetailFragment.
 */
package app.store.appdetail;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = AppCommentDetailFragment.class)
@GeneratedEntryPoint
public interface AppCommentDetailEntryPoint {
    void injectAppCommentDetailFragment(AppCommentDetailFragment fragment);
}
