package observers;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragment;

import resource.Resource;
import session.AuthState;

/** Dispatches LiveData observer callbacks to their targets by kind. */
public final class ObserverDispatchF implements Observer {
    /**
     * Pairs with target: each kind casts target to one fixed class, and a mismatch throws
     * ClassCastException on delivery.
     */
    public final int kind;
    public final Object target;

    public ObserverDispatchF(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Casts are unchecked. A null value passes through to the handler, and Boolean values are
     * passed boxed, so a null Boolean is not unboxed here.
     */
    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            // The Resource is handed over unchanged, so the search fragment sees every state the
            // Resource carries.
            case 4 -> StoreSearchFragment.onNovelResult(
                    (StoreSearchFragment) target, (Resource) value);
            case 6 -> MineAppUpdateFragment.onAuthStateChanged(
                    (MineAppUpdateFragment) target, (AuthState) value);
            // Kinds 0-3, 5 and 7-18 (cash history, login/novel/home/ixdatra/app-detail loading,
            // callout rewards, download tasks, drama history, check-in info, feedback messages, update
            // packages, comment submit/size spec, feedback submit, tasks/wallet messages): no call site
            // builds them any more; each screen observes with its own method reference.
        }
    }
}
