/*
 * Base activity that wires in-app billing into its subclasses through an IabHelper. setupBilling
 * builds the helper and starts setup; on success it queries the inventory asynchronously and
 * passes it to onInventoryReceived. purchaseItem launches a purchase whose success reaches
 * onPurchaseFinished. Both hooks only log JSON through Gson here, so subclasses override them to
 * act on the data. onActivityResult forwards results to the helper, and onDestroy disposes it.
 */
package com.quatavel.hotmatch.iap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.activities.BaseActivity;
import com.quatavel.hotmatch.iap.util.IabHelper;
import com.quatavel.hotmatch.iap.util.IabResult;
import com.quatavel.hotmatch.iap.util.Inventory;
import com.quatavel.hotmatch.iap.util.Purchase;

public abstract class IapActivity extends BaseActivity {

    private static final String TAG = IapActivity.class.getSimpleName();
    private IabHelper iabHelper;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Gson is assigned before super.onCreate, so it is already set if anything run from the
        // superclass's onCreate logs through it.
        gson = new Gson();
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before queryInventory or purchaseItem can work. A failed setup reported through the
     * listener is only logged, while an exception thrown by startSetup leaves iabHelper null.
     */
    public void setupBilling(String iabKey) {
        iabHelper = new IabHelper(this, iabKey);
        try {
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.println(Log.DEBUG, TAG, "Problem setting up In-app Billing: " + result);
                    } else {
                        try {
                            queryInventory();
                            Log.println(Log.DEBUG, TAG, gson.toJson(result));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            iabHelper = null;
            e.printStackTrace();
        }
    }

    /**
     * A failed query returns silently, so onInventoryReceived only ever gets an inventory from a
     * successful result. The null check skips the query after startSetup threw or after disposal.
     */
    private void queryInventory() throws IabHelper.IabAsyncInProgressException {
        IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener =
                new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        Log.println(Log.DEBUG, TAG, "inventory result " + result.isSuccess());
                        if (result.isFailure()) {
                            return;
                        }
                        onInventoryReceived(inventory);
                    }
                };
        if (iabHelper != null) {
            iabHelper.queryInventoryAsync(queryInventoryFinishedListener);
        }
    }

    public void onInventoryReceived(Inventory inventory) {
        Log.println(Log.DEBUG, TAG, gson.toJson(inventory));
    }

    @Override
    protected void onDestroy() {
        disposeHelper();
        super.onDestroy();
    }

    private void disposeHelper() {
        Log.println(Log.DEBUG, TAG, "destroy Iab");
        // iabHelper is cleared even when dispose throws, so later calls see no helper.
        if (iabHelper != null) {
            try {
                iabHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        iabHelper = null;
    }

    /**
     * Uses iabHelper directly, so setupBilling must have run first. Failures reported to the
     * purchase listener are only logged and never reach onPurchaseFinished.
     */
    public void purchaseItem(String sku) throws Exception {
        IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                if (result.isFailure()) {
                    Log.println(Log.DEBUG, TAG, "Error purchasing: " + result);
                } else {
                    onPurchaseFinished(result, info);

                }
            }
        };

        iabHelper.launchPurchaseFlow(this, sku, 10001, purchaseFinishedListener, getResources().getString(R.string.p_extra));
    }

    public void onPurchaseFinished(IabResult result, Purchase info) {
        Log.println(Log.DEBUG, TAG, gson.toJson(result));
        Log.println(Log.DEBUG, TAG, gson.toJson(info));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.println(Log.DEBUG, TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (iabHelper != null && !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so let the activity handle it
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
