// Stand-in for an R8-renamed Getui internal IntentFilter (com.igexin.c.a.d.g$1, a top-level name holding '$');
// the app uses it only as an IntentFilter parameter type.
package com.igexin.c.a.d;

import android.content.IntentFilter;

public class g_2$1 extends IntentFilter {
    public g_2$1(String action) {
        super(action);
    }
}
