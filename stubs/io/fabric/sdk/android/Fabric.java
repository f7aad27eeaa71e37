package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric kit loader: the kits are plain objects that need no start.
 */
public class Fabric {
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", kits.length + " kits");
    }
}
