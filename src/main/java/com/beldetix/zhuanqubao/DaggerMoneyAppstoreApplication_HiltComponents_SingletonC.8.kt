package com.beldetix.zhuanqubao

import android.app.Activity
import android.app.Service
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import checks.BuilderChecks
import com.beldetix.zhuanqubao.feature.rewards.tasks.ui.RewardsTasksFragment
import com.beldetix.zhuanqubao.feature.rewards.wallet.ui.RewardsWalletFragment
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder
import dagger.hilt.android.internal.managers.SavedStateHandleHolder

/**
 * Each builder and component holds the parent components it was created under, so a child always
 * reaches the same singleton, retained and activity instances as its parent.
 */
public class DaggerMoneyAppstoreApplication_HiltComponents_SingletonC {
  class ViewWithFragmentCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    private val activityCImpl: ActivityCImpl,
    private val fragmentCImpl: FragmentCImpl
  ) : ViewWithFragmentComponentBuilder {
    private var view: View? = null

    /**
     * The Int argument is ignored; it only gives the public constructor a signature distinct from
     * the private one.
     */
    constructor(
      singletonCImpl: SingletonCImpl,
      activityRetainedCImpl: ActivityRetainedCImpl,
      activityCImpl: ActivityCImpl,
      fragmentCImpl: FragmentCImpl,
      marker: Int
    ) : this(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl)

    /**
     * Returns this builder so calls can be chained; calling it again replaces the earlier view.
     */
    override fun view(view: View): ViewWithFragmentCBuilder = apply {
      this.view = view
    }

    public override fun build(): ViewWithFragmentScopedComponent {
      // The check runs before the !! below, so a missing view goes through the check first; if it
      // does not stop the build, the !! still throws NullPointerException.
      BuilderChecks.checkBuilderRequirement(View::class.java, view)
      return ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl,
          fragmentCImpl, view!!)
    }
  }

  class ViewCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    private val activityCImpl: ActivityCImpl
  ) : ViewComponentBuilder {
    private var view: View? = null

    constructor(
      singletonCImpl: SingletonCImpl,
      activityRetainedCImpl: ActivityRetainedCImpl,
      activityCImpl: ActivityCImpl,
      marker: Int
    ) : this(singletonCImpl, activityRetainedCImpl, activityCImpl)

    override fun view(view: View): ViewCBuilder = apply {
      this.view = view
    }

    public override fun build(): ViewScopedComponent {
      BuilderChecks.checkBuilderRequirement(View::class.java, view)
      return ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view!!)
    }
  }

  class FragmentCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    private val activityCImpl: ActivityCImpl
  ) : FragmentComponentBuilder {
    private var fragment: Fragment? = null

    constructor(
      singletonCImpl: SingletonCImpl,
      activityRetainedCImpl: ActivityRetainedCImpl,
      activityCImpl: ActivityCImpl,
      marker: Int
    ) : this(singletonCImpl, activityRetainedCImpl, activityCImpl)

    override fun fragment(fragment: Fragment): FragmentCBuilder = apply {
      this.fragment = fragment
    }

    public override fun build(): FragmentScopedComponent {
      BuilderChecks.checkBuilderRequirement(Fragment::class.java, fragment)
      return FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment!!)
    }
  }

  /**
   * view is a constructor parameter, not a property, so this component keeps no reference to the
   * View after construction.
   */
  class ViewCImpl(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    private val activityCImpl: ActivityCImpl,
    view: View
  ) : ViewScopedComponent() {
    /**
     * Refers to this same instance, not a separate object.
     */
    private val viewCImpl: ViewCImpl = this
  }

  class ViewWithFragmentCImpl(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    private val activityCImpl: ActivityCImpl,
    private val fragmentCImpl: FragmentCImpl,
    view: View
  ) : ViewWithFragmentScopedComponent() {
    private val viewWithFragmentCImpl: ViewWithFragmentCImpl = this
  }

  /**
   * The fragment is used only during construction and is not stored.
   */
  class FragmentCImpl(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl,
    private val activityCImpl: ActivityCImpl,
    fragment: Fragment
  ) : FragmentScopedComponent() {
    /**
     * These inject methods have empty bodies, so the fragments get no members from this component.
     */
    public override fun injectIxdaTraListFragment(fragment: IxdaTraListFragment) {
    }

    public override fun injectStoreAppListFragment(fragment: StoreAppListFragment) {
    }

    public override fun injectRewardsTasksFragment(fragment: RewardsTasksFragment) {
    }

    public override fun injectRewardsWalletFragment(fragment: RewardsWalletFragment) {
    }
  }

  /**
   * A service component takes only the singleton parent, so nothing scoped to an activity or
   * retained component reaches a service.
   */
  class ServiceCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl
  ) : ServiceComponentBuilder {
    private var service: Service? = null

    constructor(singletonCImpl: SingletonCImpl, marker: Int) : this(singletonCImpl)

    override fun service(service: Service): ServiceCBuilder = apply {
      this.service = service
    }

    /**
     * The service must be set before build, or the !! throws NullPointerException.
     */
    public override fun build(): ServiceScopedComponent {
      BuilderChecks.checkBuilderRequirement(Service::class.java, service)
      return ServiceCImpl(singletonCImpl, service!!)
    }
  }

  class ViewModelCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl
  ) : ViewModelComponentBuilder {
    private var savedStateHandle: SavedStateHandle? = null

    private var viewModelLifecycle: ViewModelLifecycle? = null

    constructor(
      singletonCImpl: SingletonCImpl,
      activityRetainedCImpl: ActivityRetainedCImpl,
      marker: Int
    ) : this(singletonCImpl, activityRetainedCImpl)

    override fun savedStateHandle(savedStateHandle: SavedStateHandle): ViewModelCBuilder = apply {
      this.savedStateHandle = savedStateHandle
    }

    override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelCBuilder =
        apply {
      this.viewModelLifecycle = viewModelLifecycle
    }

    /**
     * Both values are required; the checks run in this order, so when both are missing the
     * SavedStateHandle is checked first.
     */
    public override fun build(): ViewModelScopedComponent {
      BuilderChecks.checkBuilderRequirement(SavedStateHandle::class.java, savedStateHandle)
      BuilderChecks.checkBuilderRequirement(ViewModelLifecycle::class.java, viewModelLifecycle)
      return ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle!!,
          viewModelLifecycle!!)
    }
  }

  class ActivityCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl,
    private val activityRetainedCImpl: ActivityRetainedCImpl
  ) : ActivityComponentBuilder {
    private var activity: Activity? = null

    constructor(
      singletonCImpl: SingletonCImpl,
      activityRetainedCImpl: ActivityRetainedCImpl,
      marker: Int
    ) : this(singletonCImpl, activityRetainedCImpl)

    override fun activity(activity: Activity): ActivityCBuilder = apply {
      this.activity = activity
    }

    public override fun build(): ActivityScopedComponent {
      BuilderChecks.checkBuilderRequirement(Activity::class.java, activity)
      return ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity!!)
    }
  }

  /**
   * Only the singleton is passed in; the activity component built later receives this retained
   * component as its parent.
   */
  class ActivityRetainedCBuilder private constructor(
    private val singletonCImpl: SingletonCImpl
  ) : ActivityRetainedComponentBuilder {
    private var savedStateHandleHolder: SavedStateHandleHolder? = null

    constructor(singletonCImpl: SingletonCImpl, marker: Int) : this(singletonCImpl)

    override fun savedStateHandleHolder(savedStateHandleHolder: SavedStateHandleHolder):
        ActivityRetainedCBuilder = apply {
      this.savedStateHandleHolder = savedStateHandleHolder
    }

    /**
     * The holder must be set before build, or the !! throws NullPointerException.
     */
    public override fun build(): ActivityRetainedScopedComponent {
      BuilderChecks.checkBuilderRequirement(SavedStateHandleHolder::class.java, savedStateHandleHolder)
      return ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder!!)
    }
  }
}
