/*
 * Adds three helpers to the support bottom navigation bar, each working on its first child: the
 * menu view that holds one item view per tab. disableShiftMode turns shifting off for the menu and
 * for every item. setCustomItemIconTintList builds the icon colours for the disabled, checked and
 * remaining states. setSelection picks a tab by clicking its item view, so the bar's usual
 * selection handling runs.
 */
package com.quatavel.hotmatch.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quatavel.hotmatch.App;
import com.quatavel.hotmatch.R;

import java.lang.reflect.Field;

public class CustomBottomNavigationView extends BottomNavigationView {

    public CustomBottomNavigationView(Context context) {
        super(context);
    }

    public CustomBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void disableShiftMode() {
        // The menu's shifting flag is private, so it is cleared by reflection on the field named
        // mShiftingMode. If that field lookup fails, the exception is printed and no item is
        // changed.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCustomItemIconTintList(int selectedColorRes) {
        // States are tried in order and the first match wins. A disabled item gets general_text
        // and a checked one gets the given colour. The empty set matches everything else, so
        // unchecked enabled icons also get general_text.
        ColorStateList iconsStates = new ColorStateList(new int[][] {
                new int[] { -android.R.attr.state_enabled },
                new int[] {android.R.attr.state_checked },
                EMPTY_STATE_SET }, new int[] {
                App.getAppResources().getColor(R.color.general_text),
                App.getAppResources().getColor(selectedColorRes),
                App.getAppResources().getColor(R.color.general_text) });
        setItemIconTintList(iconsStates);
    }

    /**
     * position must be less than the number of tabs. Otherwise getChildAt returns null and
     * performClick throws.
     */
    public void setSelection(int position) {
        ViewGroup menuView = (ViewGroup) getChildAt(0);
        View item = menuView.getChildAt(position);
        item.performClick();
    }
}
