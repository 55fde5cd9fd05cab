package app.observers;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;
import mine.state.MineHomeUiState;

/**
 * This uses the same dispatch scheme: the index picks the handler and the receiver is cast to
 * the type that handler expects.
 */
public final class SearchCheckinUiObserver implements Observer
{
    public final int caseIndex;
    public final Object receiver;

    public SearchCheckinUiObserver(int i, Object obj)
    {
        this.caseIndex = i;
        this.receiver = obj;
    }

    @Override
    public final void onChanged(Object value)
    {
        Object obj = receiver;

        switch (caseIndex) {
        case 6:
            MineHomeFragment.renderUiState((MineHomeFragment) obj, (MineHomeUiState) value);
            return;
        // The other indexes (novel events, check-in calendar, feedback messages and history, comment
        // replies and submit state and more): no call site builds them any more.
        }
    }
}
