package observers;

import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import com.beldetix.zhuanqubao.feature.ixdatra.data.WatchRecordSyncer;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;

import resource.Resource;
import session.AuthState;

/** Dispatches LiveData observer callbacks to their targets by kind. */
public final class ObserverDispatchE implements Observer {
    /**
     * Pairs with target: each kind casts target to one fixed class, so a mismatched pair fails
     * with ClassCastException on the first delivery.
     */
    public final int kind;
    public final Object target;

    public ObserverDispatchE(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Value is cast unchecked per branch. A null value passes every cast and reaches the handler
     * as null.
     */
    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 2 -> com.beldetix.zhuanqubao.core.ui.BaseBindingFragment.observeProvidedLoadState(
                    (com.beldetix.zhuanqubao.core.ui.BaseBindingFragment) target, (LifecycleOwner) value);
            case 5 -> {
                // Uploads pending records when the state goes from logged out to logged in.
                var syncer = (WatchRecordSyncer) target;
                AuthState state = (AuthState) value;
                // A null state counts as logged out.
                boolean nowLoggedIn = state != null && state.loggedIn;
                Boolean before;
                // The old flag is read and replaced in one locked step, so two deliveries racing
                // on the same syncer cannot both see the same previous value.
                synchronized (syncer.lock) {
                    before = syncer.loggedIn;
                    syncer.loggedIn = nowLoggedIn;
                }
                // Uploads only on a real false-to-true change. A null previous flag means no state
                // was seen yet, so the first login seen after start does not upload. equals also
                // avoids unboxing that null.
                if (Boolean.FALSE.equals(before) && nowLoggedIn) {
                    syncer.uploadPendingRecords();
                }
            }
            case 6 -> StoreSearchFragment.onIxdaTraResult(
                    (StoreSearchFragment) target, (Resource) value);
            // Kinds 0, 1, 3, 4, 7-15 and the default (cash-history amount, login auth event, novel list,
            // settings auth state, banner reward gate auth reset, download/drama/novel lists, ixdatra filter
            // and plugin readiness, feedback threads, comment loading and list, CSJ sign coordinator): no
            // call site builds them any more; each screen observes with its own method reference, and the
            // gate and sign coordinator register their own observers.
        }
    }
}
