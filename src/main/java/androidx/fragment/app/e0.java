package androidx.fragment.app;

import android.os.Bundle;

/**
 * FragmentResultListener whose implementers receive (result, requestKey) in g.
 */
public interface e0 extends FragmentResultListener {
    void g(Bundle result, String requestKey);

    @Override
    default void onFragmentResult(String requestKey, Bundle result) {
        g(result, requestKey);
    }
}
