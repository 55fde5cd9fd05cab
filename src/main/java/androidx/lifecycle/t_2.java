package androidx.lifecycle;

/**
 * Observer whose implementers receive each value in b(value).
 */
public interface t_2 extends Observer<Object> {
    void b(Object value);

    @Override
    default void onChanged(Object value) {
        b(value);
    }
}
