/*
 * Covers the matches, likes log and map tabs of the main pager. The like helper sends likes
 * straight through ReqGenerator, so the account gets recorded likes without using the grid.
 * Matches and logs are then read after a pull to refresh or after reopening the page. The map test
 * moves the camera and presses the location button. It then checks the stored location, and that a
 * fresh MainActivity restores the map there.
 */
package com.quatavel.hotmatch;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.quatavel.hotmatch.activities.MainActivity;
import com.quatavel.hotmatch.activities.UserDetailActivity;
import com.quatavel.hotmatch.fragments.ListFragment;
import com.quatavel.hotmatch.fragments.MapsFragment;
import com.quatavel.hotmatch.fragments.MatchesFragment;
import com.quatavel.hotmatch.fragments.RecommendationsFragment;
import com.quatavel.hotmatch.service.ReqGenerator;
import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.service.models.LikeRequest;
import com.quatavel.hotmatch.service.models.LikeResponse;
import com.quatavel.hotmatch.service.models.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends AppTest {

    /**
     * Each like uses a bare UserModel with only its id set. The next like is sent only after the
     * previous answer is done, so the likes are recorded in the order given.
     */
    private static void like(String... userIds) throws Exception {
        for (String userId : userIds) {
            UserModel user = new UserModel();
            user.id = userId;
            Answer<LikeResponse> answer = new Answer<>();
            ReqGenerator.like(new LikeRequest(user), answer);
            waitFor(answer::done);
        }
    }

    @Test
    public void matchesShowThoseWhoLikedBackNewestFirst() throws Exception {
        MainActivity main = logIn("zoe@test.example");
        MatchesFragment matches = page(main, 1, MatchesFragment.class);
        RecyclerView list = list(matches);
        // Before any likes, the empty-state view is shown.
        assertEquals(View.VISIBLE, matches.getView().findViewById(R.id.list_data_missing).getVisibility());

        like("r1", "r2", "r3");
        pullToRefresh(matches);
        // Of the three likes, two come back as matches after the refresh. They are listed newest
        // first, and the empty-state view is hidden.
        waitFor(() -> count(list) == 2);

        assertTrue(text(list, 0, R.id.tv_item_person_name).getText().toString().startsWith("Clara, "));
        assertTrue(text(list, 1, R.id.tv_item_person_name).getText().toString().startsWith("Anna, "));
        assertEquals(View.GONE, matches.getView().findViewById(R.id.list_data_missing).getVisibility());

        Thread.sleep(1000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item_person).performClick();
        // The picture click opens the profile only after the tap listener's single-tap delay, so
        // the looper is advanced 300 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(UserDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logsListTheLikesNewestFirstAndPageOnByOffset() throws Exception {
        MainActivity main = logIn("adam@test.example");
        like("r1", "r2", "r3", "r4", "r5", "r6", "r8", "r9", "r10", "r11", "r12", "r13");

        RecyclerView list = list(page(main, 4, ListFragment.class));
        // The first page holds the statistics header and ten log rows, newest like first. On this
        // tab the header's more button is hidden.
        waitFor(() -> count(list) == 11);
        assertEquals("12 likes", text(list, 0, R.id.stats_like_count).getText().toString());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stats_more_button).getVisibility());
        assertEquals("Liked Mira", text(list, 1, R.id.logs_desc).getText().toString());
        assertEquals("Liked Lena", text(list, 2, R.id.logs_desc).getText().toString());

        // Scrolling to the end loads the remaining two of the twelve entries, giving 13 rows. Row
        // 12 only gets a holder once it is scrolled into view.
        list.scrollBy(0, 100000);
        waitFor(() -> count(list) == 13);
        list.scrollToPosition(12);
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(12) != null);
        assertEquals("Liked Anna", text(list, 12, R.id.logs_desc).getText().toString());

        // After one more like, leaving for page 0 and coming back shows the first page again:
        // eleven rows, a count of 13 and the new like at the top.
        like("r14");
        page(main, 0, RecommendationsFragment.class);
        RecyclerView again = list(page(main, 4, ListFragment.class));
        waitFor(() -> count(again) == 11);
        assertEquals("13 likes", ((TextView) row(again, 0, R.id.stats_like_count)).getText().toString());
        assertEquals("Liked Nora", text(again, 1, R.id.logs_desc).getText().toString());
        assertEquals("Liked Mira", text(again, 2, R.id.logs_desc).getText().toString());
    }

    @Test
    public void locationUpdateSendsTheMapCentreAndMovesTheMarkerThere() throws Exception {
        MainActivity main = logIn("bea@test.example");
        // A tap before the map has loaded sends nothing.
        main.bottomNavigation.setSelection(2);
        main.getSupportFragmentManager().getFragments().stream().filter(page -> page instanceof MapsFragment)
                .findFirst().get().getView().findViewById(R.id.btnUpdateLocation).performClick();
        MapsFragment maps = page(main, 2, MapsFragment.class);
        // The map is taken from the fragment's private field so its camera can be moved directly.
        GoogleMap map = field(maps, "map");

        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(52.52, 13.4)));
        maps.getView().findViewById(R.id.btnUpdateLocation).performClick();
        // The location update is asynchronous, so the test polls until a location has been stored.
        waitFor(() -> AppPrefs.getLastKnownLocation() != null);

        // A delta of 0 demands exactly the coordinates the camera was moved to.
        assertEquals(52.52, AppPrefs.getLastKnownLocation().latitude, 0);
        assertEquals(13.4, AppPrefs.getLastKnownLocation().longitude, 0);
        assertTrue(mapText(maps).contains("Marker 52.52, 13.4"));

        // A new MainActivity built from the same intent must open its map centred on the stored
        // location at zoom 14, with the marker shown again.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        MapsFragment mapsAgain = page(restarted, 2, MapsFragment.class);
        assertTrue(mapText(mapsAgain).contains("Map centre 52.52, 13.4, zoom 14.0"));
        assertTrue(mapText(mapsAgain).contains("Marker 52.52, 13.4"));
    }

    /**
     * The map container's first child is read as a TextView whose text describes the map's centre
     * and markers.
     */
    private static String mapText(MapsFragment maps) {
        ViewGroup container = maps.getView().findViewById(R.id.map);
        return ((TextView) container.getChildAt(0)).getText().toString();
    }
}
