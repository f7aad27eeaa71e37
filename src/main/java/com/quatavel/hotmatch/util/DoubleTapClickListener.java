package com.quatavel.hotmatch.util;

import android.os.Handler;
import android.view.View;

/**
 * Tells single taps from double taps: a second tap within the window is a double tap; a lone tap
 * is reported as a single tap once the window has passed.
 */
public abstract class DoubleTapClickListener implements View.OnClickListener {
    private static final long DOUBLE_TAP_WINDOW = 300;

    private final Handler handler = new Handler();
    private Runnable pendingSingleTap;

    public abstract void onSingleTap(View v);

    public abstract void onDoubleTap(View v);

    @Override
    public void onClick(final View v) {
        if (pendingSingleTap != null) {
            handler.removeCallbacks(pendingSingleTap);
            pendingSingleTap = null;
            onDoubleTap(v);
            return;
        }
        pendingSingleTap = new Runnable() {
            @Override
            public void run() {
                pendingSingleTap = null;
                onSingleTap(v);
            }
        };
        handler.postDelayed(pendingSingleTap, DOUBLE_TAP_WINDOW);
    }
}
