/*
 * Checks the helper classes one by one. It covers the double-tap listener against simulated
 * main-looper time, the aspect-ratio view under an unbounded height, and the endless-scroll
 * listener's single load per end reached. It also covers the date helpers: ISO format, age,
 * extended info and relative times.
 */
package com.quatavel.hotmatch;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatavel.hotmatch.custom.CustomFixedAspectRatioView;
import com.quatavel.hotmatch.custom.CustomRecyclerView;
import com.quatavel.hotmatch.service.models.TeaserModel;
import com.quatavel.hotmatch.service.models.UserModel;
import com.quatavel.hotmatch.util.DateUtils;
import com.quatavel.hotmatch.util.DoubleTapClickListener;
import com.quatavel.hotmatch.util.EndlessScrollListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UtilTest extends AppTest {

    @Test
    public void aSecondTapWithinTheWindowIsADoubleTapAndALoneTapASingleOne() {
        View view = new View(Robolectric.setupActivity(Activity.class));
        StringBuilder taps = new StringBuilder();
        view.setOnClickListener(new DoubleTapClickListener() {
            @Override
            public void onSingleTap(View v) {
                taps.append("single ");
            }

            @Override
            public void onDoubleTap(View v) {
                taps.append("double ");
            }
        });

        // Two clicks with no time between them make one double tap. The pending single tap is
        // never delivered, even 500 ms later.
        view.performClick();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("double ", taps.toString());

        // A lone click is held back: there is nothing after 200 ms, and the single tap arrives by
        // 400 ms. The window therefore ends between 200 and 400 ms after the click.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("double ", taps.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("double single ", taps.toString());
    }

    @Test
    public void aspectRatioViewInAScrollingParentTakesItsWidthAsHeight() {
        View card = new CustomFixedAspectRatioView(Robolectric.setupActivity(Activity.class));
        // The height is unspecified, as inside a scrolling parent. With no aspect attributes
        // given, the view comes out square at 300 by 300.
        card.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, card.getMeasuredWidth());
        assertEquals(300, card.getMeasuredHeight());
    }

    @Test
    public void endOfListLoadsMoreOnceUntilLoadingIsFinished() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new CustomRecyclerView(activity);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Thirty rows of 100 px make the content 3000 px tall, so scrolling 500 px stays
                // short of the end and loads nothing.
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        int[] loads = {0};
        // The callback only counts how often a load is requested.
        EndlessScrollListener loader = new EndlessScrollListener(list, () -> loads[0]++);

        list.scrollBy(0, 500);
        assertEquals(0, loads[0]);
        list.scrollBy(0, 100000);
        // Reaching the end asks for one load. Scrolling away and back before finishLoading asks
        // for nothing more.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(1, loads[0]);
        // After finishLoading, reaching the same end asks for a second load.
        loader.finishLoading();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(2, loads[0]);
    }

    @Test
    public void datesTravelInTheBackendsPatternAndGiveAgeAndLastSeen() {
        // 1580472000000 ms is 2020-01-31 12:00 UTC. The pattern carries milliseconds and a literal
        // Z, and parsing gives back the same instant.
        assertEquals("2020-01-31T12:00:00.000Z", DateUtils.formatIsoDate(1580472000000L));
        Calendar parsed = DateUtils.parseIsoDate("2020-01-31T12:00:00.000Z");
        assertEquals(1580472000000L, parsed.getTimeInMillis());
        // diffMillis takes the later date first here, and gives exactly one day for the same time
        // on the next day.
        assertEquals(TimeUnit.DAYS.toMillis(1), DateUtils.diffMillis(DateUtils.parseIsoDate("2020-02-01T12:00:00.000Z"), parsed));

        UserModel user = new UserModel();
        user.name = "Anna";
        // 10000 days is about 27.4 years, so the age shown is 27. An unreadable birth date drops
        // the age and leaves only the name.
        Calendar born = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        born.add(Calendar.DAY_OF_YEAR, -10000);
        user.birthDate = DateUtils.formatIsoDate(born.getTimeInMillis());
        assertEquals("Anna, 27", user.getShortInfo());
        user.birthDate = "not a date";
        assertEquals("Anna", user.getShortInfo());

        TeaserModel teaser = new TeaserModel();
        teaser.description = "Travel";
        user.teasers = Collections.singletonList(teaser);
        // The teaser text follows a blank line even when nothing precedes it.
        assertEquals("\n\nTravel", user.getExtendedInfo());

        // Times 5 minutes and 2 hours before now read as 5 minutes ago and 2 hours ago.
        user.pingTime = DateUtils.formatIsoDate(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5));
        assertEquals("5 minutes ago", user.getLastSeenTimeInfo());
        assertEquals("2 hours ago", DateUtils.timeAgo(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2)));
    }
}
