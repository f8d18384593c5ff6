// Stand-in for MoEngage's helper (MoEngage is not served): logs events and user attributes, and
// calls the background listeners when no activity of the app is started any more.
package com.moe.pushlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.moengage.core.Properties;

import java.util.ArrayList;
import java.util.List;

public class MoEHelper implements Application.ActivityLifecycleCallbacks {

    public interface AppBackgroundListener {
        void onAppBackground();
    }

    private static MoEHelper instance;
    private final Context application;
    private final List<AppBackgroundListener> backgroundListeners = new ArrayList<>();
    private int startedActivities;

    private MoEHelper(Context application) {
        this.application = application;
        ((Application) application).registerActivityLifecycleCallbacks(this);
    }

    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new MoEHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Only writes the event to the MoEngage log tag, where the real helper records it for
     * MoEngage.
     */
    public void trackEvent(String eventName, Properties properties) {
        Log.i("MoEngage", "event " + eventName + " " + properties);
    }

    /**
     * Attributes are only logged, not set on a MoEngage user profile as the real helper does.
     */
    public void setUserAttribute(String name, String value) {
        Log.i("MoEngage", "user attribute " + name + "=" + value);
    }

    public void setUserAttribute(String name, int value) {
        setUserAttribute(name, String.valueOf(value));
    }

    public void registerAppBackgroundListener(AppBackgroundListener listener) {
        backgroundListeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            for (AppBackgroundListener listener : backgroundListeners) {
                listener.onAppBackground();
            }
        }
    }

    // The other lifecycle steps don't change whether the app is in the background
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityResumed(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
}
