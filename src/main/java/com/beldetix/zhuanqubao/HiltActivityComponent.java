/*
 * Activity-scoped Hilt component that gathers the injector interfaces for the main, splash and
 * download activities. It also implements Hilt's own entry points for default ViewModel factories,
 * ViewModel creation, and building fragment and view components. An activity can be injected only
 * if its injector interface is listed here.
 */
package com.beldetix.zhuanqubao;

import com.beldetix.zhuanqubao.download.DownloadActivityComponent;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.internal.GeneratedComponent;

@ActivityScoped
public abstract class HiltActivityComponent implements MainActivityInjector, SplashActivityInjector, DownloadActivityComponent, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
}
