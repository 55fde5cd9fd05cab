package app.observers;

import android.view.View;

import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;

/**
 * One listener class shared by many screens. The target must match the type that kind's branch
 * casts to, otherwise the click throws ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    // Routes the click to the handler selected by kind
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 10:
                MineHomeFragment.onSettingClick((MineHomeFragment) this.target, view);
                return;
            // The other indexes (settings rows, logcat upload, download batch action, drama login, update
            // screen, comment list, choice/reward dialogs and more): no call site builds them any more.
            // Index 16 served RewardsHomeClickBinder, which nothing creates.
        }
    }
}
