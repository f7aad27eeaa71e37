/*
 * Always installs a vertical, non-reversed GridLayoutManager. Its span count is read from the
 * spanCount attribute and is 1 when the attribute is absent or cannot be read. getLayoutManager
 * returns that manager typed as a grid, so callers can set a span size lookup on it without losing
 * its type.
 */
package com.quatavel.hotmatch.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.quatavel.hotmatch.R;

/**
 * Always uses a vertical GridLayoutManager. Its span count comes from the spanCount attribute and
 * defaults to 1.
 */
public class CustomRecyclerView extends RecyclerView {

    private GridLayoutManager gridManager;
    private int spanCount = 1;

    public CustomRecyclerView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * The manager is created after the attribute read, even when there are no attributes. So every
     * constructor ends with a grid layout in place.
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray styledValues = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView);

            if (styledValues != null) {
                try {
                    spanCount = styledValues.getInt(R.styleable.CustomRecyclerView_spanCount, 1);
                } catch (Exception e) {
                    spanCount = 1;
                }

                styledValues.recycle();
            }
        }

        gridManager = new GridLayoutManager(context, spanCount, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(gridManager);
    }

    /**
     * Returns the stored field, not the superclass value, so it reports the manager made at
     * construction.
     */
    @Override
    public GridLayoutManager getLayoutManager() {
        return gridManager;
    }
}
