/*
 * Shows recommended users in a grid whose first entry is a statistics item. The list loads from
 * the server, with pull-to-refresh and a further page loaded on scroll. loadRecommendations fills
 * the shared items list, and updateList keeps the empty-state text and the adapter in line with
 * it. Card taps go through cardListener to open a profile, like, or super like. Likes and super
 * likes set a flag on the user model first and clear it again if the request fails or the super
 * like limit is reached.
 */
package com.quatavel.hotmatch.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quatavel.hotmatch.App;
import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.activities.MainActivity;
import com.quatavel.hotmatch.adapter.MixedAdapter;
import com.quatavel.hotmatch.adapter.UserActionHandler;
import com.quatavel.hotmatch.cards.animation.LikeAnimator;
import com.quatavel.hotmatch.service.ErrorResponse;
import com.quatavel.hotmatch.service.ReqGenerator;
import com.quatavel.hotmatch.service.ResponseCallback;
import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.service.models.LikeRequest;
import com.quatavel.hotmatch.service.models.LikeResponse;
import com.quatavel.hotmatch.service.models.RecsRequest;
import com.quatavel.hotmatch.service.models.RecsResponse;
import com.quatavel.hotmatch.service.models.StatisticsResponse;
import com.quatavel.hotmatch.service.models.SuperLikeResponse;
import com.quatavel.hotmatch.service.models.UserModel;
import com.quatavel.hotmatch.util.EndlessScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecommendationsFragment extends BaseFragment {

    public static BaseFragment create(Serializable rec) {
        return withArgs(new RecommendationsFragment(), rec);
    }

    public RecommendationsFragment() {
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView missingDataView;

    /**
     * Null until the first successful load. Once built, index 0 is always the StatisticsResponse
     * placeholder and the recommendations follow it.
     */
    private List<Serializable> items;

    private EndlessScrollListener scrollLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViews(View view) {

        refreshLayout = findView(R.id.list_swipe_to_refresh);
        recyclerView = findView(R.id.list_recycler);
        missingDataView = findView(R.id.list_data_missing);
        missingDataView.setText(App.getAppResources().getString(R.string.server_is_not_responding));

        refreshLayout.setColorSchemeResources(R.color.app_color_tab_people, R.color.app_color_tab_matches, R.color.app_color_tab_membership, R.color.app_color_tab_logs);

        // While items is null this starts the first load. If items already exist, it reattaches
        // the adapter instead.
        updateList(false, false);

        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Position 0 takes two spans and every other position takes one.
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
    }

    private MixedAdapter adapter;

    /**
     * refresh rebuilds the adapter, because a refresh replaces items with a new list. fullUpdate
     * makes an attached adapter redraw everything. With both false and an adapter attached, only
     * the empty-state text changes.
     */
    private void updateList(boolean refresh, boolean fullUpdate) {
        if (items == null) { //not loaded yet
            loadRecommendations(false);
        } else {
            // More than one entry means there is at least one recommendation besides the
            // statistics item.
            if (items.size() > 1) { //have data
                missingDataView.setVisibility(View.GONE);
            } else { //no data yet
                missingDataView.setVisibility(View.VISIBLE);
            }

            if ((adapter == null) || refresh) { //no adapter yet or full reload
                adapter = new MixedAdapter(items, cardListener);
                recyclerView.setAdapter(adapter);
                recyclerView.setItemAnimator(new LikeAnimator());
            } else if (adapter != null) {
                // An adapter kept from an earlier view is attached again to the new recycler view.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                    recyclerView.setItemAnimator(new LikeAnimator());
                } else if (fullUpdate) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * onOpenProfile opens the profile, onLike sends the like request, and onSuperLike sends the
     * super like.
     */
    private final UserActionHandler cardListener = new UserActionHandler() {

        @Override
        public void onOpenProfile(UserModel user) {
            showProfile(user);
        }

        @Override
        public void onSuperLike(UserModel user) {
            superLikeUser(user);
        }

        @Override
        public void onLike(UserModel user) {
            likeUser(user);
        }

        @Override
        public void onShowMembership() {
            ((MainActivity)getActivity()).bottomNavigation.setSelection(3);
        }
    };

    @Override
    protected void setListeners() {
        // Pull-to-refresh loads with refresh true, which replaces the list. The scroll listener
        // loads with refresh false, which appends the next results.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecommendations(true);
            }
        });

        scrollLoader = new EndlessScrollListener(recyclerView, new EndlessScrollListener.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadRecommendations(false);
            }
        });
    }

    private void addStatsItem(List<Serializable> items) {
        items.add(new StatisticsResponse()); //add stats
    }

    /**
     * The device language is sent with the request. Both callbacks end in finishRefresh, so the
     * spinner stops and the scroll listener can load again whether the request succeeds or fails.
     */
    protected void loadRecommendations(final boolean refresh) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }

        String lang = Locale.getDefault().getLanguage();
        RecsRequest data = new RecsRequest(lang);

        ReqGenerator.recs(data, new ResponseCallback<RecsResponse>(true) {

            @Override
            public void onSuccess(RecsResponse response) {
                handleRecsResponse(response);
            }

            private void handleRecsResponse(RecsResponse response) {
                // A new list, starting with the statistics item, is made on the first load or a
                // refresh. Example: a first load of 10 results leaves 11 entries, and a later page
                // of 10 makes 21.
                if ((RecommendationsFragment.this.items == null) || refresh) {
                    RecommendationsFragment.this.items = new ArrayList<>();
                    addStatsItem(RecommendationsFragment.this.items);
                }

                // A null response or result list adds nothing, but the list is still updated and
                // the refresh still ends.
                if ((response != null) && (response.results != null)) {
                    RecommendationsFragment.this.items.addAll(response.results);
                }

                updateList(refresh, true);
                finishRefresh();
            }

            @Override
            public void onError(ErrorResponse error) {
                // On failure items stays as it was. If it is still null, the next updateList call
                // starts another load.
                finishRefresh();
            }
        });
    }

    /**
     * The null checks let this run whether or not the refresh layout and the scroll loader exist
     * yet.
     */
    private void finishRefresh() {
        if ((refreshLayout != null) && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (scrollLoader != null) {
            scrollLoader.finishLoading();
        }
    }

    @Override
    protected Serializable saveData() {
        return null;
    }

    @Override
    protected void restoreData(Serializable data) {
    }

    protected void showProfile(UserModel user) {
        // Does nothing when the fragment is detached or its activity is finishing.
        if ((getActivity() != null) && (getActivity().isFinishing() == false)) {
            ((MainActivity)getActivity()).openUserDetail(user);
        }
    }

    protected void likeUser(final UserModel user) {
        //set like state
        user.clientIsLiked = true;
        // The flag is set before the request, so the card can show the like at once. An error
        // clears it and forces a full redraw.
        updateList(false, false);

        LikeRequest data = new LikeRequest(user);

        ReqGenerator.like(data, new ResponseCallback<LikeResponse>(true) {

            @Override
            public void onSuccess(LikeResponse response) {
                handleLikeResponse(response);
            }

            private void handleLikeResponse(LikeResponse response) {
                if (response != null) {
                    // The server's remaining like count is stored when a response arrives. The
                    // daily app counter drops by one on every success, even when the response is
                    // null.
                    AppPrefs.setTndrLikesLeft(response.likesRemaining);
                }

                AppPrefs.decreaseDailyAppLikeCountByOne();
            }

            @Override
            public void onError(ErrorResponse error) {
                user.clientIsLiked = false;
                updateList(false, true);
            }
        });
    }

    protected void superLikeUser(final UserModel user) {
        //set super like state
        user.clientIsSuperLiked = true;
        // Set before the request, like the like flag. It is cleared on a request error or when the
        // server reports limit_exceeded.
        updateList(false, false);

        LikeRequest data = new LikeRequest(user);

        ReqGenerator.superLike(data, new ResponseCallback<SuperLikeResponse>(true) {

            @Override
            public void onSuccess(SuperLikeResponse response) {
                handleSuperLikeResponse(response);
            }

            private void handleSuperLikeResponse(SuperLikeResponse response) {
                if ((response != null) && response.limit_exceeded) {
                    user.clientIsSuperLiked = false;
                    updateList(false, true);

                    // The limit message is shown only while the activity is attached and not
                    // finishing.
                    if ((getActivity() != null) && (getActivity().isFinishing() == false)) {
                        ((MainActivity) getActivity()).showMessage(App.getAppResources().getString(R.string.snack_no_super_likes));
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                user.clientIsSuperLiked = false;
                updateList(false, true);
            }
        });
    }
}
