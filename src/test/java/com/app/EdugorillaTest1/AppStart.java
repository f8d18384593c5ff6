package com.app.EdugorillaTest1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.EdugorillaTest1.Views.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

// The start: launches Splash through Robolectric as a device would, waits until it hands over,
// prints what the app did, then finishes Splash so that the app goes to the background.
// Run with: mvn -q test -Dtest=AppStart -Drobolectric.logging=stdout
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        ActivityController<Splash> splash = launch();
        // peek leaves the intent in place, so it can still be read later.
        Intent next = shadowOf(splash.get()).peekNextStartedActivity();
        if (next != null) {
            System.out.println("Screen opened: " + next.getComponent().getShortClassName() + " extras " + next.getExtras());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + text(dialog, R.id.alertTitle) + "\n" + text(dialog, android.R.id.message));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The condition never holds, so this only runs the looper for one second, letting late
        // callbacks finish before Splash is destroyed.
        waitUntil(() -> false, 1000);
        // Stopping Splash leaves no started activity, which is what fires the app-background
        // listeners.
        splash.pause().stop().destroy();
    }

    public static CharSequence text(Dialog dialog, int id) {
        // The id must name a TextView in the dialog, or this throws.
        return ((TextView) dialog.findViewById(id)).getText();
    }

    // Creates Splash through its whole lifecycle and runs the main looper until it starts the
    // next screen or shows a dialog.
    public static ActivityController<Splash> launch() {
        // setup drives create, start, resume and visible before the wait begins.
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null, 10000);
        return splash;
    }

    // Runs the main looper until the condition holds or the time is up.
    public static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs tasks posted to the main looper, including Retrofit callbacks. The sleep
            // gives the network threads time to deliver them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, whether or not the condition holds.
                return;
            }
        }
    }
}
