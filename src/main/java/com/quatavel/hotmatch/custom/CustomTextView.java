/*
 * Sets the text view's typeface to one of four font files in the assets fonts folder. Every
 * constructor hands its attributes to readAttributes, which converts fontType into an index and
 * calls applyFont. applyFont maps that index to a file path. It loads the file straight from
 * assets inside the layout editor and through TypefaceCache at run time.
 */
package com.quatavel.hotmatch.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.util.TypefaceCache;

/**
 * Text view that picks one of four bundled fonts by the fontType attribute of customtextview.
 * The medium font is the default.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * The fallback index Font.MED.ordinal() is 3, the same as C_MED, so views without fontType or
     * without attributes get the medium file. The typed array is recycled in finally even when
     * applyFont throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray styledValues = context.obtainStyledAttributes(attrs, R.styleable.customtextview);

            if (styledValues != null) {
                try {
                    applyFont(styledValues.getInt(R.styleable.customtextview_fontType, Font.MED.ordinal()));

                } finally {
                    styledValues.recycle();
                }
            }
        } else {
            applyFont(Font.MED.ordinal());
        }
    }

    /**
     * Example: index 0 selects fonts/GothamRoundedBold.ttf. Indexes outside 0 to 3 keep only the
     * folder prefix. Exceptions raised while loading are caught and printed.
     */
    private void applyFont(int index) {

        String font = "fonts/";

        switch (index) {
            case Font.C_BOLD:
                font = "fonts/" + "GothamRoundedBold.ttf";
                break;
            case Font.C_BOOK:
                font = "fonts/" + "GothamRoundedBook.ttf";
                break;
            case Font.C_LIGHT:
                font = "fonts/" + "GothamRoundedLight.ttf";
                break;
            case Font.C_MED:
                font = "fonts/" + "GothamRoundedMedium.ttf";
                break;
        }

        try {
            if (isInEditMode()) {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), font), Typeface.NORMAL); //apply only when editing layouts
            } else {
                TypefaceCache.applyFont(this, font);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
