/*
 * Forwards each broadcast it receives to its Handler as a message whose obj is the Intent, so the
 * handling runs on the handler's thread, in queue order, rather than inside onReceive.
 */
package com.bh.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 把收到的广播交给Handler，Intent放在msg.obj
 */
public final class AppReceiver extends BroadcastReceiver {
    private final Handler handler;

    public AppReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Message msg = handler.obtainMessage();
        msg.obj = intent;
        msg.sendToTarget();
    }
}
