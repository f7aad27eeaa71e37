/*
 * Before each test, startHost nulls the SharedPreferences held in static fields of AppPrefs,
 * IapStorage and RatePrompt, then starts the backend and registers the store for the test to use.
 * The helpers go through the app's real views. logIn types into the launcher screen and builds
 * MainActivity from the intent it started. page, list and row reach a tab's list, storeAnswers
 * feeds the purchase screen's answer back, and field reads private state by reflection. Answer
 * records whichever of the three callback outcomes arrives.
 */
package com.quatavel.hotmatch;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;
import com.quatavel.hotmatch.activities.MainActivity;
import com.quatavel.hotmatch.iap.IapStorage;
import com.quatavel.hotmatch.service.ErrorResponse;
import com.quatavel.hotmatch.service.ResponseCallback;
import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.update.rate.RatePrompt;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;
import retrofit2.Call;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each starts as a fresh app process would, with the stand-ins in place, and
 * drives the app through its own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected StoreStandIn store;

    @Before
    public void startHost() throws Exception {
        // The sandbox outlives a test; a new process would start with these unset.
        for (Class<?> type : new Class<?>[]{AppPrefs.class, IapStorage.class, RatePrompt.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == android.content.SharedPreferences.class) {
                    field.setAccessible(true);
                    // A null owner works only because these fields are static; an instance field
                    // would make set throw.
                    field.set(null, null);
                }
            }
        }
        // Each test gets its own backend and store objects through these fields.
        backend = Host.backend();
        store = Host.registerStore();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Host.waitFor reports false when the condition was not met; this turns that into a failed
        // test.
        if (!Host.waitFor(condition)) {
            throw new AssertionError("condition not reached");
        }
    }

    /** Lets pending work run for a while when there is nothing to wait for. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            // Each round calls Host.waitFor with a condition already met, then sleeps 10 ms, so
            // twenty rounds last at least 200 ms.
            Host.waitFor(() -> true);
            Thread.sleep(10);
        }
    }

    protected static Activity submitLogin(String email, String password) throws Exception {
        // Nothing here waits for the server's reply; callers wait on the returned activity.
        Activity login = Host.launch();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Logs in from the launcher screen and opens the main screen it starts. */
    protected static MainActivity logIn(String email) throws Exception {
        Activity login = submitLogin(email, "secret");
        // LoginActivity finishes only in its success callback, so this wait also fails the test
        // when the login is refused.
        waitFor(login::isFinishing);
        Intent next;
        // Other activities started from the login screen are skipped until the MainActivity intent
        // comes up.
        do {
            next = shadowOf(login).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(MainActivity.class.getName()));
        // Building from the started intent hands MainActivity the extras that createIntent put
        // there.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Selects a tab of the bottom bar and returns its page. */
    protected static <T extends Fragment> T page(MainActivity main, int position, Class<T> type) throws Exception {
        main.bottomNavigation.setSelection(position);
        // settle gives the tab switch time to add its fragment before the fragments are searched.
        settle();
        // The first fragment of the wanted type wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type);
    }

    protected static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.list_recycler);
    }

    protected static int count(RecyclerView list) {
        // A list without an adapter counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A view of a list's row, scrolled into sight. */
    protected static <T extends View> T row(RecyclerView list, int position, int id) throws Exception {
        list.scrollToPosition(position);
        // Waits until the row is bound, since scrolling alone doesn't create its holder at once.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The next service the app started of the given kind. */
    protected static Intent startedService(Activity activity, Class<?> type) {
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedService();
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(type.getName()));
        return started;
    }

    protected static TextView text(RecyclerView list, int position, int id) {
        // Unlike row, this does not scroll; the row must already be bound.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    protected static void pullToRefresh(Fragment page) throws Exception {
        SwipeRefreshLayout layout = page.getView().findViewById(R.id.list_swipe_to_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) field(layout, "mListener")).onRefresh();
    }

    protected static void drawerItem(MainActivity main, int id) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's handler as a tap on it would.
        navigation.getMenu().performIdentifierAction(id, 0);
    }

    protected static String snackbarText(Activity activity) {
        TextView view = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar is on screen.
        return view == null ? null : view.getText().toString();
    }

    /** The store's payment screen answers with what the store put in its buy intent. */
    protected static void storeAnswers(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Intent data = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        // The store's code in the saved buy intent picks the result: 0 or none gives RESULT_OK,
        // and anything else gives RESULT_CANCELED. IabHelper.handleActivityResult then reports,
        // for example, a code of 1 as 1 rather than as user cancelled.
        int result = data.getIntExtra("RESPONSE_CODE", 0) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        shadowOf(activity).callOnActivityResult(request.requestCode, result, data);
    }

    /** Reads a field the screens keep to themselves. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        // Searches the object's class first, then each superclass, so a field declared lower down
        // hides one of the same name above it.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** A callback that keeps what the server answered. */
    protected static class Answer<T> extends ResponseCallback<T> {
        /**
         * Only the field for the outcome that arrived is set; the others stay null.
         */
        public T body;
        public ErrorResponse error;
        public Throwable failure;

        public Answer() {
            super(true);
        }

        @Override
        public void onSuccess(T response) {
            body = response;
        }

        @Override
        public void onError(ErrorResponse error) {
            this.error = error;
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            failure = t;
        }

        public boolean done() {
            return body != null || error != null || failure != null;
        }
    }
}
