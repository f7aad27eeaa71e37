/*
 * Shows itself from the constructor; show then runs onCreate. onCreate clears the window
 * background and title, sets the layout, makes the dialog non-cancelable and wires the three
 * buttons to the listener.
 */
package com.quatavel.hotmatch.update.rate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quatavel.hotmatch.R;

/**
 * "Do you want to rate this app?" with rate, later and decline. Each button closes it once its
 * callback has run.
 */
public class RateDialog extends Dialog {

    public interface Listener {
        void onRate();

        void onRemindLater();

        void onDecline();
    }

    private final Listener listener;

    public RateDialog(Context context, Listener listener) {
        super(context);
        // Assigned before show, since the button handlers set up in onCreate call it.
        this.listener = listener;
        show();
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        // Back and taps outside do nothing, so the user must pick one of the three buttons.
        setCancelable(false);

        findViewById(R.id.rate_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRate();
                dismiss();
            }
        });
        findViewById(R.id.rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemindLater();
                dismiss();
            }
        });
        findViewById(R.id.rate_never).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDecline();
                dismiss();
            }
        });
    }
}
