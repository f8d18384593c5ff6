/*
 * Application subclass whose onCreate stores itself as the shared instance, sets up Prefs for the
 * app's preference storage and plants a Timber debug tree. getInstance and logFacebookEvent hand
 * out that stored instance, so they only work after onCreate has run. getDefaultTracker creates
 * one Google Analytics tracker on first use and reuses it after that.
 */
package com.app.EdugorillaTest1.Application;

import android.app.Application;
import android.os.Bundle;

import com.app.EdugorillaTest1.R;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pixplicity.easyprefs.library.Prefs;

import timber.log.Timber;

public class AppController extends Application {

    private static AppController instance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new Prefs.Builder()
                .setContext(this)
                .setMode(MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        Timber.plant(new Timber.DebugTree());
    }

    public static AppController getInstance() {
        return instance;
    }

    /**
     * synchronized so that two first calls running at once create one tracker, not two.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }

    public static void logFacebookEvent(Bundle params, String eventName) {
        AppEventsLogger.newLogger(instance).logEvent(eventName, params);
    }
}
