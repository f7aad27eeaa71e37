package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app object: nothing to connect to, so starting it only makes the object.
 */
public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
