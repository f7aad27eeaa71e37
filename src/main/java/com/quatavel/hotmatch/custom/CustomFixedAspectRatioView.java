/*
 * Forces the layout's own size to the ratio aspectX to aspectY. readAttributes stores the ratio
 * once, at construction. onMeasure takes the offered width and derives the height from it. When
 * that height exceeds a bounded height, it uses the bound instead and shrinks the width to match.
 * It then measures the layout with those exact sizes.
 */
package com.quatavel.hotmatch.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quatavel.hotmatch.R;

public class CustomFixedAspectRatioView extends RelativeLayout {

    private int aspectWidth;
    private int aspectHeight;

    public CustomFixedAspectRatioView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CustomFixedAspectRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomFixedAspectRatioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styledValues = context.obtainStyledAttributes(attrs, R.styleable.CustomFixedAspectRatioView);
        // Both parts default to 1, so a view without them is square. Neither may be 0, because
        // onMeasure divides by both.
        aspectWidth = styledValues.getInt(R.styleable.CustomFixedAspectRatioView_aspectX, 1);
        aspectHeight = styledValues.getInt(R.styleable.CustomFixedAspectRatioView_aspectY, 1);
        styledValues.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);

        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Integer division truncates: width 1000 at 16:9 gives a height of 562. If the height
        // bound is 400, the branch below uses height 400 and width 400 * 16 / 9 = 711.
        int calculatedHeight = originalWidth * aspectHeight / aspectWidth;

        int finalWidth;
        int finalHeight;

        // An unspecified height (e.g. in a vertical scroll) sets no bound.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && calculatedHeight > originalHeight) {

            finalHeight = originalHeight;

            finalWidth = originalHeight * aspectWidth / aspectHeight;
        } else {
            finalWidth = originalWidth;

            finalHeight = calculatedHeight;
        }
        // The exact specs make RelativeLayout place its children inside the computed box, whatever
        // sizes the parent offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }
}
