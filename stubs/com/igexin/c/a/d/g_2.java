// Stand-in for an R8-renamed Getui internal broadcast receiver (com.igexin.c.a.d.g); the app uses it only as a
// BroadcastReceiver parameter type.
package com.igexin.c.a.d;

import android.content.BroadcastReceiver;

public abstract class g_2 extends BroadcastReceiver {
}
