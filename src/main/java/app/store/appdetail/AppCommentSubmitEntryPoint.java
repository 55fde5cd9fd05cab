/*
 * Hilt entry point in the fragment component. HiltAppCommentSubmitFragment.inject casts its
 * generated component to this interface and calls its method once to inject an
 * AppCommentSubmitFragment.
 */
package app.store.appdetail;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentSubmitFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = AppCommentSubmitFragment.class)
@GeneratedEntryPoint
public interface AppCommentSubmitEntryPoint {
    void injectAppCommentSubmitFragment(AppCommentSubmitFragment fragment);
}
