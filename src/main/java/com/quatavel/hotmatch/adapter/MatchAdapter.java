/*
 * Shows matches in a RecyclerView, keeping only the entries whose person is set, in their original
 * order. Each row shows the person's short info, distance and avatar, and tints the super-like
 * icon by the clientIsSuperLiked flag. Taps on the avatar go to an optional UserActionHandler: a
 * single tap opens the profile, a double tap likes and a long press super-likes. setMatches
 * replaces the whole list, filters it again and redraws every row.
 */
package com.quatavel.hotmatch.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatavel.hotmatch.App;
import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.service.models.MatchModel;
import com.quatavel.hotmatch.service.models.UserModel;
import com.quatavel.hotmatch.util.DoubleTapClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchViewHolder> {

    /**
     * May be null. Every callback checks it first, so rows still render and react to taps without
     * a handler.
     */
    @Nullable
    private final UserActionHandler listener;
    /**
     * Holds the filtered copy, never the caller's list, so later edits to the caller's list show
     * only after setMatches.
     */
    private ArrayList<MatchModel> matches;

    public MatchAdapter(ArrayList<MatchModel> matches, @Nullable UserActionHandler listener) {
        // filterMatches reads matches.size() at once, so a null list throws NullPointerException
        // here.
        this.matches = filterMatches(matches);
        this.listener = listener;
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_v2, parent, false);
        return new MatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {
        // Positions index the filtered list. For input [a, b(no person), c], position 0 is a and
        // position 1 is c.
        holder.bind(matches.get(position));
    }

    @Override
    public int getItemCount() {
        return matches != null ? matches.size() : 0;
    }

    public void setMatches(ArrayList<MatchModel> matches) {
        this.matches = filterMatches(matches);
        // Replaces the whole list, so no per-item add, remove or change animations run.
        notifyDataSetChanged();
    }

    // Фильтруем только те, у которых есть user
    private ArrayList<MatchModel> filterMatches(ArrayList<MatchModel> matches) {
        ArrayList<MatchModel> filtered = new ArrayList<>();
        // The size is read once, which holds because the input list is not changed inside the
        // loop.
        for (int i = 0, len = matches.size(); i < len; i++) {
            // Duplicates are kept. A null element throws NullPointerException on the person
            // access.
            if (matches.get(i).person != null) {
                filtered.add(matches.get(i));
            }
        }
        return filtered;
    }



    /**
     * Inner, non-static class, so the click callbacks can reach the adapter's listener.
     */
    class MatchViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView distanceView;
        private final ImageView avatarView;
        private final ImageView likeView;
        private final ImageView superLikeView;

        /**
         * Built once per holder and reused by every bind as Picasso's placeholder.
         */
        private Drawable placeholder;

        MatchViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.tv_item_person_name);
            distanceView = view.findViewById(R.id.tv_item_person_distance);
            avatarView = view.findViewById(R.id.iv_item_person);
            likeView = view.findViewById(R.id.iv_item_person_like);
            superLikeView = view.findViewById(R.id.iv_item_person_super_like);

            Resources res = view.getContext().getResources();

            // The placeholder is tinted grey_200 before Picasso first shows it.
            placeholder = res.getDrawable(R.drawable.ic_whatshot_white_48dp);
            DrawableCompat.setTint(placeholder, res.getColor(R.color.grey_200));

            // The like icon is tinted once here and is not re-tinted on bind, unlike the
            // super-like icon.
            DrawableCompat.setTint(likeView.getDrawable(), res.getColor(R.color.pink_200));
        }

        void bind(MatchModel match) {
            // Returns with the row's earlier content left in place. Filtering normally keeps rows
            // without a person out of the list.
            if (match == null || match.person == null) {
                return;
            }
            final UserModel user = match.person;

            nameView.setText(user.getShortInfo());
            distanceView.setText(user.getDistance());

            // Set on every bind, so a recycled row always shows the like icon.
            likeView.setVisibility(View.VISIBLE);

            Picasso.with(avatarView.getContext())
                    .load(user.getAvatarUrl())
                    .placeholder(placeholder)
                    .into(avatarView);

            Resources appResources = App.getAppResources();

            // mutate() gives this row its own drawable state, so the tint does not spread to other
            // rows that share the same icon. It is applied on every bind, so a recycled row shows
            // the current user's flag.
            DrawableCompat.setTint(superLikeView.getDrawable().mutate(),
                    appResources.getColor(user.clientIsSuperLiked ? R.color.pink_200 : R.color.grey_200));

            // The listeners are replaced on every bind and capture this row's user, so a recycled
            // row never reports the user it showed before.
            avatarView.setOnClickListener(new DoubleTapClickListener() {
                @Override
                public void onSingleTap(View v) {
                    if (listener != null) {
                        listener.onOpenProfile(user);
                    }
                }

                @Override
                public void onDoubleTap(View v) {
                    if (listener != null) {
                        listener.onLike(user);
                    }
                }
            });

            avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onSuperLike(user);
                    }
                    // Returning true consumes the long press, so the avatar's click listener does
                    // not also fire for it.
                    return true;
                }
            });
        }
    }

}
