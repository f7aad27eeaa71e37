/*
 * Wraps the store's billing service behind callbacks. startSetup must end with setupDone true
 * before queryInventoryAsync or launchPurchaseFlow will run; otherwise they throw
 * IllegalStateException. Those two share the asyncInProgress flag, so only one can run at a time.
 * The inventory query clears the flag on its worker thread, and a purchase clears it on refusal,
 * on a send failure, or when handleActivityResult receives the store's answer. dispose unbinds and
 * marks the helper so that late connection and inventory callbacks are dropped.
 */
package com.quatavel.hotmatch.iap.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Talks to the phone store's billing service (version 3): binds to it, asks what is owned, and runs
 * the purchase screen. Purchases are checked by the backend (verifySubscription), not here, so the
 * key is not used on the phone.
 */
public class IabHelper {
    /**
     * Store codes are passed to listeners as the store gave them; only these two are named because
     * the helper tests for them.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own codes, for failures that carry no store code, such as a remote call
     * throwing or a reply without RESPONSE_CODE.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final int API_VERSION = 3;
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Indexed by the store's code, so the order must stay as is: index 7 is Item Already Owned.
     */
    private static final String[] RESPONSE_DESCRIPTIONS = {"OK", "User Canceled", "Unknown",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error",
            "Item Already Owned", "Item not owned"};

    private final Context context;
    /**
     * Inventory results are posted through this handler so the listener runs on the main thread,
     * even though the query runs on a worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the connection comes up and cleared on disconnect or dispose.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * True only after the service reported subscriptions as supported; dispose sets it back to
     * false.
     */
    private boolean setupDone;
    private boolean disposed;
    /**
     * Guards against a second query or purchase starting while one is open; see flagStartAsync.
     */
    private boolean asyncInProgress;
    private int purchaseRequestCode;
    /**
     * Non-null only between a purchase screen being started and handleActivityResult taking its
     * answer.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // Keeping the application context lets the binding and package queries run without holding
        // on to the caller's activity.
        this.context = context.getApplicationContext();
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Binds to the store's billing service. A phone without one answers Billing Unavailable at once.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When nothing can answer the bind intent, no connection is created, so serviceConnection
        // stays null and dispose has nothing to unbind.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and the listener is not
                // called.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    // Setup checks support for subscriptions only; a phone that supports one-time
                    // items but not subscriptions still ends with setupDone false.
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_SUBS);
                    setupDone = response == BILLING_RESPONSE_RESULT_OK;
                    listener.onIabSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "Subscriptions not available."));
                } catch (RemoteException e) {
                    // setupDone stays false here, so later queries and purchases throw
                    // IllegalStateException.
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reads the owned items of both types, and the listings of those items, on a worker thread; the
     * listener is called on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Checked before the flag is taken, so an IllegalStateException here leaves
        // asyncInProgress untouched.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                final Inventory inventory = new Inventory();
                try {
                    // One-time items are read before subscriptions. If the first read fails,
                    // subscriptions are skipped and the listener gets the error along with
                    // whatever inventory was filled so far.
                    queryPurchases(inventory, ITEM_TYPE_INAPP);
                    queryPurchases(inventory, ITEM_TYPE_SUBS);
                } catch (IabException e) {
                    result = e.getResult();
                }
                // Cleared before posting, so the listener may start another operation from its
                // callback.
                asyncInProgress = false;
                final IabResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Results that land after dispose are dropped.
                        if (!disposed) {
                            listener.onQueryInventoryFinished(finalResult, inventory);
                        }
                    }
                });
            }
        }).start();
    }

    private void queryPurchases(Inventory inventory, String itemType) throws IabException {
        try {
            // Owned items come from getPurchases; their item ids are then used to ask
            // getSkuDetails for the listings of the same items.
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, null);
            checkResponse(owned, "Error refreshing inventory (querying owned items).");
            ArrayList<String> skus = new ArrayList<>();
            for (String json : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                Purchase purchase = Purchase.fromJson(itemType, json);
                inventory.addPurchase(purchase);
                skus.add(purchase.getSku());
            }
            // With nothing owned there is no details request, so the inventory holds no listings
            // for this type.
            if (skus.isEmpty()) return;
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", skus);
            Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
            checkResponse(details, "Error refreshing inventory (querying prices of items).");
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                inventory.addSkuDetails(PurchaseDetails.fromJson(json));
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        }
    }

    private static void checkResponse(Bundle bundle, String message) throws IabException {
        // A reply without RESPONSE_CODE reads as IABHELPER_BAD_RESPONSE, so it fails like any
        // other non-OK code.
        int response = bundle.getInt(RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, message);
        }
    }

    /**
     * Asks the store for its purchase screen and starts it; the outcome arrives through the
     * activity's onActivityResult, which hands it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        // From here on, the refusal and exception branches clear asyncInProgress themselves; a
        // successful start leaves it set until handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        try {
            // Purchases are always requested as subscriptions, and extraData travels with the
            // request as the store's developer payload.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_SUBS, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                asyncInProgress = false;
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Kept so handleActivityResult can tell this screen's answer apart from other activity
            // results.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | RemoteException e) {
            asyncInProgress = false;
            // The listener is cleared so that a later activity result with the same request code
            // is not taken for this purchase.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Returns false for results that are not the purchase screen's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        // Taken and cleared before the call, so a second result with the same code returns false
        // and the listener may start a new purchase at once.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        asyncInProgress = false;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK; then the result code and the purchase data decide.
        // For example, RESULT_CANCELED with no code gives IABHELPER_USER_CANCELLED, while a store
        // code of 1 is passed on as 1.
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    Purchase.fromJson(ITEM_TYPE_SUBS, purchaseData));
        } else {
            listener.onIabPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_USER_CANCELLED,
                    "Purchase not completed."), null);
        }
        return true;
    }

    public void dispose() {
        setupDone = false;
        disposed = true;
        // Null when setup stopped early for lack of a billing service; in that case nothing was
        // bound.
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * The store's codes are 0 to 8; the helper's own are negative.
     */
    public static String getResponseDesc(int code) {
        // Helper codes get fixed texts and other codes index the table. For example, 7 gives Item
        // Already Owned, while 12 and -1003 give "12:Unknown IAB Helper Error" and "-1003:Unknown
        // IAB Helper Error".
        switch (code) {
            case IABHELPER_REMOTE_EXCEPTION:
                return "Remote exception during initialization";
            case IABHELPER_BAD_RESPONSE:
                return "Bad response received";
            case IABHELPER_SEND_INTENT_FAILED:
                return "Send intent failed";
            case IABHELPER_USER_CANCELLED:
                return "User cancelled";
            default:
                return code >= 0 && code < RESPONSE_DESCRIPTIONS.length ? RESPONSE_DESCRIPTIONS[code]
                        : code + ":Unknown IAB Helper Error";
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized so the test and the set happen as one step when two threads start operations
     * together.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation is in progress.");
        }
        asyncInProgress = true;
    }
}
