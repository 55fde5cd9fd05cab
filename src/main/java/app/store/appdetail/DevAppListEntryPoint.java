/*
 * Hilt entry point installed in the fragment component. It exposes one method through which the
 * component injects the members of a DevAppListFragment.
 */
package app.store.appdetail;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.DevAppListFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = DevAppListFragment.class)
@GeneratedEntryPoint
public interface DevAppListEntryPoint {
    void injectDevAppListFragment(DevAppListFragment fragment);
}
