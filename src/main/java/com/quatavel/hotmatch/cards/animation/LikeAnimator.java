/*
 * Animates rows of a MixedAdapter list. Added rec rows slide in from below, and a row changed with
 * a string payload plays a like or super-like effect on its own views. recordPreLayoutInformation
 * wraps the payload in an ActionHolderInfo, and animateChange reads it back, cancels any effect
 * still stored for that holder and starts the matching animation; anything else falls through to
 * DefaultItemAnimator. Background effects stay in activeAnimations until their end listener
 * removes them, and completion is reported through finishIfIdle. canReuseUpdatedViewHolder
 * returning true keeps one holder across the change, so the effect plays on the row already on
 * screen.
 */
package com.quatavel.hotmatch.cards.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.adapter.MixedAdapter;
import com.quatavel.hotmatch.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeAnimator extends DefaultItemAnimator {

    /**
     * Interpolators hold no per-run state, so one static instance of each is shared by all
     * animators. The overshoot tension of 4 makes the icon's scale swing past its target values.
     */
    private final static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private final static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private final static LinearInterpolator linearInterpolator = new LinearInterpolator();
    private final static OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);

    /**
     * Holds at most one background effect per holder until it ends. A new effect or endAnimation
     * cancels the stored one, and finishIfIdle reports completion only for holders with no entry
     * here.
     */
    Map<RecyclerView.ViewHolder, AnimatorSet> activeAnimations = new HashMap<>();

    /**
     * Carries the payload string from pre-layout to animateChange as preInfo.
     */
    public static class ActionHolderInfo extends RecyclerView.ItemAnimator.ItemHolderInfo {

        public String action;
        public ActionHolderInfo(String action) {
            this.action = action;
        }
    }


    // Ничего не перисоздаем
    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        // With true, oldHolder and newHolder in animateChange are the same object, so casting
        // newHolder and animating its views changes the visible row.
        return true;
    }

    // The first string payload of a change names the action to animate
    @Override
    public RecyclerView.ItemAnimator.ItemHolderInfo recordPreLayoutInformation(RecyclerView.State state, RecyclerView.ViewHolder viewHolder, @AdapterChanges int changeFlags, List<Object> payloads) {
        // Only an exact FLAG_CHANGED counts. If changeFlags is FLAG_CHANGED | FLAG_MOVED, the
        // default info is returned and no effect plays. Non-string payloads are skipped, and only
        // the first string found is used.
        if (changeFlags == FLAG_CHANGED) {
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    return new ActionHolderInfo((String) payload);
                }
            }
        }
        return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
    }

    /**
     * Counts slide-ins starting from -2, and a row slides only if its layout position is above the
     * count. Adds at positions 1, 2, 3 slide in and move the count to -1, 0, 1; a later add at
     * position 1 then finishes at once.
     */
    private int lastAddedPosition = -2;

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Stats rows and rows at or below the count are reported finished at once with no
        // animation.
        if (holder.getItemViewType() != 1 || holder.getLayoutPosition() <= lastAddedPosition) {
            dispatchAddFinished(holder);
        } else {
            lastAddedPosition += 1;
            slideIn((MixedAdapter.RecViewHolder) holder);
        }
        // Returns false because any slide has already started, so no runPendingAnimations call is
        // requested.
        return false;
    }

    private void slideIn(final MixedAdapter.RecViewHolder holder) {

        // The row starts one screen height below its place and decelerates back to 0 over 700 ms;
        // the add is reported finished only when that ends.
        int screenHeight = ScreenUtils.getScreenHeight(holder.itemView.getContext());

        holder.itemView.setTranslationY(screenHeight);
        holder.itemView.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(700)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dispatchAddFinished(holder);
                    }
                }).start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {

        // Cancelling a stored set runs its end listener first, so its cleanup happens before the
        // new effect starts. For the heart effect, that cleanup also starts the like-icon
        // animation.
        cancelAnimation(newHolder);

        if (preInfo instanceof ActionHolderInfo) {
            ActionHolderInfo info = (ActionHolderInfo) preInfo;
            // The cast relies on string payloads being sent only from RecViewHolder rows.
            MixedAdapter.RecViewHolder currentHolder = (MixedAdapter.RecViewHolder) newHolder;
            // An unknown action plays nothing and finishes at once.
            switch (info.action) {
                case "action_like_image_button":
                    animateLikeWithBackground(currentHolder);
                    break;
                case "action_like_button_button":
                    animateLikeIcon(currentHolder);
                    break;
                case "action_super_like_image_button":
                case "action_super_like_button_button":
                    animateSuperLike(currentHolder);
                    break;
                default:
                    dispatchAnimationFinished(newHolder);
                    break;
            }
        } else {
            // Changes without an action payload get DefaultItemAnimator's behaviour, including its
            // return value.
            return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
        }

        // The effect has already started, so no pending run is requested.
        return false;
    }

    /**
     * Pops a star on likeBackground, not superLikeBackground. It grows from 0.1 to 3 over 1500 ms
     * while fading out after a 150 ms delay, and then the super-like icon is left tinted.
     */
    private void animateSuperLike(@NonNull final MixedAdapter.RecViewHolder holder) {
        final View backgroundView = holder.likeBackground;
        backgroundView.setScaleY(.1f);
        backgroundView.setScaleX(.1f);
        backgroundView.setAlpha(1f);
        backgroundView.setVisibility(View.VISIBLE);
        applyTintedBackground(backgroundView, R.drawable.ic_star_white_60dp, R.color.super_like_color);

        AnimatorSet animatorSet = new AnimatorSet();

        Collection<Animator> popAnims = buildPopAnimators(backgroundView);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                DrawableCompat.setTint(holder.superLikeView.getDrawable(),
                        holder.likeView.getContext().getResources().getColor(R.color.super_like_color));
                // The entry is removed before finishIfIdle, so completion is dispatched for this
                // holder.
                activeAnimations.remove(holder);
                finishIfIdle(holder);
                hideBackgrounds(holder);
            }
        });
        animatorSet.playTogether(popAnims);
        animatorSet.start();
        // Stored so a later change or endAnimation can cancel it through cancelAnimation.
        activeAnimations.put(holder, animatorSet);
    }

    /**
     * Does not remove the entry itself; the cancelled set's end listener does that.
     */
    private void cancelAnimation(RecyclerView.ViewHolder currentHolder) {
        AnimatorSet currentAnimator = activeAnimations.get(currentHolder);
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
    }

    /**
     * Shrinks for 800 ms with a full turn that speeds up, grows back for 800 ms, then leaves the
     * like icon tinted like_color. It is not stored in activeAnimations, so cancelAnimation cannot
     * stop it.
     */
    private void animateLikeIcon(@NonNull final MixedAdapter.RecViewHolder holder) {

        AnimatorSet animatorSet = new AnimatorSet();

        int time = 800;

        ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(holder.likeView, "scaleX", 1.f, .25f);
        scaleXDown.setDuration(time);
        scaleXDown.setInterpolator(overshootInterpolator);

        ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(holder.likeView, "scaleY", 1.f, .25f);
        scaleYDown.setDuration(time);
        scaleYDown.setInterpolator(overshootInterpolator);

        ObjectAnimator rotation = ObjectAnimator.ofFloat(holder.likeView, "rotation", 0f, 360f);
        rotation.setDuration(time);
        rotation.setInterpolator(accelerateInterpolator);

        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(holder.likeView, "scaleX", .25f, 1f);
        scaleXUp.setDuration(time);
        scaleXUp.setInterpolator(overshootInterpolator);

        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(holder.likeView, "scaleY", .25f, 1f);
        scaleYUp.setDuration(time);
        scaleYUp.setInterpolator(overshootInterpolator);

        // scaleYUp ends with scaleXUp as the last step, so this listener runs when the whole icon
        // animation is done.
        scaleYUp.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DrawableCompat.setTint(holder.likeView.getDrawable(),
                        holder.likeView.getContext().getResources().getColor(R.color.like_color));
                // If a new background effect was stored for this holder in the meantime,
                // completion is left for that effect to report.
                finishIfIdle(holder);
            }

        });

        // Shrink and spin run together, then both grow animators start together after them, giving
        // 1600 ms in all.
        animatorSet.play(scaleXDown).with(scaleYDown).with(rotation).before(scaleXUp);
        animatorSet.play(scaleXUp).with(scaleYUp);
        animatorSet.start();

    }

    /**
     * A heart pops on likeBackground while a burst on superLikeBackground grows and flies toward
     * the like icon, then shrinks. After both finish, the backgrounds hide and the icon animation
     * runs, so the effect totals about 3 s plus 1.6 s.
     */
    private void animateLikeWithBackground(@NonNull final MixedAdapter.RecViewHolder holder) {
        final View backgroundView = holder.likeBackground;
        final View burstView = holder.superLikeBackground;

        applyTintedBackground(backgroundView, R.drawable.ic_heart, R.color.like_color);
        // The heart view's position is saved before anything moves, so the end listener can put
        // both views back.
        final float originX = backgroundView.getX();
        final float originY = backgroundView.getY();

        backgroundView.setScaleY(.1f);
        backgroundView.setScaleX(.1f);
        backgroundView.setAlpha(1f);
        backgroundView.setVisibility(View.VISIBLE);

        burstView.setScaleY(.1f);
        burstView.setScaleX(.1f);
        burstView.setAlpha(1f);
        burstView.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();

        Collection<Animator> popAnims = buildPopAnimators(backgroundView);
        Collection<Animator> burstAnims = buildBurstAnimators(holder);
        // Two playTogether calls on one set start both groups at once, each with its own start
        // delays.
        animatorSet.playTogether(popAnims);
        animatorSet.playTogether(burstAnims);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                backgroundView.setX(originX);
                backgroundView.setY(originY);
                // The burst view is placed at the heart view's saved position, not its own, so
                // both end up in the same place.
                burstView.setX(originX);
                burstView.setY(originY);

                activeAnimations.remove(holder);
                hideBackgrounds(holder);
                // Runs after the set has been removed from the map, so the icon animation's
                // finishIfIdle reports completion for the holder.
                animateLikeIcon(holder);
            }
        });
        animatorSet.start();
        activeAnimations.put(holder, animatorSet);
    }

    /**
     * Loads the drawable, tints it with the colour resource and sets it as the view's background.
     */
    private void applyTintedBackground(final View backgroundView, int resId, int colorId) {
        Resources res = backgroundView.getContext().getResources();
        Drawable background = res.getDrawable(resId);
        DrawableCompat.setTint(background, res.getColor(colorId));
        backgroundView.setBackground(background);
    }

    private Collection<Animator> buildBurstAnimators(@NonNull final MixedAdapter.RecViewHolder holder) {
        final ObjectAnimator scaleUpY = createPropertyAnimator(holder.superLikeBackground, "scaleY", .1f, 1.5f);
        final ObjectAnimator scaleUpX = createPropertyAnimator(holder.superLikeBackground, "scaleX", .1f, 1.5f);
        final ObjectAnimator scaleDownY = createAcceleratingAnimator(holder.superLikeBackground, "scaleY", 1.5f, .1f);
        final ObjectAnimator scaleDownX = createAcceleratingAnimator(holder.superLikeBackground, "scaleX", 1.5f, .1f);
        final ObjectAnimator alpha = createAlphaAnimator(holder.superLikeBackground, 0f, 1f);
        // The shrink starts when the growth ends.
        scaleDownY.setStartDelay(1500);
        scaleDownX.setStartDelay(1500);

        // The burst moves by the gap between its own screen position and the like icon's centre,
        // less half the icon's padding (integer division). Example: burst at x=100, icon centre at
        // 620 and paddingRight 24 give an end of 608, so translationX runs from 0 to 508.
        int[] location = new int[2];
        holder.superLikeBackground.getLocationOnScreen(location);

        Rect likeCenterCoords = new Rect();
        holder.likeView.getGlobalVisibleRect(likeCenterCoords);

        // Moves the burst from its own screen position towards the like icon
        final ObjectAnimator translateX = createDelayedAnimator(holder.superLikeBackground, "translationX", location[0], likeCenterCoords.centerX() - holder.likeView.getPaddingRight()/2);
        final ObjectAnimator translateY = createDelayedAnimator(holder.superLikeBackground, "translationY", location[1], likeCenterCoords.centerY() - holder.likeView.getPaddingBottom()/2);

        Collection<Animator> animators = new ArrayList<>();
        animators.add(alpha);
        animators.add(scaleUpY);
        animators.add(scaleUpX);
        animators.add(scaleDownY);
        animators.add(scaleDownX);
        animators.add(translateX);
        animators.add(translateY);
        return animators;
    }

    /**
     * The view grows from 0.1 to 3 over 1500 ms while fading from 1 to 0 after a 150 ms delay.
     */
    private Collection<Animator> buildPopAnimators(View backgroundView) {
        ObjectAnimator scaleUpY = createPropertyAnimator(backgroundView, "scaleY", .1f, 3f);
        ObjectAnimator scaleUpX = createPropertyAnimator(backgroundView, "scaleX", .1f, 3f);
        ObjectAnimator alpha = createAlphaAnimator(backgroundView, 1f, 0f);

        Collection<Animator> animators = new ArrayList<>();
        animators.add(scaleUpY);
        animators.add(scaleUpX);
        animators.add(alpha);
        return animators;
    }

    /**
     * Animates a relative offset from 0 to end - start rather than the absolute values, over 1500
     * ms after a 400 ms delay, slowing down as it goes.
     */
    private ObjectAnimator createDelayedAnimator(View target, String propertyName,
                                                 float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName,
                0f, end - start);
        animator.setDuration(1500);
        animator.setInterpolator(decelerateInterpolator);
        animator.setStartDelay(400);
        return animator;
    }

    /**
     * Speeds up over 1500 ms with no delay of its own; callers set one if needed, as the burst
     * shrink does with 1500 ms.
     */
    private ObjectAnimator createAcceleratingAnimator(View target, String propertyName,
                                                float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, start, end);
        animator.setDuration(1500);
        animator.setInterpolator(accelerateInterpolator);
        return animator;
    }

    private ObjectAnimator createPropertyAnimator(View target, String propertyName,
                                                  float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, start,
                end);
        animator.setDuration(1500);
        animator.setInterpolator(decelerateInterpolator);
        return animator;
    }

    /**
     * Every fade starts 150 ms after the set and lasts 1500 ms.
     */
    private ObjectAnimator createAlphaAnimator(View target, float start, float end) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(target, "alpha", start, end);
        alphaAnim.setDuration(1500);
        alphaAnim.setStartDelay(150);
        alphaAnim.setInterpolator(decelerateInterpolator);
        return alphaAnim;
    }

    /**
     * While a holder has a stored effect, RecyclerView is not told its animation finished.
     */
    private void finishIfIdle(@NonNull MixedAdapter.RecViewHolder holder) {
        if (!activeAnimations.containsKey(holder)) {
            dispatchAnimationFinished(holder);
        }
    }

    /**
     * INVISIBLE keeps the overlays' layout space, so the row does not shift when the effect ends.
     */
    private void hideBackgrounds(@NonNull MixedAdapter.RecViewHolder holder) {
        holder.likeBackground.setVisibility(View.INVISIBLE);
        holder.superLikeBackground.setVisibility(View.INVISIBLE);
    }

    /**
     * The default animations end first, then any stored effect is cancelled, and its end listener
     * handles cleanup and completion.
     */
    @Override
    public void endAnimation(RecyclerView.ViewHolder viewHolder) {
        super.endAnimation(viewHolder);
        cancelAnimation(viewHolder);
    }

    /**
     * The loop walks a copy of the values because each end listener removes its entry, which would
     * otherwise change the map while it is being iterated.
     */
    @Override
    public void endAnimations() {
        super.endAnimations();
        // Cancels every stored set and runs each end listener, which takes its set out of the map.
        for (AnimatorSet activeAnimator : new ArrayList<>(activeAnimations.values())) {
            activeAnimator.cancel();
        }
    }
}
