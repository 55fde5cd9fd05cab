/*
 * Hilt entry point installed in the fragment component. It exposes one method through which the
 * component injects the members of an AppDetailFragment.
 */
package app.store.appdetail;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = AppDetailFragment.class)
@GeneratedEntryPoint
public interface AppDetailEntryPoint {
    void injectAppDetailFragment(AppDetailFragment fragment);
}
