/*
 * Launch screen that runs start-up setup and then decides which screen opens next. onCreate
 * subscribes to push topics, refreshes the per-exam topic subscriptions when no fetch date is
 * stored or the stored one is three or more days old, caches language codes and a Facebook app id,
 * sends app-open analytics events, and settles the default language. It then asks the server for
 * the latest app version; the answer either opens an update dialog or leads to gotoNextActivity,
 * which picks the next screen from stored preference flags and finishes this activity. The network
 * calls are asynchronous Retrofit callbacks that write to SharedPreferences, so the Facebook id
 * they store is read by onCreate only on a later launch.
 */
package com.app.EdugorillaTest1.Views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.EdugorillaTest1.Application.AppController;
import com.app.EdugorillaTest1.CustomDialogs.AppUpdateAvailableDialog;
import com.app.EdugorillaTest1.Helpers.CommonMethods;
import com.app.EdugorillaTest1.Helpers.LocaleHelper;
import com.app.EdugorillaTest1.Helpers.Shuffle;
import com.app.EdugorillaTest1.Modals.Data;
import com.app.EdugorillaTest1.R;
import com.app.EdugorillaTest1.Retrofit.ApiClient;
import com.app.EdugorillaTest1.Retrofit.ApiInterface;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.Properties;
import com.pixplicity.easyprefs.library.Prefs;
import com.tuyenmonkey.mkloader.MKLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class Splash extends AppCompatActivity {

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; it
        // runs once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * These three are sent to the next screen as intent extras in gotoNextActivity.
     */
    private int Students, Test_taken, Test_avail;
    /**
     * Set from a successful subscription response and returned by getopicforsubscribe.
     */
    String exam_key;
    @BindView(R.id.logo1)
    ImageView logo;
    @BindView(R.id.MKLoader)
    MKLoader progressbar;

    private Context context;
    /**
     * Static, so it outlives recreated Splash instances. Comparing it by identity with the
     * application context keeps the background listener below from being registered twice in one
     * process.
     */
    private static Context backgroundListenerContext;
    private Data data;

    long init_mili_time;

    /**
     * Assigned in onCreate and then used by onPause, onResume and onDestroy, so those methods rely
     * on onCreate having run first.
     */
    private Tracker mTracker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init_mili_time = System.currentTimeMillis();
        setContentView(R.layout.activity_splash);
        // Must come after setContentView so that logo and progressbar resolve to views in the
        // inflated layout; hitApiToCheckAppUpdate and gotoNextActivity touch both.
        ButterKnife.bind(this);

        // Subscribes to the general topic on every launch, whatever the exam-topic request later
        // returns.
        topicSubscribe("eg_1_general_channel");

        context = this;

        checkapicalldate();
        loadlanguage();
        //For Google Analytics

        AppController application = (AppController) getApplication();
        // The cast requires the application class to be AppController.
        mTracker = application.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);

        mTracker.setScreenName("Splash");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("AppOpen")
                .setLabel(getPackageName())
                .build());

        //For Google Analytics


        //Moengage Events

        Properties appOpenProperties = new Properties();
        appOpenProperties.addAttribute("appOpenDate", new Date());
        appOpenProperties.addAttribute("app_name", getString(R.string.app_name));
        appOpenProperties.addAttribute("app_package", getPackageName());

        // The same app_open event goes to Facebook through AppController and to MoEngage with the
        // date, name and package attributes.
        AppController.logFacebookEvent(new Bundle(), "app_open");
        MoEHelper.getInstance(context).trackEvent("app_open", appOpenProperties);

        MoEHelper moEHelper = MoEHelper.getInstance(context);
        moEHelper.setUserAttribute("last_app_package_name", getPackageName());
        moEHelper.setUserAttribute("last_app_name", getString(R.string.app_name));
        // The version name and code are fixed literals; the update check below compares against
        // the same version string, so the two must be changed together.
        moEHelper.setUserAttribute("last_app_version_name", "01.01.220");
        moEHelper.setUserAttribute("last_app_version_code", 220);
        moEHelper.setUserAttribute("last_app_l2_id_used", getString(R.string.Exam_id));

        // This listener is registered once per application, and holds no activity. It sends the
        // session-exit event to both Facebook and MoEngage.
        Context appContext = getApplicationContext();
        if (backgroundListenerContext != appContext) {
            backgroundListenerContext = appContext;
            MoEHelper.getInstance(appContext).registerAppBackgroundListener(() -> {
                Properties exitProperties = new Properties();
                exitProperties.addAttribute("app_name", appContext.getString(R.string.app_name));
                exitProperties.addAttribute("app_package", appContext.getPackageName());

                AppController.logFacebookEvent(new Bundle(), "app_session_exit");
                MoEHelper.getInstance(appContext).trackEvent("app_session_exit" ,exitProperties);
            });
        }

        // For Facebook Analytics
        storeFacebookAppID();
        // storeFacebookAppID writes the id only in a later network callback, so when nothing was
        // stored yet this read returns null and Facebook setup waits for a later launch.
        String facebookAppID = getApplicationContext().getSharedPreferences("AnalyticsEssentials", MODE_PRIVATE).getString("fb_app_id", null);
        if (facebookAppID != null) {
            try {
                FacebookSdk.setApplicationId(facebookAppID);
                FacebookSdk.setAdvertiserIDCollectionEnabled(true);
                AppEventsLogger.newLogger(this).logEvent("AppOpen");
            } catch (Exception e){
                Timber.e("Error in facebook analytics : %s", e.toString());
                storeFacebookAppID();
            }
        }
        // For Facebook Analytics

        Prefs.putString("base_url",getString(R.string.BASE_URL));
        // The domain salt is recomputed and stored on every launch.
        Prefs.putString("domain_salt", new Shuffle().getDomainSalt(context));

        String lang = Locale.getDefault().getLanguage();
        Prefs.putString("package_name", "com.edugorilla.barcudc");

        // -34 marks an unset key. On first launch a device language of "hi" stores 2, and the next
        // launch then takes the else branch and attaches the "hi" locale. Languages other than en,
        // hi and kn leave the key unset, so the check repeats.
        if(Prefs.getInt("lang_default",-34) == -34){
            switch (lang) {
                case "en":
                    Prefs.putInt("lang_default", 1);
                    break;
                case "hi":
                    Prefs.putInt("lang_default", 2);
                    break;
                case "kn":
                    Prefs.putInt("lang_default", 3);
                    break;
            }
        }else {
            // This branch runs only when the key exists, so the -24 default is never returned
            // here.
            if (Prefs.getInt("lang_default",-24) == 1){
                LocaleHelper.onAttach(context,"en");
            }else if (Prefs.getInt("lang_default",-24) == 2){
                LocaleHelper.onAttach(context,"hi");
            }else if (Prefs.getInt("lang_default",-24) == 3){
                LocaleHelper.onAttach(context,"kn");
            }
        }



        // Last step of onCreate, because the loader view it shows must already be bound.
        hitApiToCheckAppUpdate();
    }

    @Override
    protected void onPause() {
        // Clears the screen name so later hits from other screens are not tagged as Splash;
        // onResume sets it again.
        mTracker.setScreenName(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTracker.setScreenName(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Splash");
    }

    /**
     * Decides whether to fetch exam topics again: it always fetches when no earlier fetch was
     * recorded, otherwise only when the stored date is three or more days old.
     */
    private void checkapicalldate(){
        SharedPreferences apiCheck = getSharedPreferences("apicheck",MODE_PRIVATE);
        boolean subCreated = apiCheck.getBoolean("shared_is_created", false);
        if (subCreated){
            try {
                SimpleDateFormat myFormat = new SimpleDateFormat("dd MM yyyy");
                String datekey = apiCheck.getString("api_call_date","01/12/2020");
                String inputString2 = myFormat.format(new Date());

                // Both dates pass through the same day-only format, so each parses to midnight and
                // the difference is whole days: a stored date three days back gives 259,200,000
                // ms, which is 3 days and triggers a refetch.
                Date date1 = myFormat.parse(datekey);
                Date date2 = myFormat.parse(inputString2);
                long diff = date2.getTime() - date1.getTime();
                long days = Math.round(diff / (1000 * 60 * 60 * 24));

                // Refresh the topic subscriptions at most every three days
                if (days >= 3) {
                    getopicforsubscribe();
                }

            }catch (Exception e){
                // Any parse error is only printed, and no refetch happens on that launch.
                e.printStackTrace();
            }
        }else {
            getopicforsubscribe();
        }
    }

    private void getAllData(){
        // Navigation goes on with an empty Data object.
        gotoNextActivity(new Data());
    }

    /**
     * The loader stays visible until gotoNextActivity hides it or the request fails.
     */
    private void hitApiToCheckAppUpdate() {
        progressbar.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getClient(false).create(ApiInterface.class).
                makeGetRequest("/api/v1/android/app_update_version").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                com.app.EdugorillaTest1.Modals.Response res = ApiClient.getResponseModal(response.body());
                try {
                    // The result data must be a JSON object holding features_updated, build_number
                    // and latest_version; if any one is missing, control falls to the catch and
                    // the app goes on without the dialog.
                    JSONObject jsonObject = new JSONObject(res.getResult().getData());
                    JSONArray messageArray = jsonObject.getJSONArray("features_updated");
                    // The value is discarded, but a missing or non-integer build_number still
                    // throws and skips the dialog.
                    jsonObject.getInt("build_number");
                    String version = jsonObject.getString("latest_version");

                    StringBuilder content = new StringBuilder();
                    // Numbers the update notes one per line: ["Faster", "Fixes"] becomes "1.
                    // Faster\n2. Fixes".
                    for (int i = 0 ; i < messageArray.length() ; i++) {
                        if (i == 0) {
                            content.append((i + 1)).append(". ").append(messageArray.getString(i));
                        } else {
                            content.append("\n").append((i + 1)).append(". ").append(messageArray.getString(i));
                        }
                    }

                    String curVersion = "01.01.220";
                    String[] curVerArr = curVersion.split("\\."); // Dot has special meaning, needs to be escaped
                    int a1 = Integer.parseInt(curVerArr[0]);
                    int a2 = Integer.parseInt(curVerArr[1]);
                    int a3 = Integer.parseInt(curVerArr[2]);

                    // Extract the digits
                    String[] newVerArr = version.split("\\."); // Dot has special meaning, needs to be escaped
                    int b1 = Integer.parseInt(newVerArr[0]);
                    int b2 = Integer.parseInt(newVerArr[1]);
                    int b3 = Integer.parseInt(newVerArr[2]);

                    // Compares the parts numerically from left to right: against "1.2.0", a1 = 1
                    // equals b1 and a2 = 1 < b2 = 2, so update is true; against "1.1.220" every
                    // part is equal and update is false. A version with fewer than three parts
                    // throws and skips the dialog.
                    boolean update = a1 < b1 || (a1 == b1 && a2 < b2) || (a1 == b1 && a2 == b2 && a3 < b3);


                    if (update) {
                        // This branch does not call getAllData, so what happens next is left to
                        // the dialog.
                        AppUpdateAvailableDialog dialog = new AppUpdateAvailableDialog(Splash.this);
                        dialog.show(version, content.toString());
                    } else {
                        getAllData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getAllData();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failure still lets the user into the app, with a toast.
                progressbar.setVisibility(View.GONE);
                getAllData();
                Toast.makeText(Splash.this, "Could not reach to server!"
                        , Toast.LENGTH_LONG).show();
                Timber.e(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Later checks override earlier ones. A logged-in user always goes to the dashboard, or to
     * exam selection when no exam name is stored. Otherwise, if the default language is unset, the
     * language screen wins. Failing that, the first launch picks the slider, then single-app mode
     * or login.
     */
    private void gotoNextActivity(Data data) {
        Intent intent;
        if (Prefs.getBoolean("is_first_launch", true)) {
            intent = new Intent(this, SliderActivity.class);
        } else if(CommonMethods.isSingleApp(context)) {
            intent = new Intent(this, IntroActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }

        if (!Prefs.getBoolean("is_lang_default_set",false)){
            intent = new Intent(this,LanguageActivity.class);
        }

        if (Prefs.getBoolean("is_logged_in", false)) {
            if (CommonMethods.getExamName(context).isEmpty()) {
                intent = new Intent(this, AllExamsPopularExamsForNewDesign.class);
            } else {
                intent = new Intent(this, MainDashboard.class);
            }
        }

        // Intent.putExtra takes an object only when it is Serializable or Parcelable, so Data must
        // implement one of them.
        intent.putExtra("data", data);
        intent.putExtra("student", Students);
        intent.putExtra("test_taken", Test_taken);
        intent.putExtra("test_avail", Test_avail);
        progressbar.setVisibility(View.GONE);
        logo.setVisibility(View.VISIBLE);

        // Clearing the task and finishing removes Splash from the back stack, so Back from the
        // next screen does not return here.
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * Only runs in single-app mode. The request is queued and this method returns at once, so its
     * result is whatever exam_key a previous response left, not the one fetched here.
     */
    private String getopicforsubscribe(){
        if(CommonMethods.isSingleApp(context)) {
            String pakageid = String.valueOf(CommonMethods.getExamId(this));
            // The server receives the exam id together with the L3_id resource string.
            String deviceuuid = getResources().getString(R.string.L3_id);
            ApiClient.getInstance().getClient(false).create(ApiInterface.class).
                    getSubscribe(pakageid,deviceuuid).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Timber.d("Response: %s", response.body());
                    com.app.EdugorillaTest1.Modals.Response mRes = ApiClient.getResponseModal(response.body());
                    if (!mRes.getStatus()) {
                        Timber.d(mRes.getMsg());
                    } else {

                        try {

                            exam_key = mRes.getResult().getData();

                            String inputString2;
                            SimpleDateFormat myFormat = new SimpleDateFormat("dd MM yyyy");
                            inputString2 = myFormat.format(new Date());

                            SharedPreferences apiCheck = getSharedPreferences("apicheck", MODE_PRIVATE);
                            SharedPreferences.Editor editor = apiCheck.edit();
                            editor.putBoolean("shared_is_created", true);
                            editor.putString("api_call_date", inputString2);
                            editor.putString("key", exam_key);
                            // commit writes synchronously, so the fetch date and key are saved
                            // before any topic subscription starts; checkapicalldate reads that
                            // date on the next launch.
                            editor.commit();

                            // Turns a JSON-style list into topic names: ["a","b"] loses its quotes
                            // and brackets, its comma becomes a space, and splitting on spaces
                            // gives a and b.
                            String[] arrOfStr = mRes.getResult().getData().replace("\"", "").replace(",", " ")
                                    .replace("[", "").replace("]", "").split(" ");


                            for (String topic : arrOfStr) {

                                topicSubscribe(topic);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Timber.e("Error profile card: %s", "failed" + t.getLocalizedMessage());
                }
            });
        }

      return exam_key;
    }

    /**
     * Subscription is asynchronous; the success listener does nothing and failures have no
     * listener, so results are not reported.
     */
    private void topicSubscribe(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }
                });
    }

    public void loadlanguage(){
        // Caches, for each language the server lists, its code in a SharedPreferences file named
        // after that language.
        ApiClient.getInstance().getClient(false).create(ApiInterface.class).getLanguages().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String myResponse = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(myResponse);
                    // For {"Hindi":{"symbol":"hi"}} the file "Hindi" gets lang_code "hi". An entry
                    // without a symbol throws, and the remaining entries are skipped.
                    for (int j = 0;j < jsonObject.names().length();j++){
                        String lang_name = jsonObject.names().getString(j);
                        JSONObject obj = jsonObject.getJSONObject(lang_name);
                        SharedPreferences sPref = getApplicationContext().getSharedPreferences(lang_name, MODE_PRIVATE);
                        SharedPreferences.Editor ed = sPref.edit();
                        ed.putString("lang_code",obj.getString("symbol"));
                        ed.apply();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the id only when none is stored, so after one successful save it makes no further
     * request.
     */
    private void storeFacebookAppID() {

        String facebookAppID = getApplicationContext().getSharedPreferences("AnalyticsEssentials", MODE_PRIVATE).getString("fb_app_id", null);
        if (facebookAppID != null)
            return;

        ApiClient.getInstance().getClient(false).create(ApiInterface.class).getSocial().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.body() != null) {
                    String dataStr = ApiClient.getResponseModal(response.body()).getResult().getData();

                    // An empty "{}" result, or one without fb_app_id, leaves the preference unset,
                    // so the next launch asks again.
                    if (!dataStr.equals("{}")) {
                        try {
                            JSONObject jsonObject = new JSONObject(dataStr);
                            if (jsonObject.has("fb_app_id")) {
                                // toString stores a numeric id as its decimal text, which is what
                                // the onCreate getString read expects.
                                String fb_app_id = jsonObject.get("fb_app_id").toString();

                                SharedPreferences sPref = getApplicationContext().getSharedPreferences("AnalyticsEssentials", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sPref.edit();
                                editor.putString("fb_app_id", fb_app_id);
                                editor.apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
