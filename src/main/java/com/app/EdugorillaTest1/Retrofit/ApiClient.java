package com.app.EdugorillaTest1.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.app.EdugorillaTest1.Application.AppController;
import com.app.EdugorillaTest1.Modals.Response;
import com.app.EdugorillaTest1.R;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    /**
     * Created once when the class loads; every caller shares it.
     */
    private static final ApiClient instance = new ApiClient();
    private Retrofit retrofit;

    public static ApiClient getInstance() {
        return instance;
    }

    // Every caller passes false, for the plain client
    public Retrofit getClient(boolean auth) {
        if (retrofit == null) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppController.getInstance().getString(R.string.BASE_URL))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    // Callbacks run on the main thread, where the views and dialogs live
                    .callbackExecutor(mainThread::post)
                    .build();
        }
        return retrofit;
    }

    // Reads the server's wrapper {"status": bool, "msg": string, "result": {"data": any JSON}},
    // keeping data as its JSON text. A body that is not the wrapper gives status false and data {}.
    public static Response getResponseModal(String body) {
        try {
            // A null body and non-JSON text, e.g. "<html>", both throw and end in the catch.
            JSONObject json = new JSONObject(body);
            JSONObject result = json.optJSONObject("result");
            Object data = result == null ? null : result.opt("data");
            // getBoolean throws when status is missing or not a boolean. An array keeps its text,
            // e.g. ["exam_1","l3_11"]. A JSON null data gives "null", not "{}".
            return new Response(json.getBoolean("status"), json.optString("msg"), data == null ? "{}" : data.toString());
        } catch (Exception e) {
            // msg is never empty here, even when the exception has no message.
            return new Response(false, "Not a server response: " + e.getMessage(), "{}");
        }
    }
}
