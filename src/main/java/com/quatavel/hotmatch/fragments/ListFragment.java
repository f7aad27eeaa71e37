/*
 * Shows a paged list of like logs in a swipe-to-refresh grid, with a StatisticsResponse
 * placeholder as the first item. loadLogs requests a page, and its callback rebuilds or extends
 * items, then showItems binds the list. Pulling to refresh reloads from page 0, while
 * EndlessScrollListener asks for the next page. After every response, success or failure,
 * stopRefreshing resets both the refresh spinner and the scroll loader.
 */
package com.quatavel.hotmatch.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.adapter.LikeLogsAdapter;
import com.quatavel.hotmatch.service.ErrorResponse;
import com.quatavel.hotmatch.service.ReqGenerator;
import com.quatavel.hotmatch.service.ResponseCallback;
import com.quatavel.hotmatch.service.models.LikeLogs;
import com.quatavel.hotmatch.service.models.LikeLogsResponse;
import com.quatavel.hotmatch.service.models.LogRequest;
import com.quatavel.hotmatch.service.models.StatisticsResponse;
import com.quatavel.hotmatch.util.EndlessScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListFragment extends BaseFragment {

    public static BaseFragment newInstance(Serializable data) {
        return withArgs(new ListFragment(), data);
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
    private View emptyView;

    private LikeLogsAdapter adapter;
    /**
     * Holds Serializable rather than LikeLogs because index 0 is the StatisticsResponse
     * placeholder and the remaining entries are log entries.
     */
    private ArrayList<Serializable> items;
    private EndlessScrollListener loader;

    @Override
    protected void initViews(View rootView) {
        swipeRefresh = findView(R.id.list_swipe_to_refresh);
        recyclerView = findView(R.id.list_recycler);
        emptyView = findView(R.id.list_data_missing);

        swipeRefresh.setColorSchemeResources(R.color.app_color_tab_people, R.color.app_color_tab_matches, R.color.app_color_tab_membership, R.color.app_color_tab_logs);
        // The first load starts before setListeners, so loader is still null when its response
        // arrives; stopRefreshing checks for that.
        loadLogs(true);

        // The cast assumes the recycler already has a GridLayoutManager, since none is created
        // here.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Every position asks for 2 spans of the grid.
                        return 2;
                    }
                }
        );
    }

    @Override
    protected void setListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLogs(true);
            }
        });

        loader = new EndlessScrollListener(recyclerView, new EndlessScrollListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadLogs(false);
            }
        });
    }

    /**
     * With force, the adapter is replaced by a new one over items. Without it, an existing adapter
     * is re-attached if the recycler has none, or told to re-bind.
     */
    private void showItems(boolean force) {
        if (items != null && items.size() >= 1) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            if (adapter != null && !force) {
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter = new LikeLogsAdapter(items);
                recyclerView.setAdapter(adapter);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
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

    protected void loadLogs(final boolean refresh) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }

        // With the placeholder at index 0, size minus one is the number of loaded entries: a
        // placeholder plus 20 logs gives page 20. A refresh, or having no list yet, asks for page
        // 0.
        int page = refresh || items == null ? 0 : items.size() - 1;

        final LogRequest request = new LogRequest(page);
        ReqGenerator.showLogs(request, new ResponseCallback<LikeLogsResponse>(true) {
            @Override
            public void onSuccess(LikeLogsResponse data) {
                handleLogs(data);
            }

            /**
             * ===================================================================================================================
             * LOGIC
             * ===================================================================================================================
             */

            private void handleLogs(LikeLogsResponse data) {
                // A refresh drops earlier pages and starts a fresh list with the placeholder at
                // its head; otherwise the new page is appended to the current list.
                if (items == null || refresh) {
                    items = new ArrayList<>();
                    addPlaceholder(items);
                }

                if (data != null && data.data != null) {
                    bindLogs(data.data);
                    items.addAll(data.data);
                }

                // Passing refresh as force gives a refreshed list a new adapter, because items is
                // now a different list object from the one the current adapter was created with.
                showItems(refresh);
                stopRefreshing();
            }

            @Override
            public void onError(ErrorResponse error) {
                // On failure, items and the adapter stay as they were; only the loading indicators
                // are reset.
                stopRefreshing();
            }

        });
    }

    private void bindLogs(List<LikeLogs> data) {
    }


    private void stopRefreshing() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Called after every response, so the scroll listener's load is ended on failure as well
        // as success.
        if (loader != null) {
            loader.finishLoading();
        }
    }

    private void addPlaceholder(ArrayList<Serializable> items) {
        items.add(new StatisticsResponse());

    }

}
