// Stand-in for an R8-renamed Getui internal broadcast receiver (com.igexin.push.core.i); the app uses it only as a
// BroadcastReceiver parameter type.
package com.igexin.push.core;

import android.content.BroadcastReceiver;

public abstract class i_2 extends BroadcastReceiver {
}
