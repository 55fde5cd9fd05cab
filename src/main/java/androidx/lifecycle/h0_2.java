package androidx.lifecycle;

/**
 * ViewModelProvider under the name its callers use; a(cls) is get(cls).
 */
public class h0_2 extends ViewModelProvider {
    public h0_2(ViewModelStoreOwner owner) {
        super(owner);
    }

    public <T extends ViewModel> T a(Class<T> modelClass) {
        return get(modelClass);
    }
}
