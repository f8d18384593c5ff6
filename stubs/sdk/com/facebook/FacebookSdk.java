// Stand-in for Facebook's SDK (served only with dependencies that are not): keeps its settings.
package com.facebook;

public class FacebookSdk {

    private static String applicationId;
    private static boolean advertiserIdCollection;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIdCollection = enabled;
    }
}
