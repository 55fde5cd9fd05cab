package androidx.lifecycle;

/**
 * MutableLiveData under the name the view models and repositories use.
 */
public class s_2<T> extends MutableLiveData<T> {
    public s_2() {
        super();
    }

    public s_2(T value) {
        super(value);
    }
}
