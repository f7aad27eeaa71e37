package com.quatavel.hotmatch.util;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font asset once and shares the Typeface between views.
 */
public class TypefaceCache {
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * A path that is not a font asset throws, and the view keeps its font.
     */
    public static void applyFont(TextView view, String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(view.getContext().getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        view.setTypeface(typeface);
    }
}
