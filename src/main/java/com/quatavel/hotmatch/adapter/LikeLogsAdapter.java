/*
 * Shows a mixed list of statistics headers and like log entries. Items that are StatisticsResponse
 * objects get view type 0 and a StatsViewHolder using the header layout. Every other item is cast
 * to LikeLogs and shown with the person's photo, a text naming them and how long ago the like
 * happened.
 */
package com.quatavel.hotmatch.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatavel.hotmatch.App;
import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.stats.StatsViewHolder;
import com.quatavel.hotmatch.service.models.LikeLogs;
import com.quatavel.hotmatch.service.models.StatisticsResponse;
import com.quatavel.hotmatch.util.DateUtils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;

public class LikeLogsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so a caller that changes the list must notify the adapter.
     */
    private ArrayList<Serializable> items;
    private String performedText;

    public LikeLogsAdapter(ArrayList<Serializable> items) {
        this.items = items;
        // Loaded once in the constructor, so the App instance must already exist when the adapter
        // is built.
        this.performedText = App.getInstance().getString(R.string.performed_auto_like);
    }

    @Override
    public int getItemViewType(int position) {
        if(items.get(position) instanceof StatisticsResponse){
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new StatsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logs_header, parent, false), null);
        } else {
            return new LikeLogHolder(LayoutInflater.from(App.getAppContext()).inflate(R.layout.item_logs, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips a null holder or a position past the list's current end.
        if (holder == null || position >= items.size()) {
            return;
        }
        // Any item that is not a StatisticsResponse must be a LikeLogs, or the cast throws
        // ClassCastException.
        if(items.get(position) instanceof StatisticsResponse){
            ((StatsViewHolder) holder).bind((StatisticsResponse) items.get(position));
        }else{
            ((LikeLogHolder) holder).bind((LikeLogs) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    // holder
    private class LikeLogHolder extends RecyclerView.ViewHolder {
        private ImageView personImage;
        private TextView descView, timeView;

        LikeLogHolder(View view) {
            super(view);
            personImage = view.findViewById(R.id.logs_person_image);
            descView = view.findViewById(R.id.logs_desc);
            timeView = view.findViewById(R.id.logs_time);
        }

        // "!!" in the text is replaced by the person's name
        void bind(LikeLogs likeLogs) {
            // Picasso loads the image from photoId in the background and sets it on the view when
            // ready.
            Picasso.with(App.getAppContext()).load(likeLogs.photoId).into(personImage);
            // Every "!!" is replaced and the result is parsed as HTML, so tags in the resource
            // string or in the name are rendered rather than shown as text.
            descView.setText(Html.fromHtml(performedText.replace("!!", likeLogs.name)));
            timeView.setText(DateUtils.timeAgo(likeLogs.likeTime));
        }
    }
}
