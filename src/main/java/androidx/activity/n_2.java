package androidx.activity;

/**
 * OnBackPressedCallback under the names its subclasses use: a() handles the back press, b(enabled)
 * switches the callback on or off.
 */
public abstract class n_2 extends OnBackPressedCallback {
    public n_2(boolean enabled) {
        super(enabled);
    }

    public abstract void a();

    @Override
    public final void handleOnBackPressed() {
        a();
    }

    public final void b(boolean enabled) {
        setEnabled(enabled);
    }
}
