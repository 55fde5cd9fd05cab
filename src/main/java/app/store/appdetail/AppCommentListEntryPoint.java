/*
 * Hilt entry point in the fragment component. HiltAppCommentListFragment.inject casts its
 * generated component to this interface and calls its method once to inject an
 * AppCommentListFragment.
 */
package app.store.appdetail;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = AppCommentListFragment.class)
@GeneratedEntryPoint
public interface AppCommentListEntryPoint {
    void injectAppCommentListFragment(AppCommentListFragment fragment);
}
