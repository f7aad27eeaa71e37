/*
 * Starts the app from its launcher entry through Host and checks the first screen, the application
 * singleton and the language setting. It then inflates and constructs the custom views to check
 * that they read their XML attributes.
 */
package com.quatavel.hotmatch;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quatavel.hotmatch.activities.LoginActivity;
import com.quatavel.hotmatch.custom.CustomFixedAspectRatioView;
import com.quatavel.hotmatch.custom.CustomRecyclerView;
import com.quatavel.hotmatch.custom.CustomTextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void appStartsThroughItsManifestToTheLoginScreen() throws Exception {
        Activity first = Host.launch();

        assertTrue(first instanceof LoginActivity);
        assertSame(first.getApplication(), App.getInstance());
        // The app's language setting must follow the device locale's language code.
        assertEquals(Locale.getDefault().getLanguage(), AppSettings.language);
        assertNotNull(first.findViewById(R.id.login_email));
    }

    @Test
    public void customViewsReadTheirAttributes() throws Exception {
        Activity activity = Host.launch();

        View list = activity.getLayoutInflater().inflate(R.layout.fragment_list, null);
        // The list layout's recycler must end up with a two-column grid.
        assertEquals(2, ((CustomRecyclerView) list.findViewById(R.id.list_recycler)).getLayoutManager().getSpanCount());

        CustomFixedAspectRatioView wide = new CustomFixedAspectRatioView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectX, "16").addAttribute(R.attr.aspectY, "9").build());
        // The width is fixed at 320 and the height follows from 16:9: 320 * 9 / 16 = 180. That
        // holds even though the parent offers exactly 1000.
        wide.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        assertEquals(320, wide.getMeasuredWidth());
        assertEquals(180, wide.getMeasuredHeight());

        TextView bold = new CustomTextView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.fontType, "bold").build());
        TextView light = new CustomTextView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.fontType, "light").build());
        TextView otherBold = new CustomTextView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.fontType, "bold").build());
        // Different font types give different typefaces, while two views of the same type share
        // one Typeface instance. This shows the typeface is reused per type rather than created
        // per view.
        assertNotEquals(bold.getTypeface(), light.getTypeface());
        assertSame(bold.getTypeface(), otherBold.getTypeface());
    }
}
