/*
 * Exercises the recommendations grid on page 0 of the main pager. openPeople logs in and waits for
 * eleven rows: a statistics header at position 0 followed by ten recommendation cards. The tests
 * then tap cards and read the UserModel behind a card from the fragment's private items list. The
 * people and grid fields are filled by openPeople, so card and user only work after it has run.
 * The tests cover the header, likes by heart and by double tap, super-likes past the allowance,
 * paging on scroll and opening a profile.
 */
package com.quatavel.hotmatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatavel.hotmatch.activities.MainActivity;
import com.quatavel.hotmatch.activities.UserDetailActivity;
import com.quatavel.hotmatch.adapter.MixedAdapter;
import com.quatavel.hotmatch.fragments.RecommendationsFragment;
import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.service.models.RecModel;
import com.quatavel.hotmatch.service.models.StatisticsResponse;
import com.quatavel.hotmatch.service.models.UserModel;
import com.quatavel.hotmatch.util.BuildLibPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.Serializable;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PeopleTest extends AppTest {

    private RecommendationsFragment people;
    private RecyclerView grid;

    private MainActivity openPeople(String email) throws Exception {
        MainActivity main = logIn(email);
        people = page(main, 0, RecommendationsFragment.class);
        grid = list(people);
        // Eleven is the header plus ten cards. The count is polled because the first page arrives
        // asynchronously.
        waitFor(() -> count(grid) == 11);
        return main;
    }

    /**
     * Returns null for a position with no bound holder, such as one scrolled off screen, so the
     * tests only use low positions that are laid out right after opening.
     */
    private MixedAdapter.RecViewHolder card(int position) {
        return (MixedAdapter.RecViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    /** The colour a card's icon is drawn in, at its centre. */
    private static int colour(ImageView icon) {
        // The bitmap has the icon's own size, so the icon must already be laid out; createBitmap
        // rejects a zero width or height. Sampling the centre pixel gives real colours only in the
        // tests that run under NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    private UserModel user(int position) {
        // List indexes match adapter positions because item 0 is the statistics header. Asking for
        // position 0 would fail the RecModel cast.
        List<Serializable> items = field(people, "items");
        return ((RecModel) items.get(position)).user;
    }

    @Test
    public void gridShowsRecommendationsUnderTheStatisticsHeader() throws Exception {
        MainActivity main = openPeople("tara@test.example");

        List<Serializable> items = field(people, "items");
        assertTrue(items.get(0) instanceof StatisticsResponse);
        assertEquals("0 likes", text(grid, 0, R.id.stats_like_count).getText().toString());
        assertEquals("0 matches", text(grid, 0, R.id.stats_match_count).getText().toString());
        assertTrue(text(grid, 1, R.id.tv_item_person_name).getText().toString().startsWith("Anna, "));

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stats_more_button).performClick();
        // The header's more button switches the main pager to page 3, the same page the
        // memberships drawer item opens.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void heartTapLikesAndRefreshShowsTheNewCount() throws Exception {
        openPeople("ugo@test.example");
        // The daily counter is read rather than assumed, and only its drop by two is asserted.
        int daily = AppPrefs.getDailyAppLikesLeftCount();

        card(1).likeView.performClick();
        // Each tap is awaited on its own: the stored likes-left count goes to 99 and then to 98
        // before the second tap's effects are checked.
        waitFor(() -> AppPrefs.getTndrLikesLeft() == 99);
        card(2).likeView.performClick();
        waitFor(() -> AppPrefs.getTndrLikesLeft() == 98);
        assertTrue(user(1).clientIsLiked);
        assertEquals(daily - 2, AppPrefs.getDailyAppLikesLeftCount());
        // Settling lets the icons redraw in their new state before sampling. The two liked cards
        // must be red and the untouched card 3 grey.
        settle();
        assertEquals(0xFFE53935, colour(card(1).likeView));
        assertEquals(0xFFE53935, colour(card(2).likeView));
        assertEquals(0xFFBDBDBD, colour(card(3).likeView));

        // After a refresh the header must read two likes, and none of the ten refreshed cards may
        // be user r1 or r2.
        pullToRefresh(people);
        waitFor(() -> count(grid) == 11 && "2 likes".equals(text(grid, 0, R.id.stats_like_count).getText().toString()));
        for (int position = 1; position < 11; position++) {
            assertFalse(user(position).id.equals("r1") || user(position).id.equals("r2"));
        }
    }

    @Test
    public void doubleTapOnAPictureLikesAndAnErrorRevertsIt() throws Exception {
        openPeople("vera@test.example");
        // Overwriting the stored session value sets up the failure path: the test expects the
        // double-tap like that follows to be refused.
        BuildLibPrefs.setSecondValue("expired");

        // Two clicks in a row count as a double tap. The like flag is set at once, before any
        // answer, and is expected to turn off again once the request fails.
        card(2).avatarView.performClick();
        card(2).avatarView.performClick();
        assertTrue(user(2).clientIsLiked);
        waitFor(() -> !user(2).clientIsLiked);
        assertEquals(9999, AppPrefs.getTndrLikesLeft());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void superLikePastTheAllowanceIsRevertedWithItsMessage() throws Exception {
        MainActivity main = openPeople("wes@test.example");

        // Three super-likes are tapped in a row. After settling and one simulated second, their
        // holders must be recyclable again, so nothing still holds them in a transient or
        // non-recyclable state.
        for (int position = 1; position <= 3; position++) {
            card(position).superLikeView.performClick();
        }
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int position = 1; position <= 3; position++) {
            assertTrue(card(position).isRecyclable());
        }
        // A long click on the fourth picture super-likes at once. The flag is then expected to
        // clear when that super-like is refused.
        card(4).avatarView.performLongClick();
        assertTrue(user(4).clientIsSuperLiked);
        waitFor(() -> !user(4).clientIsSuperLiked);

        // The earlier super-like on card 3 stays set and the refusal text shows in a snackbar. All
        // three earlier cards keep the blue icon.
        assertTrue(user(3).clientIsSuperLiked);
        assertEquals("No super-likes left", snackbarText(main));
        settle();
        for (int position = 1; position <= 3; position++) {
            assertEquals(0xFF1E88E5, colour(card(position).superLikeView));
        }
    }

    @Test
    public void scrollingToTheEndLoadsMore() throws Exception {
        openPeople("xena@test.example");

        // Scrolling far past the end brings in the next ten rows, taking the count from 11 to 21.
        grid.scrollBy(0, 100000);
        waitFor(() -> count(grid) == 21);

        // The third page is asked for only once the second page's cards are laid out.
        grid.scrollBy(0, 100000);
        waitFor(() -> count(grid) == 31);
    }

    @Test
    public void tapOnAPictureOpensTheProfile() throws Exception {
        MainActivity main = openPeople("yuri@test.example");
        Thread.sleep(1000);

        card(1).avatarView.performClick();
        // A single tap is only reported once the double-tap window has passed, so the looper is
        // advanced 400 ms before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // The picture counter counts from 1, so the first of two pictures reads 1/2, and moving
        // the pager to index 1 reads 2/2.
        assertEquals("1/2", ((TextView) detail.findViewById(R.id.detail_image_count)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.detail_full_name)).getText().toString().matches("Anna, \\d+"));
        // The profile's text is its description, a blank line, then the teaser descriptions joined
        // by a comma.
        assertEquals("Coffee first, then adventures.\n\nTravel, Cooking",
                ((TextView) detail.findViewById(R.id.detail_shadow)).getText().toString());
        ((ViewPager) detail.findViewById(R.id.detail_image_pager)).setCurrentItem(1);
        assertEquals("2/2", ((TextView) detail.findViewById(R.id.detail_image_count)).getText().toString());

        detail.findViewById(R.id.detail_close).performClick();
        // Closing is delayed: the activity is not yet finishing right after the click, but is
        // after 300 ms. The scroll view stays visible throughout.
        assertFalse(detail.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(detail.isFinishing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_scroll).getVisibility());
    }
}
