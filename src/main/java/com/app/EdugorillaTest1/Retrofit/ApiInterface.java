/*
 * Retrofit endpoint declarations, each returning the response body as a plain String for the
 * caller to parse.
 */
package com.app.EdugorillaTest1.Retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * The URL is given at call time; a full URL replaces Retrofit's base URL for that request.
     */
    @GET
    Call<String> makeGetRequest(@Url String url);

    // The notification topics of the exam
    @GET("/api/v1/android/subscribe")
    Call<String> getSubscribe(@Query("package_id") String packageId, @Query("device_uuid") String deviceUuid);

    @GET("/api/v1/android/languages")
    Call<String> getLanguages();

    // The analytics settings
    @GET("/api/v1/android/social")
    Call<String> getSocial();
}
