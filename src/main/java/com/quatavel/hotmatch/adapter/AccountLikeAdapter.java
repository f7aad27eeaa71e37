/*
 * Drives a fixed three-row account list: auto like plans, auto super like and an auto message.
 * Each row has its own holder and layout, because the view type is the position. The rows read and
 * write their state through AppPrefs and report toggles, premium requests, errors and saved
 * settings to the AccountCallback. A checkbox that needs a premium plan or a message is unchecked
 * again 300 ms later when that condition fails. The auto like row marks the owned daily like plan
 * and relabels the plan rows after it.
 */
package com.quatavel.hotmatch.adapter;

import android.os.Handler;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quatavel.hotmatch.App;
import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.service.bg.AppPrefs;

public class AccountLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by outside code to make the auto like checkbox ignore its next change. The listener
     * clears it again after skipping one event.
     */
    public boolean suppressToggle;
    /**
     * Attached to the names of the first four auto like plans; this adapter does not decide what a
     * click does.
     */
    private final View.OnClickListener clickListener;
    /**
     * May be null; every call on it is guarded.
     */
    private final AccountCallback callback;

    public interface AccountCallback {
        void onSettingsChanged();

        void onError(String message);

        void onLikeToggled(boolean enabled, boolean refreshSwitch);

        void onPremiumRequested(String premiumId);
    }

    public AccountLikeAdapter(View.OnClickListener clickListener, AccountCallback callback) {
        this.clickListener = clickListener;
        this.callback = callback;
    }

    /**
     * Each of the three rows gets its own type, equal to its position. So the casts in
     * onBindViewHolder always match the holder created in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new AutoLikeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_like_v2, parent, false));
        else if (viewType == 1)
            return new SuperLikeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_super_like_v2, parent, false));
        else if (viewType == 2)
            return new AutoMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_message_v2, parent, false));

        // Not reached while getItemCount returns 3.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0)
            ((AutoLikeHolder) holder).bind();
        else if (position == 1)
            ((SuperLikeHolder) holder).bind();
        else if (position == 2)
            ((AutoMessageHolder) holder).bind();
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * The checkbox flips back 300 ms after the click. Setting it to false fires its change
     * listener again, with isChecked false. new Handler() binds to the calling thread's Looper, so
     * this needs a Looper thread such as the main thread.
     */
    private void uncheckLater(final AppCompatCheckBox checkBox) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkBox != null) {
                    checkBox.setChecked(false);
                }
            }
        }, 300);
    }

    // ------------------------------------------------------------------------
    // Auto Like Holder
    // ------------------------------------------------------------------------
    private class AutoLikeHolder extends RecyclerView.ViewHolder {
        private AppCompatCheckBox checkBox;
        private TextView item0Name, item0Price;
        private TextView item1Name, item1Price;
        private TextView item2Name, item2Price;
        private TextView item3Name, item3Price;
        private TextView item4Name, item4Price;

        private AutoLikeHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.account_auto_like_check);
            item0Name = view.findViewById(R.id.account_auto_like_item_0_name);
            item0Price = view.findViewById(R.id.account_auto_like_item_0_price);
            item1Name = view.findViewById(R.id.account_auto_like_item_1_name);
            item1Price = view.findViewById(R.id.account_auto_like_item_1_price);
            item2Name = view.findViewById(R.id.account_auto_like_item_2_name);
            item2Price = view.findViewById(R.id.account_auto_like_item_2_price);
            item3Name = view.findViewById(R.id.account_auto_like_item_3_name);
            item3Price = view.findViewById(R.id.account_auto_like_item_3_price);
            item4Name = view.findViewById(R.id.account_auto_like_item_4_name);
            item4Price = view.findViewById(R.id.account_auto_like_item_4_price);
            // on item click
            item0Name.setOnClickListener(clickListener);
            item1Name.setOnClickListener(clickListener);
            item2Name.setOnClickListener(clickListener);
            item3Name.setOnClickListener(clickListener);
        }

        private void bind() {
            // The state comes from AppPrefs on every bind, not from the checkbox.
            checkBox.setChecked(AppPrefs.isAutoLikeEnabled());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // One event is swallowed each time the flag is set. Code that changes this
                    // checkbox programmatically sets the flag first, so the stored value is not
                    // toggled.
                    if (suppressToggle) {
                        suppressToggle = false;
                        return;
                    }

                    // The stored flag is flipped rather than set from isChecked. So the preference
                    // and the box stay in step only while every change event is either handled or
                    // suppressed.
                    boolean enabled = AppPrefs.toggleLikeEnabled();
                    if (callback != null) {
                        callback.onLikeToggled(enabled, false);
                    }
                }
            });

            // bind user state
            bindPremiumState();
        }

        // the owned plan is highlighted, lower plans are shown as included
        private void bindPremiumState() {
            String likePremiumId = AppPrefs.getDailyAppLikePremiumType();
            // Example: with "subs_daily_400_like", plan 2 is shown as owned, plan 3 gets the
            // get-now text and plan 4 the free text. Plans 0 and 1 keep their layout look and the
            // listener set in the constructor. Any id not listed falls to the default and marks
            // plan 4 owned.
            switch (likePremiumId) {
                case "subs_daily_unlimited":
                    markOwned(item0Name, item0Price);
                    markPrice(item1Name, item1Price, App.getAppResources().getString(R.string.buy_likes_get_now));
                    markPrice(item2Name, item2Price, App.getAppResources().getString(R.string.buy_likes_get_now));
                    markPrice(item3Name, item3Price, App.getAppResources().getString(R.string.buy_likes_get_now));
                    markPrice(item4Name, item4Price, App.getAppResources().getString(R.string.buy_likes_free));
                    item1Name.setOnClickListener(null);
                    item2Name.setOnClickListener(null);
                    item3Name.setOnClickListener(null);
                    break;
                case "subs_daily_1000_like":
                    markOwned(item1Name, item1Price);
                    markPrice(item2Name, item2Price, App.getAppResources().getString(R.string.buy_likes_get_now));
                    markPrice(item3Name, item3Price, App.getAppResources().getString(R.string.buy_likes_get_now));
                    markPrice(item4Name, item4Price, App.getAppResources().getString(R.string.buy_likes_free));
                    item2Name.setOnClickListener(null);
                    item3Name.setOnClickListener(null);
                    break;
                case "subs_daily_400_like":
                    markOwned(item2Name, item2Price);
                    markPrice(item3Name, item3Price, App.getAppResources().getString(R.string.buy_likes_get_now));
                    markPrice(item4Name, item4Price, App.getAppResources().getString(R.string.buy_likes_free));
                    item3Name.setOnClickListener(null);
                    break;
                case "subs_daily_100_like":
                    markOwned(item3Name, item3Price);
                    markPrice(item4Name, item4Price, App.getAppResources().getString(R.string.buy_likes_free));
                    break;
                default:
                    markOwned(item4Name, item4Price);
                    break;
            }
        }

        /**
         * White text on the owned background and no click listener, so clicking an owned plan does
         * nothing.
         */
        private void markOwned(TextView name, TextView price) {
            price.setText(App.getAppResources().getString(R.string.owned));
            price.setTextColor(App.getAppResources().getColor(R.color.white));
            name.setTextColor(App.getAppResources().getColor(R.color.white));
            name.setBackgroundResource(R.drawable.bg_account_auto_like_owned);
            name.setOnClickListener(null);
        }

        /**
         * The third app color, no background and no click listener; value is the label shown in
         * the price view.
         */
        private void markPrice(TextView name, TextView price, String value) {
            price.setText(value);
            price.setTextColor(App.getAppResources().getColor(R.color.app_color_third));
            name.setTextColor(App.getAppResources().getColor(R.color.app_color_third));
            name.setBackground(null);
            name.setOnClickListener(null);
        }
    }

    // ------------------------------------------------------------------------
    // Auto Super Like Holder
    // ------------------------------------------------------------------------
    private class SuperLikeHolder extends RecyclerView.ViewHolder {
        private AppCompatCheckBox checkBox;
        private View ownedView;

        private SuperLikeHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.account_auto_super_like_check);
            ownedView = view.findViewById(R.id.account_auto_super_like_owned);
        }

        private void bind() {
            // The owned badge follows the premium flag, while the checkbox follows the separate
            // enabled flag.
            ownedView.setVisibility(AppPrefs.isSuperLikePremium() ? View.VISIBLE : View.GONE);
            checkBox.setChecked(AppPrefs.isSuperLikeEnabled());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The premium flag is read at click time, so a change made after binding is
                    // seen without a rebind.
                    if (!AppPrefs.isSuperLikePremium()) {
                        // not premium
                        if (callback != null) {
                            callback.onPremiumRequested("auto_super_like_2");
                        }

                        // The revert runs this listener again with isChecked false, which goes
                        // through the same premium check.
                        uncheckLater(checkBox);
                        return;
                    }

                    // Unlike the auto like row, the new value comes from isChecked rather than
                    // from a toggle.
                    AppPrefs.setAutoSuperLikeEnabled(isChecked);
                    if (callback != null) {
                        callback.onSettingsChanged();
                    }
                }
            });
        }
    }

    // ------------------------------------------------------------------------
    // Auto Message Holder
    // ------------------------------------------------------------------------
    private class AutoMessageHolder extends RecyclerView.ViewHolder {
        private AppCompatCheckBox checkBox;
        private View ownedView;
        private EditText editText;
        private TextWatcher textWatcher;

        private AutoMessageHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.account_auto_message_check);
            ownedView = view.findViewById(R.id.account_auto_message_owned);
            editText = view.findViewById(R.id.account_auto_message_edit);
        }

        private void bind() {
            ownedView.setVisibility(AppPrefs.isAutoMessagePremium() ? View.VISIBLE : View.GONE);
            checkBox.setChecked(AppPrefs.isAutoMessageEnabled());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!AppPrefs.isAutoMessagePremium()) {
                        // not premium
                        if (callback != null) {
                            callback.onPremiumRequested("auto_message_subs");
                        }

                        uncheckLater(checkBox);
                        return;
                    } else {
                        // Only turning the feature on needs a message; unchecking is always
                        // stored, even with empty text.
                        if (isChecked && TextUtils.isEmpty(editText.getText().toString())) {
                            // message is empty
                            if (callback != null) {
                                callback.onError(App.getAppResources().getString(R.string.snack_auto_message_empty));
                            }
                            // The box is reverted the same way as in the non-premium case.
                            uncheckLater(checkBox);
                            return;
                        }
                    }

                    AppPrefs.setAutoMessageEnabled(isChecked);
                    if (callback != null) {
                        callback.onSettingsChanged();
                    }
                }
            });

            // The watcher of an earlier bind is taken off, so only this one sees the text set below,
            // and it skips that change.
            editText.removeTextChangedListener(textWatcher);
            // Kept in the field so the next bind can remove this watcher.
            editText.addTextChangedListener(textWatcher = new TextWatcher() {
                // Each watcher has its own flag, so every bind skips exactly one change: the
                // setText at the end of bind.
                private boolean initialSkip = true;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (editText != null) {
                        if (initialSkip) {
                            initialSkip = false; // the first change leaves the checkbox as it is
                        } else {
                            // uncheck checkbox
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                            }
                        }

                        // Every change is written to AppPrefs, including the initial fill, which
                        // writes back the text just read.
                        AppPrefs.setAutoMessage(editText.getText().toString());
                    }
                }
            });
            // Runs after the watcher is attached, so it triggers the single change that the
            // watcher skips.
            editText.setText(AppPrefs.getAutoMessage());
        }
    }
}
