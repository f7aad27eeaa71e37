/*
 * Drives a RecyclerView with a mixed list: StatisticsResponse items become stats header rows (view
 * type 0) and every other item is bound as a RecModel row (view type 1). A rec row shows the
 * user's short info, distance and avatar, and tints its like and super-like icons from the user's
 * flags on each bind. Taps on the avatar and the icons call an optional UserActionHandler. Most of
 * them first call notifyItemChanged with a string payload, which LikeAnimator records in
 * recordPreLayoutInformation and turns into a like or super-like effect in animateChange.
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
import com.quatavel.hotmatch.stats.StatsViewHolder;
import com.quatavel.hotmatch.service.models.RecModel;
import com.quatavel.hotmatch.service.models.StatisticsResponse;
import com.quatavel.hotmatch.service.models.UserModel;
import com.quatavel.hotmatch.util.DoubleTapClickListener;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

public class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Nullable
    private final UserActionHandler listener;
    /**
     * The caller's own list object, used without a copy.
     */
    private List<Serializable> items;

    public MixedAdapter(List<Serializable> items, @Nullable UserActionHandler listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the stats header. Every other item is type 1, the only type LikeAnimator
        // slides in on add.
        return items.get(position) instanceof StatisticsResponse ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type picks both the layout and the holder class, so onBindViewHolder's casts
        // match what is created here.
        return viewType == 0
            ? new StatsViewHolder(inflater.inflate(R.layout.item_logs_header, parent, false), listener)
            : new RecViewHolder(inflater.inflate(R.layout.item_people_v2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding for a null holder or a position past the end of the list.
        if (holder != null && position < items.size()) {
            // Any item that is not a StatisticsResponse is cast to RecModel, so other item types
            // in the list throw ClassCastException.
            if (items.get(position) instanceof StatisticsResponse) {
                ((StatsViewHolder) holder).bind((StatisticsResponse) items.get(position));
            } else {
                ((RecViewHolder) holder).bind((RecModel) items.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Public, with public views, because LikeAnimator casts holders to this class and animates
     * these views directly.
     */
    public class RecViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final TextView distanceView;
        public final ImageView avatarView;
        public final ImageView likeView;
        public final ImageView superLikeView;
        /**
         * likeBackground and superLikeBackground are the overlay views that LikeAnimator scales,
         * fades and moves for the heart, star and burst effects.
         */
        public final View likeBackground;
        public final View superLikeBackground;

        private Drawable placeholder;

        RecViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.tv_item_person_name);
            distanceView = view.findViewById(R.id.tv_item_person_distance);
            avatarView = view.findViewById(R.id.iv_item_person);
            likeView = view.findViewById(R.id.iv_item_person_like);
            superLikeView = view.findViewById(R.id.iv_item_person_super_like);

            // Uses application resources rather than the row's context to build and tint the
            // placeholder.
            Resources res = App.getAppResources();

            placeholder = res.getDrawable(R.drawable.ic_whatshot_white_48dp);
            DrawableCompat.setTint(placeholder, res.getColor(R.color.grey_200));

            likeBackground = view.findViewById(R.id.vBgLike);
            superLikeBackground = view.findViewById(R.id.vBgLike2);
        }

        private void bind(final RecModel recModel) {
            // A model without a user leaves the row as it was last bound.
            if (recModel == null || recModel.user == null) {
                return;
            }
            final UserModel user = recModel.user;

            nameView.setText(user.getShortInfo());
            distanceView.setText(user.getDistance());

            Picasso.with(avatarView.getContext())
                .load(user.getAvatarUrl())
                .placeholder(placeholder)
                .into(avatarView);

            Resources res = App.getAppResources();

            // Tinted on every bind from clientIsLiked; mutate() keeps the tint local to this row's
            // drawable.
            DrawableCompat.setTint(likeView.getDrawable().mutate(),
                res.getColor(user.clientIsLiked ? R.color.like_color : R.color.grey_200));

            // Same idea for the super-like icon, with super_like_color when clientIsSuperLiked is
            // set.
            DrawableCompat.setTint(superLikeView.getDrawable().mutate(),
                res.getColor(user.clientIsSuperLiked ? R.color.super_like_color : R.color.grey_200));

            // The string payloads select the animation played by the item animator
            avatarView.setOnClickListener(new DoubleTapClickListener() {
                @Override
                public void onSingleTap(View v) {
                    if (listener != null) {
                        listener.onOpenProfile(user);
                    }
                }

                @Override
                public void onDoubleTap(View v) {
                    // The payload is posted before the handler runs, and LikeAnimator plays the
                    // heart pop, then the burst, then the like-icon spin for it.
                    notifyItemChanged(getAdapterPosition(), "action_like_image_button");
                    if (listener != null) {
                        listener.onLike(user);
                    }
                }
            });
            avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press asks for the star pop, the same effect that a tap on the
                    // super-like icon gets.
                    notifyItemChanged(getAdapterPosition(), "action_super_like_image_button");
                    if (listener != null) {
                        listener.onSuperLike(user);
                    }
                    return true;
                }
            });

        // A single tap on the like icon calls onLike and plays only the icon animation. Double
        // taps on either button do nothing.
        likeView.setOnClickListener(new DoubleTapClickListener() {
            @Override
            public void onSingleTap(View v) {
                // This payload makes LikeAnimator play only the icon shrink-and-spin, without the
                // background effects.
                notifyItemChanged(getAdapterPosition(), "action_like_button_button");
                if (listener != null) {
                    listener.onLike(user);
                }
            }

            @Override
            public void onDoubleTap(View v) {

            }
        });

        superLikeView.setOnClickListener(new DoubleTapClickListener() {
            @Override
            public void onSingleTap(View v) {
                // This payload shares the star pop with the avatar's long press, since
                // animateChange handles both super-like payloads in one case.
                notifyItemChanged(getAdapterPosition(), "action_super_like_button_button");
                if (listener != null) {
                    listener.onSuperLike(user);
                }
            }

            @Override
            public void onDoubleTap(View v) {

            }
        });
}
    }
}
