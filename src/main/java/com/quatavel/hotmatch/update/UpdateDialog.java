/*
 * Builds and immediately shows a dialog that cannot be cancelled, with a description whose text
 * depends on whether the update is forced. The constructor stores its arguments before calling
 * show(), so onCreate can read them when the framework calls it during that first show. Both
 * button actions go to the Listener, and only the listener decides whether the dismiss button
 * closes the dialog.
 */
package com.quatavel.hotmatch.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quatavel.hotmatch.App;
import com.quatavel.hotmatch.R;

/**
 * Dialog that informs the user about a new version, offering an update button and
 * a dismiss button that reads "later" unless the update is forced.
 */
public class UpdateDialog extends Dialog {

    public interface Listener {

        /**
         * Called when the dismiss button is pressed.
         *
         * @return whether to close dialog or not
         */
        boolean onLaterClicked(boolean isForced);

        /**
         * Called when update button is pressed.
         */
        void onUpdate();
    }

    private final boolean forced;
    private String mDescription;
    private Listener listener = null;

    public UpdateDialog(Context context, boolean isForced, Listener listener) {
        super(context);
        forced = isForced;
        mDescription = App.getAppResources().getString(forced ? R.string.update_force_description :
                R.string.update_soft_description);
        this.listener = listener;
        show();
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);

        TextView description = findViewById(R.id.dialog_update_desc);
        TextView updateButton = findViewById(R.id.dialog_update_store);
        TextView hideButton = findViewById(R.id.dialog_update_dismiss);

        // Back presses and outside taps don't close it, so within this class the only way out is
        // onLaterClicked returning true; the update button never dismisses.
        setCancelable(false);

        description.setText(mDescription);

        if (updateButton != null) {
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUpdate();
                    }
                }
            });
        }

        if (hideButton != null) {
            // When the update is forced, the button keeps the text set in the layout.
            if (!forced) {
                hideButton.setText(App.getAppResources().getString(R.string.update_button_later));
            }
            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener is told whether the update is forced, and its return value
                        // alone decides whether the dialog closes.
                        if (listener.onLaterClicked(forced)) {
                            dismiss();
                        }
                    }
                }
            });
        }
    }
}
