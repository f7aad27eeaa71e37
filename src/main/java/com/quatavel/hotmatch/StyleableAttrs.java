package com.quatavel.hotmatch;

/**
 * The attribute sets the custom views read, as declared in res/values/attrs.xml.
 */
public final class StyleableAttrs {
    public static final class Styleable {
        public static final int[] customtextview = R.styleable.customtextview;
        public static final int[] CustomFixedAspectRatioView = R.styleable.CustomFixedAspectRatioView;
        public static final int[] CustomRecyclerView = R.styleable.CustomRecyclerView;
    }
}
