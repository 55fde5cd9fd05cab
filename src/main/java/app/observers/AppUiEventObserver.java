package app.observers;

import androidx.lifecycle.Observer;

import session.AuthState;
import com.beldetix.zhuanqubao.core.ui.BindingStateFragment;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;
import app.ui.state.LoadState;

/**
 * This uses the same dispatch scheme as the other observer classes.
 */
public final class AppUiEventObserver implements Observer
{
    public final int caseIndex;
    public final Object receiver;

    public AppUiEventObserver(int i, Object obj)
    {
        this.caseIndex = i;
        this.receiver = obj;
    }

    @Override
    public final void onChanged(Object value)
    {
        Object obj = receiver;

        switch (caseIndex) {
        case 3:
            BindingStateFragment.applyLoadState((BindingStateFragment)obj, (LoadState)value);
            return;
        case 8:
            MineHomeFragment.onAuthStateChanged((MineHomeFragment)obj, (AuthState)value);
            return;
        // The other indexes (download/drama/novel auth state and lists, comment submit, app detail
        // report, developer apps, task titles and more): no call site builds them any more.
        }
    }
}
