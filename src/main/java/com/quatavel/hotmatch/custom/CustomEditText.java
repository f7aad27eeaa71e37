/*
 * Gives the edit text a typeface taken from one of four font files under the assets fonts folder.
 * The constructors send their attributes through readAttributes, which turns fontType into an
 * index for applyFont. applyFont builds the matching asset path. It loads the file directly from
 * assets when shown in the layout editor and goes through TypefaceCache otherwise.
 */
package com.quatavel.hotmatch.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.util.TypefaceCache;

/**
 * Edit text whose font is chosen by the fontType attribute of customtextview. Without attributes
 * it uses the medium font.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * When fontType is missing, or there are no attributes, the index is Font.MED.ordinal(), which
     * is 3 and matches C_MED. The finally block recycles the typed array even if applying the font
     * fails.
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
     * Example: index 2 maps to fonts/GothamRoundedLight.ttf. Any index other than 0 to 3 keeps
     * just the folder prefix. Exceptions from either loading path are caught and printed.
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
