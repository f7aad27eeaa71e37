/*
 * Sets the button's typeface from one of four font files in the assets fonts folder. Each
 * constructor passes its XML attributes to readAttributes, which reads fontType as an index and
 * hands it to applyFont. applyFont maps the index to an asset path. It loads that file straight
 * from assets in the layout editor and through TypefaceCache at run time.
 */
package com.quatavel.hotmatch.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.util.TypefaceCache;

/**
 * Button whose font comes from the fontType attribute of customtextview, using the Font
 * constants. Medium is the default.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * With no attributes, or with fontType unset, the index is Font.MED.ordinal(). That is 3,
     * which equals C_MED, so the medium file is chosen. The typed array is recycled in finally
     * even if applyFont throws.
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
     * Example: index 1 gives fonts/GothamRoundedBook.ttf. An index outside 0 to 3 leaves only the
     * folder prefix. Any exception from loading in either branch is caught and printed.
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
