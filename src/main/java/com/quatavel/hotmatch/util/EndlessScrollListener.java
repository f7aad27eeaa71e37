package com.quatavel.hotmatch.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Attaches to a list and asks for more once its last item scrolls into view; it asks again only
 * after finishLoading.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final OnLoadMoreListener listener;
    private boolean loading;

    public EndlessScrollListener(RecyclerView recyclerView, OnLoadMoreListener listener) {
        this.listener = listener;
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (dy > 0 && !loading && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            loading = true;
            listener.onLoadMore();
        }
    }

    public void finishLoading() {
        loading = false;
    }
}
