/*
 * Shows a full-screen profile for the UserModel passed in the intent: a swipeable photo pager with
 * a 1-based counter, plus the user's short and extended info. System window transitions are turned
 * off on open and on finish, and this screen's own animations run instead. On the first resume,
 * the root fades in, the photos slide down from above and the scroll area slides up. On back these
 * moves reverse, and finish runs 280 ms later.
 */
package com.quatavel.hotmatch.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quatavel.hotmatch.App;
import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.service.models.UserModel;
import com.squareup.picasso.Picasso;

public class UserDetailActivity extends BaseActivity {

    private View rootView;
    private ViewPager imagePager;
    private ScrollView scrollView;
    private TextView fullNameView;
    private TextView shadowView;
    private TextView imageCountView;
    private UserModel user;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is set, so no system entrance transition plays;
        // playEntranceAnimation replaces it.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_user_detail);

        rootView = findViewById(R.id.user_detail_root);
        imagePager = findViewById(R.id.detail_image_pager);
        scrollView = findViewById(R.id.detail_scroll);
        fullNameView = findViewById(R.id.detail_full_name);
        shadowView = findViewById(R.id.detail_shadow);
        imageCountView = findViewById(R.id.detail_image_count);
        closeButton = findViewById(R.id.detail_close);

        // The user is read under the key that openUserDetail in MainActivity writes.
        user = getIntent() != null ? (UserModel) getIntent().getSerializableExtra("DATA_USER") : null;

        setupImagePager();

        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageCounter(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected does not fire for the first page, so the counter is set here by hand, for
        // example to 1/4.
        updatePageCounter(0);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fullNameView.setText(user.getShortInfo());
        shadowView.setText(user.getExtendedInfo());
    }

    private void setupImagePager() {
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // No user or no photo list gives an empty pager.
                return user != null && user.photos != null ? user.photos.size() : 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, because instantiateItem returns the
                // view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(UserDetailActivity.this);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                view.setBackgroundResource(R.color.white);
                if (user != null) {
                    final String url = user.getUrlAt(position);
                    // An empty URL leaves that page as a plain white view.
                    if (!TextUtils.isEmpty(url)) {
                        Picasso.with(App.getAppContext()).load(url).into(view);
                    }
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        imagePager.setAdapter(pagerAdapter);
    }

    private void updatePageCounter(int position) {
        // For example, 5 photos at position 2 show 3/5. A missing or empty list hides the counter.
        if (user.photos != null && !user.photos.isEmpty()) {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText((position + 1) + "/" + user.photos.size());
        } else {
            imageCountView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // The animation is started before super.onResume.
        playEntranceAnimation();
        super.onResume();
    }

    private void playEntranceAnimation() {
        // The pager's visibility acts as a one-time flag. The first run makes it visible, so later
        // resumes skip the animation.
        if (imagePager.getVisibility() == View.VISIBLE) return;

        AlphaAnimation alphaAnimation;
        TranslateAnimation translateAnimation;

        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);

        rootView.startAnimation(alphaAnimation);

        closeButton.setVisibility(View.VISIBLE);
        closeButton.setAnimation(alphaAnimation);

        imagePager.setVisibility(View.VISIBLE);

        // The Y offset goes from -1.0 of the pager's own height to 0, so it drops in from above.
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        translateAnimation.setDuration(300);

        imagePager.startAnimation(translateAnimation);

        scrollView.setVisibility(View.VISIBLE);

        // Starting at +1.0 of its own height, the scroll area rises from below.
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        translateAnimation.setDuration(300);

        scrollView.startAnimation(translateAnimation);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. The activity ends through the delayed finish in
        // playExitAnimation.
        playExitAnimation();
    }

    private void playExitAnimation() {
        TranslateAnimation translateAnimation;
        AlphaAnimation alphaAnimation;


        // Reverses the entrance: the pager moves up by its own height and the scroll area down.
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

        translateAnimation.setDuration(300);
        imagePager.startAnimation(translateAnimation);


        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

        translateAnimation.setDuration(300);
        scrollView.startAnimation(translateAnimation);

        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        rootView.startAnimation(alphaAnimation);

        closeButton.setAnimation(alphaAnimation);


        // 280 ms is a little shorter than the 300 ms animations, so finish runs just before they
        // end. The Handler posts to the thread this runs on.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 280);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that no system exit transition plays.
        overridePendingTransition(0, 0);
    }
}
