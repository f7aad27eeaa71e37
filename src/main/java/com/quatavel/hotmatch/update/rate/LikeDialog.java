/*
 * Builds and immediately shows a yes/no dialog that cannot be cancelled, and reports the answer to
 * its Listener. The constructor sets listener before show(), so the click handlers wired in
 * onCreate see it.
 */
package com.quatavel.hotmatch.update.rate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quatavel.hotmatch.R;

public class LikeDialog extends Dialog {

    public interface Listener {

        /**
         * Called when "yes" button is pressed.
         * Dialog will be closed.
         */
        void onYes();

        /**
         * Called when "no" button is pressed.
         * Dialog will be closed.
         */
        void onNo();

    }

    private Listener listener = null;

    public LikeDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        show();
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        // Replaces the window's default background with a transparent one, so only the layout's
        // views are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_like);

        TextView yesButton = findViewById(R.id.like_yes);
        TextView noButton = findViewById(R.id.like_no);

        // Back presses and outside taps do nothing; the dialog closes only through one of its two
        // buttons.
        setCancelable(false);

        if (yesButton != null) {
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener runs before dismiss. If a button is absent from the layout,
                        // no handler is set for it and that answer cannot be given.
                        listener.onYes();
                    }
                    dismiss();
                }
            });
        }

        if (noButton != null) {
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNo();
                    }
                    dismiss();
                }
            });
        }
    }
}
