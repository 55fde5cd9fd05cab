/*
 * Keeps one shared flag, starting false, and a callback that hands a newly created activity to
 * ReportFragment.b_2.b.
 */
package androidx.lifecycle

import android.app.Activity
import android.os.Bundle
import java.util.concurrent.atomic.AtomicBoolean

class j_2 {
    companion object {
        /**
         * JvmField exposes it to Java as a plain static field.
         */
        @JvmField
        val a = AtomicBoolean(false)
    }

    class a_2 : e_2() {
        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {
            // savedInstanceState is ignored, and only the activity is passed on.
            ReportFragment.b_2.b(activity)
        }
    }
}
