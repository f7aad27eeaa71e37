package com.quatavel.hotmatch;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app in Robolectric as Android does, from the
 * manifest, with the backend and billing stand-ins in place, and saves a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.backend();
        Host.registerStore();
        Activity activity = Host.launch();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen picture: " + Host.picture(activity, "start.png").getAbsolutePath());
    }
}
