package com.quatavel.hotmatch.iap.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every received broadcast to its listener, if one is set.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    private ReceivedListener listener;

    /**
     * The intent is ignored; with no listener the broadcast has no effect.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onReceived();
        }
    }

    public interface ReceivedListener {
        void onReceived();
    }
}
