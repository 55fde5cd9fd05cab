package androidx.activity.result;

/**
 * ActivityResultCallback whose implementers receive the result in b(result).
 */
public interface a_2 extends ActivityResultCallback<Object> {
    void b(Object result);

    @Override
    default void onActivityResult(Object result) {
        b(result);
    }
}
