/*
 * Lists the user's matches from the last seven days, reusing the fragment_list layout with swipe
 * to refresh. loadUpdates requests updates since that point. storeUpdates keeps the reversed match
 * list and the reported last activity date, and showMatches either binds the list or shows the
 * empty view. Taps on a match go through matchListener: a profile opens in MainActivity, while
 * like and super-like go to overridable hooks that do nothing here.
 */
package com.quatavel.hotmatch.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.activities.MainActivity;
import com.quatavel.hotmatch.adapter.MatchAdapter;
import com.quatavel.hotmatch.adapter.UserActionHandler;
import com.quatavel.hotmatch.service.ErrorResponse;
import com.quatavel.hotmatch.service.ReqGenerator;
import com.quatavel.hotmatch.service.ResponseCallback;
import com.quatavel.hotmatch.service.models.MatchModel;
import com.quatavel.hotmatch.service.models.UpdatesRequest;
import com.quatavel.hotmatch.service.models.UpdatesResponse;
import com.quatavel.hotmatch.service.models.UserModel;
import com.quatavel.hotmatch.util.BuildLibPrefs;
import com.quatavel.hotmatch.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchesFragment extends BaseFragment {

    public static BaseFragment newInstance(Serializable data) {
        return withArgs(new MatchesFragment(), data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    /**
     * ===================================================================================================================
     * VIEWS
     * ===================================================================================================================
     */

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private MatchAdapter adapter;
    /**
     * Null means no load has succeeded yet, and showMatches uses that to start one. Every
     * successful load replaces the list rather than appending to it.
     */
    private ArrayList<MatchModel> matches;

    @Override
    protected void initViews(View rootView) {
        swipeRefresh = findView(R.id.list_swipe_to_refresh);
        recyclerView = findView(R.id.list_recycler);
        emptyView = findView(R.id.list_data_missing);

        swipeRefresh.setColorSchemeResources(R.color.app_color_tab_people, R.color.app_color_tab_matches, R.color.app_color_tab_membership, R.color.app_color_tab_logs);
        // On the first view creation this starts a load; when the view is rebuilt while matches is
        // already held, it binds them without a request.
        showMatches();
    }

    private void showMatches() {
        if (matches == null) {
            loadUpdates();
        } else {
            if (matches.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Covers three cases. The first bind creates the adapter. A rebuilt view has a new
                // recycler with no adapter, so the kept adapter is re-attached. Otherwise the
                // existing adapter is given the new list.
                if (adapter == null) {
                    adapter = new MatchAdapter(matches, matchListener);
                    recyclerView.setAdapter(adapter);
                } else {
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setMatches(matches);
                    }
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe gesture itself starts the spinner; loadUpdates never turns it on, so
                // the first load shows no spinner.
                loadUpdates();
            }
        });
    }

    /**
     * ===================================================================================================================
     * DATA
     * ===================================================================================================================
     */

    @Override
    protected Serializable saveData() {
        return null;
    }

    @Override
    protected void restoreData(Serializable data) {

    }

    protected void loadUpdates() {
        // Goes seven days back from now, subtracting 7 × 86,400,000 = 604,800,000 ms, and sends
        // that point as an ISO date string.
        long since = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7);
        final UpdatesRequest request = new UpdatesRequest(DateUtils.formatIsoDate(since));
        ReqGenerator.updates(request, new ResponseCallback<UpdatesResponse>(true) {
            @Override
            public void onSuccess(UpdatesResponse data) {
                handleUpdates(data);
            }

            /**
             * ===================================================================================================================
             * LOGIC
             * ===================================================================================================================
             */

            private void handleUpdates(final UpdatesResponse data) {
                storeUpdates(data);
                stopRefreshing();
            }

            @Override
            public void onError(ErrorResponse error) {
                // On failure, matches keeps its previous value, so the shown list does not change.
                // If no load has succeeded yet, it stays null and the next showMatches tries
                // again.
                stopRefreshing();
            }
        });
    }

    private void storeUpdates(UpdatesResponse data) {
        // Keeps the server's last activity date through BuildLibPrefs before the list is replaced.
        BuildLibPrefs.setThirdValue(data.lastActivityDate);
        matches = new ArrayList<>();
        List<MatchModel> apiMatches = data.matches;
        if (apiMatches != null) {
            // Reverses the response's own list in place, so matches holds the server order
            // backwards: a response of A, B, C is shown as C, B, A.
            Collections.reverse(apiMatches);
            matches.addAll(apiMatches);
        }
        showMatches();
    }

    private void stopRefreshing() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Does nothing here; it is protected so a subclass can act on a like.
     */
    protected void onPrimaryAction(UserModel model) {
    }

    protected void onSecondaryAction(UserModel model) {
    }

    /**
     * Like goes to the primary action, super-like goes to the secondary action, and the membership
     * button is ignored.
     */
    private final UserActionHandler matchListener = new UserActionHandler() {
        @Override
        public void onShowMembership() {

        }

        @Override
        public void onLike(UserModel data) {
            onPrimaryAction(data);
        }

        @Override
        public void onOpenProfile(UserModel data) {
            openProfile(data);
        }

        @Override
        public void onSuperLike(UserModel data) {
            onSecondaryAction(data);
        }
    };

    protected void openProfile(UserModel data) {
        // Skips opening a profile while the fragment is detached or the activity is finishing; the
        // cast assumes the host is a MainActivity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((MainActivity) getActivity()).openUserDetail(data);
        }
    }
}
