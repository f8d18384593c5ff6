/*
 * Robolectric tests that launch Splash with AppStart.launch while a MockWebServer answers each
 * call. Each answer comes from the answers map, keyed by the call name after the API prefix, and
 * is 404 when no answer is set; every request path is recorded. A test sets answers and Prefs,
 * launches, then checks stored preferences, started intents, dialogs, toasts and log tags.
 * Preferences written by one launch are still there for the next launch in the same test, so the
 * order of launches matters.
 */
package com.app.EdugorillaTest1;

import static android.content.Context.MODE_PRIVATE;
import static com.app.EdugorillaTest1.AppStart.launch;
import static com.app.EdugorillaTest1.AppStart.text;
import static com.app.EdugorillaTest1.AppStart.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.app.EdugorillaTest1.Application.AppController;
import com.app.EdugorillaTest1.Modals.Data;
import com.app.EdugorillaTest1.Modals.Response;
import com.app.EdugorillaTest1.Retrofit.ApiClient;
import com.app.EdugorillaTest1.Views.Splash;
import com.google.android.gms.analytics.HitBuilders;
import com.pixplicity.easyprefs.library.Prefs;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

// Starts Splash as the start does, against a MockWebServer on BASE_URL's port
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static final String API = "/api/v1/android/";

    private final MockWebServer server = new MockWebServer();
    /**
     * Body per call name; concurrent because the dispatcher reads it on server threads while the
     * test writes it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Locale deviceLocale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getPath());
                // For /api/v1/android/subscribe?package_id=1&device_uuid=11, the encoded path
                // drops the query and the prefix, leaving the key subscribe.
                String body = answers.get(request.getRequestUrl().encodedPath().replace(API, ""));
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        // Port 8080 because the base URL the app stores points at localhost:8080; start throws if
        // the port is taken.
        server.start(8080);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
        // The tests and LocaleHelper change the JVM-wide default locale, so each test restores it.
        Locale.setDefault(deviceLocale);
    }

    /**
     * msg is always no topics, the text the topics test waits for in the Splash log.
     */
    private static String wrap(boolean status, String data) {
        return "{\"status\":" + status + ",\"msg\":\"no topics\",\"result\":{\"data\":" + data + "}}";
    }

    /**
     * Prefix match on path plus query, so count("subscribe") counts
     * /api/v1/android/subscribe?package_id=1&device_uuid=11.
     */
    private long count(String call) {
        return requests.stream().filter(request -> request.startsWith(API + call)).count();
    }

    private static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg + "\n").collect(Collectors.joining());
    }

    /**
     * getNextStartedActivity removes the intent it returns, unlike peekNextStartedActivity, so
     * each hand-over is read once.
     */
    private static Intent handOver(ActivityController<Splash> splash) {
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    private static String screen() {
        return handOver(launch()).getComponent().getShortClassName();
    }

    @Test
    public void launchStoresPrefsAndShowsLayout() {
        Splash splash = launch().get();
        // These Prefs are expected after one launch with every call answered 404; 9 is the length
        // of the host localhost in this base URL.
        assertEquals("http://localhost:8080", Prefs.getString("base_url", null));
        assertEquals("com.edugorilla.barcudc", Prefs.getString("package_name", null));
        assertEquals(9, Prefs.getString("domain_salt", "").length());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo1).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.MKLoader).getVisibility());
    }

    @Test
    public void languageDefaultIsStoredOnceThenAttached() {
        Locale.setDefault(new Locale("fr"));
        launch();
        // Getting back -34, the fallback, shows that the French launch stored no lang_default.
        assertEquals(-34, Prefs.getInt("lang_default", -34));
        Locale.setDefault(new Locale("hi"));
        launch();
        // The Hindi launch stored 2, and the English launch keeps it and sets the locale back to
        // hi.
        Locale.setDefault(Locale.ENGLISH);
        launch();
        assertEquals(2, Prefs.getInt("lang_default", -34));
        assertEquals("hi", Locale.getDefault().getLanguage());
    }

    @Test
    public void updateCheckOffersNewerVersionsOnly() {
        // Completes the data object after latest_version with build_number 221 and two features,
        // which the dialog numbers as 1. Faster and 2. Mock tests.
        String features = "\",\"build_number\":221,\"features_updated\":[\"Faster\",\"Mock tests\"]}";
        answers.put("app_update_version", wrap(true, "{\"latest_version\":\"1.2.0" + features));
        ActivityController<Splash> splash = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 1.2.0 is available", text(dialog, R.id.alertTitle).toString());
        assertEquals("1. Faster\n2. Mock tests", text(dialog, android.R.id.message).toString());
        // Clicking Update is expected to start ACTION_VIEW on the market link for the package name
        // in Prefs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 1000);
        Intent store = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.edugorilla.barcudc", store.getDataString());

        // Neither version string is expected to count as newer, so each launch goes to the
        // language screen without a dialog.
        for (String version : new String[]{"01.01.220", "1.2"}) {
            ShadowDialog.reset();
            answers.put("app_update_version", wrap(true, "{\"latest_version\":\"" + version + features));
            assertEquals(".Views.LanguageActivity", screen());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void handOverFollowsPrefsState() {
        // Each Prefs write adds to the state left by the steps before it, so the steps only work
        // in this order.
        assertEquals(".Views.LanguageActivity", screen());
        Prefs.putBoolean("is_lang_default_set", true);
        assertEquals(".Views.SliderActivity", screen());
        Prefs.putBoolean("is_first_launch", false);
        assertEquals(".Views.IntroActivity", screen());
        Prefs.putBoolean("is_logged_in", true);
        assertEquals(".Views.AllExamsPopularExamsForNewDesign", screen());
        Prefs.putString("exam_name", "SSC");
        // With an exam name set, the hand-over carries a Data extra, test_taken 0 and flags that
        // clear the back stack.
        Intent intent = handOver(launch());
        assertEquals(".Views.MainDashboard", intent.getComponent().getShortClassName());
        assertTrue(intent.getSerializableExtra("data") instanceof Data);
        assertEquals(0, intent.getIntExtra("test_taken", -1));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    @Test
    public void unreachableServerStillHandsOver() throws IOException {
        // With the server down every call fails to connect; Splash is still expected to toast,
        // hide the loader and hand over.
        server.shutdown();
        ActivityController<Splash> splash = launch();
        assertEquals("Could not reach to server!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, splash.get().findViewById(R.id.MKLoader).getVisibility());
        assertEquals(".Views.LanguageActivity", handOver(splash).getComponent().getShortClassName());
    }

    @Test
    public void topicsAreSubscribedAtMostEveryThreeDays() {
        SharedPreferences apicheck = app.getSharedPreferences("apicheck", MODE_PRIVATE);
        // After a status false reply the general channel is still expected to be subscribed and
        // nothing cached, so the next launch asks again.
        answers.put("subscribe", wrap(false, "{}"));
        launch();
        waitUntil(() -> log("Splash").contains("no topics"), 5000);
        assertTrue(log("FirebaseMessaging").contains("subscribed to eg_1_general_channel"));
        assertTrue(requests.contains(API + "subscribe?package_id=1&device_uuid=11"));
        assertFalse(apicheck.contains("shared_is_created"));

        // After a status true list each topic is subscribed, and the raw list and today's dd MM
        // yyyy date are cached.
        answers.put("subscribe", wrap(true, "[\"exam_1\",\"l3_11\"]"));
        launch();
        waitUntil(() -> log("FirebaseMessaging").contains("l3_11"), 5000);
        assertTrue(log("FirebaseMessaging").contains("subscribed to exam_1"));
        assertEquals("[\"exam_1\",\"l3_11\"]", apicheck.getString("key", null));
        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
        assertEquals(format.format(new Date()), apicheck.getString("api_call_date", null));

        // A third launch on the same day sends no request, so the count stays at the two earlier
        // calls.
        launch();
        assertEquals(2, count("subscribe"));
    }

    @Test
    public void languagesAreSavedWithTheirCodes() {
        // A plain object of language name to symbol, without the status wrapper; each name gets
        // its own preference file holding lang_code.
        answers.put("languages", "{\"English\":{\"symbol\":\"en\"},\"Hindi\":{\"symbol\":\"hi\"}}");
        launch();
        waitUntil(() -> app.getSharedPreferences("Hindi", MODE_PRIVATE).contains("lang_code"), 5000);
        assertEquals("en", app.getSharedPreferences("English", MODE_PRIVATE).getString("lang_code", null));
        assertEquals("hi", app.getSharedPreferences("Hindi", MODE_PRIVATE).getString("lang_code", null));
    }

    @Test
    public void facebookAppIdIsFetchedOnceThenUsed() {
        SharedPreferences analytics = app.getSharedPreferences("AnalyticsEssentials", MODE_PRIVATE);
        // With no fb_app_id served, nothing is stored after the one request plus 300 ms for any
        // late write.
        answers.put("social", wrap(true, "{}"));
        launch();
        waitUntil(() -> count("social") == 1, 5000);
        waitUntil(() -> false, 300);
        assertFalse(analytics.contains("fb_app_id"));

        // Once saved, the id is reused by the third launch without a request and appears as the
        // application id in the Facebook log.
        answers.put("social", wrap(true, "{\"fb_app_id\":\"4242\"}"));
        launch();
        waitUntil(() -> analytics.contains("fb_app_id"), 5000);
        launch();
        assertEquals(2, count("social"));
        assertTrue(log("Facebook").contains("app 4242 event AppOpen"));
    }

    @Test
    public void analyticsTrackScreenEventsAndSessionExit() {
        ActivityController<Splash> splash = launch();
        String analytics = log("GoogleAnalytics");
        assertTrue(analytics.contains("screen=Splash adId=true {type=screenview}"));
        assertTrue(analytics.contains("{type=event, category=Action, action=AppOpen, label=" + app.getPackageName() + "}"));
        assertTrue(log("MoEngage").contains("event app_open {appOpenDate="));
        assertTrue(log("MoEngage").contains("user attribute last_app_version_code=220"));
        assertTrue(log("Facebook").contains("event app_open"));

        Runnable hit = () -> ((AppController) app).getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
        // Paused, the tracker's screen name is expected to be null; resumed, it is Splash again.
        splash.pause();
        hit.run();
        assertTrue(log("GoogleAnalytics").endsWith("screen=null adId=true {type=screenview}\n"));
        splash.resume();
        hit.run();
        assertTrue(log("GoogleAnalytics").endsWith("screen=Splash adId=true {type=screenview}\n"));
        // Stopping the last started activity is expected to send the app to the background, where
        // the session-exit events are logged.
        splash.pause().stop().destroy();
        assertTrue(log("MoEngage").contains("event app_session_exit {app_name=Exam Prep"));
        assertTrue(log("Facebook").contains("event app_session_exit"));
    }

    @Test
    public void responseModalOfABodyThatIsNotTheWrapper() {
        // Both make parsing throw inside getResponseModal, whose catch gives status false, a
        // message starting Not a server response, and data {}.
        for (String body : new String[]{null, "<html>"}) {
            Response response = ApiClient.getResponseModal(body);
            assertFalse(response.getStatus());
            assertFalse(response.getMsg().isEmpty());
            assertEquals("{}", response.getResult().getData());
        }
    }
}
