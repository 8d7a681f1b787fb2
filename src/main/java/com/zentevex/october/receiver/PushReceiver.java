/*
 * Logs the integer stored under the "action" extra of each broadcast it receives and does nothing
 * else.
 */
package com.zentevex.october.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PushReceiver extends BroadcastReceiver {
    public PushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        // getInt returns 0 when the key is absent.
        int action = data != null ? data.getInt("action") : 0;
        Log.d("cid", "----onReceive() action=" + action);
    }
}
