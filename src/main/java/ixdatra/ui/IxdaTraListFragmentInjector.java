/*
 * Hilt entry point installed in the fragment component. HiltFragmentBase casts its generated
 * component to this interface and calls it to inject the list fragment's fields.
 */
package ixdatra.ui;

import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = IxdaTraListFragment.class)
@GeneratedEntryPoint
public interface IxdaTraListFragmentInjector {
    void injectIxdaTraListFragment(IxdaTraListFragment fragment);
}
