/*
 * Shows the account screen as a list built by AccountLikeAdapter and serves as that adapter's
 * callback, sending its events to the host activity. Premium requests become purchases on the host
 * IapActivity. Like toggles and errors go to MainActivity. A settings change restarts server-side
 * auto-like: a stop request goes out first, then a start request built from AppPrefs. Owners call
 * refreshList or refreshContent to re-bind the list.
 */
package com.quatavel.hotmatch.fragments;

import android.util.Log;
import android.view.View;

import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.adapter.AccountLikeAdapter;
import com.quatavel.hotmatch.activities.MainActivity;
import com.quatavel.hotmatch.custom.CustomRecyclerView;
import com.quatavel.hotmatch.iap.activity.IapActivity;
import com.quatavel.hotmatch.service.ReqGenerator;
import com.quatavel.hotmatch.service.ResponseCallback;
import com.quatavel.hotmatch.service.bg.AppPrefs;
import com.quatavel.hotmatch.service.models.AutoLikeRequest;
import com.quatavel.hotmatch.service.models.AutoLikeStatusResponse;

import java.io.Serializable;

public class AccountFragment extends BaseFragment implements View.OnClickListener, AccountLikeAdapter.AccountCallback {

    public static BaseFragment newInstance(Serializable data) {
        return withArgs(new AccountFragment(), data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    /**
     * ===================================================================================================================
     * VIEWS
     * ===================================================================================================================
     */

    private CustomRecyclerView recyclerView;
    private AccountLikeAdapter adapter;


    @Override
    protected void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.account_recycler);

        // The fragment implements both View.OnClickListener and
        // AccountLikeAdapter.AccountCallback, so it is passed for both arguments. The adapter is
        // only created here, so refreshList and refreshContent do nothing before the view exists.
        adapter = new AccountLikeAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onClick(View view) {
        // Maps each of the four auto-like item views to a subscription product id and passes it to
        // onPremiumRequested; any other view id is ignored.
        switch (view.getId()) {
            case R.id.account_auto_like_item_0_name:
                onPremiumRequested("subs_daily_unlimited");
                break;

            case R.id.account_auto_like_item_1_name:
                onPremiumRequested("subs_daily_1000_like");
                break;

            case R.id.account_auto_like_item_2_name:
                onPremiumRequested("subs_daily_400_like");
                break;

            case R.id.account_auto_like_item_3_name:
                onPremiumRequested("subs_daily_100_like");
                break;
        }
    }

    @Override
    public void onSettingsChanged() {
        // Runs only when auto-like is already on. The session is stopped first, and only after the
        // stop succeeds is it started again with the current auto-message, super-like and
        // auto-message flags from AppPrefs, so the server picks up the changed settings. If the
        // stop fails, no start is sent.
        if ( AppPrefs.isAutoLikeEnabled() ) {
            ReqGenerator.stopAutoLike(new AutoLikeRequest(), new ResponseCallback<AutoLikeStatusResponse>(true) {
                @Override
                public void onSuccess(AutoLikeStatusResponse data) {
                    restartAutoLike(data);
                }

                private void restartAutoLike(AutoLikeStatusResponse data) {
                    ReqGenerator.startAutoLike(new AutoLikeRequest(AppPrefs.getAutoMessage(), AppPrefs.isSuperLikeEnabled(), AppPrefs.isAutoMessageEnabled()), new ResponseCallback<AutoLikeStatusResponse>(true) {
                        @Override
                        public void onSuccess(AutoLikeStatusResponse data) {
                            logRestart(data);
                        }

                        private void logRestart(AutoLikeStatusResponse data) {
                            // Logs at ASSERT priority, the highest level, so the line still shows
                            // when lower levels are filtered out.
                            Log.println(Log.ASSERT, "AccountFragment", "AutoLike restarted silently...");
                        }
                    });
                }
            });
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

    @Override
    public void onError(String error) {
        // Skips the message while the fragment is detached; the cast assumes the host is a
        // MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showMessage(error);
        }
    }

    @Override
    public void onPremiumRequested(String type) {
        // If the fragment is detached (activity is null) or the host is not an IapActivity, the
        // exception is caught and only printed, so no purchase starts and the user sees nothing.
        try {
            ((IapActivity) activity).purchaseItem(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLikeToggled(boolean autoLike, boolean refreshSwitch) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).toggleAutoLike(autoLike, refreshSwitch);
        }
    }

    public void refreshList() {
        if (adapter != null) {
            // Sets the adapter's suppressToggle flag before re-binding; refreshContent re-binds
            // without touching it.
            adapter.suppressToggle = true;
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshContent() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


}
