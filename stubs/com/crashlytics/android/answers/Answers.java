package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers analytics kit: events go to the log instead of a server.
 */
public class Answers {
    private static Answers instance;

    public Answers() {
        instance = this;
    }

    public static Answers getInstance() {
        return instance;
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i("Answers", "purchase " + event);
    }
}
