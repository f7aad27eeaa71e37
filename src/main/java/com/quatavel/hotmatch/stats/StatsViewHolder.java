package com.quatavel.hotmatch.stats;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.adapter.UserActionHandler;
import com.quatavel.hotmatch.service.ErrorResponse;
import com.quatavel.hotmatch.service.ReqGenerator;
import com.quatavel.hotmatch.service.ResponseCallback;
import com.quatavel.hotmatch.service.models.StatisticsRequest;
import com.quatavel.hotmatch.service.models.StatisticsResponse;

/**
 * The statistics header of the People and Logs lists: like and match counts, and a button to the
 * membership page where a handler is given.
 */
public class StatsViewHolder extends RecyclerView.ViewHolder {
    private final TextView likeCountView;
    private final TextView matchCountView;

    public StatsViewHolder(View view, final UserActionHandler handler) {
        super(view);
        likeCountView = view.findViewById(R.id.stats_like_count);
        matchCountView = view.findViewById(R.id.stats_match_count);
        View moreButton = view.findViewById(R.id.stats_more_button);
        moreButton.setVisibility(handler != null ? View.VISIBLE : View.GONE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.onShowMembership();
                }
            }
        });
    }

    /**
     * Counts still at -1 (not received) are asked from the server and filled into the same item,
     * so the request is made once per item.
     */
    public void bind(final StatisticsResponse stats) {
        show(stats);
        if (stats.likeCount == -1 || stats.matchCount == -1) {
            ReqGenerator.showStatistics(new StatisticsRequest(), new ResponseCallback<StatisticsResponse>(true) {
                @Override
                public void onSuccess(StatisticsResponse response) {
                    stats.likeCount = response.likeCount;
                    stats.matchCount = response.matchCount;
                    show(stats);
                }

                @Override
                public void onError(ErrorResponse error) {
                    // The counts stay unknown; a row has no activity for the default toast.
                }
            });
        }
    }

    private void show(StatisticsResponse stats) {
        likeCountView.setText(likeCountView.getResources().getString(R.string.stats_likes, count(stats.likeCount)));
        matchCountView.setText(matchCountView.getResources().getString(R.string.stats_matches, count(stats.matchCount)));
    }

    private static String count(int value) {
        return value == -1 ? "–" : String.valueOf(value);
    }
}
