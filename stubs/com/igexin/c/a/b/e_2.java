// Stand-in for an R8-renamed Getui internal broadcast receiver (com.igexin.c.a.b.e); the app uses it only as a
// BroadcastReceiver parameter type.
package com.igexin.c.a.b;

import android.content.BroadcastReceiver;

public abstract class e_2 extends BroadcastReceiver {
}
