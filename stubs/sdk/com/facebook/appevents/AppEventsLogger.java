// Stand-in for Facebook's AppEventsLogger: logs each event with the application id set.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, new Bundle());
    }

    public void logEvent(String eventName, Bundle parameters) {
        // Only logs; Facebook's logger sends events to Facebook.
        Log.i("Facebook", "app " + FacebookSdk.getApplicationId() + " event " + eventName + " " + parameters);
    }
}
