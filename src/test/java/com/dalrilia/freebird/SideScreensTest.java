/*
 * Checks the secondary screens: the About fragment's store, social and legal links, the update and
 * Uber download prompts, and MainActivity's link handling in its WebView. Before each test, setUp
 * reads the server's global settings, so the expected links and messages come from the server
 * rather than from constants. Tests that change those settings on the server put the saved values
 * back in finally. Launched intents are read with HomeTest's next and started helpers, and page
 * fetches a URL directly to check the HTML it serves.
 */
package com.dalrilia.freebird;

import static com.dalrilia.freebird.HomeTest.next;
import static com.dalrilia.freebird.Host.server;
import static com.dalrilia.freebird.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrilia.freebird.activities.AppUpdateActivity;
import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.activities.TermsAndConditionsActivity;
import com.dalrilia.freebird.activities.UberDownloadActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.fragments.AboutFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** About, terms and privacy, the update and Uber download prompts, and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
    private Controller controller;
    /**
     * Snapshot of the global settings taken before a test changes them on the server, used both
     * for the expected values and for restoring them.
     */
    private JSONObject settings;

    @Before
    public void setUp() throws Exception {
        controller = (Controller) Host.device();
        settings = server("/v1/globalsettings", null).getJSONObject("data");
    }

    @Test
    public void aboutOpensTheStoreAndPagesOfTheSettingsAndTheTermsAndPrivacy() throws Exception {
        Host.signIn("+15125550911");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.about_menu_textView).performClick();
        AboutFragment about = Host.waitFor(() -> (AboutFragment) home.getSupportFragmentManager().findFragmentByTag("aboutFragment"));
        // The store and social links come from the loaded global settings, so the wait must end
        // before their buttons are pressed.
        Host.waitFor(() -> controller.globalSettings.play_store_url);

        about.getView().findViewById(R.id.rateUs).performClick();
        assertEquals(settings.getString("play_store_url"), started(Intent.ACTION_VIEW).getDataString());
        about.getView().findViewById(R.id.likeUs).performClick();
        assertEquals(settings.getString("facebook_page_url"), started(Intent.ACTION_VIEW).getDataString());

        // Each row gives the view id name, the screen header, the server path and the heading that
        // the page must contain.
        String[][] pages = {{"termsOfService", "TERMS OF SERVICE", "/terms", "Terms of service"},
                {"privacyPolicy", "Privacy Policy", "/privacy", "Privacy policy"}};
        for (String[] page : pages) {
            // The view id is looked up by its name in the app's resources.
            about.getView().findViewById(home.getResources().getIdentifier(page[0], "id", home.getPackageName())).performClick();
            TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class,
                    started(TermsAndConditionsActivity.class)).setup().get();
            assertEquals(page[1], ((TextView) terms.findViewById(R.id.lblheader)).getText().toString());
            String url = shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl();
            // The freebird.server system property holds the server's base URL.
            assertEquals(System.getProperty("freebird.server") + page[2], url);
            assertTrue(page(url).contains("<h1>" + page[3] + "</h1>"));
        }
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdatePrompt() throws Exception {
        Host.signIn("+15125550912");
        // Sets a version on the server that is newer than the installed one. The next home screen
        // then finds it when it loads the settings.
        server("/v1/globalsettings", "android_version=1.1");
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            AppUpdateActivity update = Robolectric.buildActivity(AppUpdateActivity.class,
                    Host.waitFor(() -> next(AppUpdateActivity.class.getName()))).setup().get();
            assertEquals(settings.getString("playstore_update_message"),
                    ((TextView) update.findViewById(R.id.lblWelcomeMessage)).getText().toString());
            update.findViewById(R.id.btnDownloadNow).performClick();
            assertEquals(settings.getString("play_store_url"), started(Intent.ACTION_VIEW).getDataString());
            // The download button sends the rider to the store and closes the prompt.
            assertTrue(update.isFinishing());
        } finally {
            server("/v1/globalsettings", "android_version=" + settings.getString("android_version"));
        }
    }

    @Test
    public void theUberDownloadPromptShowsWhileUberIsMissingAndOpensTheStoreOrCloses() throws Exception {
        Host.signIn("+15125550913");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Uber is not installed in the test's package manager, so the home screen opens the
        // download prompt.
        Intent prompt = started(UberDownloadActivity.class);
        UberDownloadActivity download = Robolectric.buildActivity(UberDownloadActivity.class, prompt).setup().get();
        download.findViewById(R.id.btnDownload).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.ubercab", started(Intent.ACTION_VIEW).getDataString());
        assertTrue(download.isFinishing());

        // The same intent builds a second prompt to check the close path.
        download = Robolectric.buildActivity(UberDownloadActivity.class, prompt).setup().get();
        download.findViewById(R.id.btnClose).performClick();
        assertTrue(download.isFinishing());
        // Closing the prompt opens nothing else.
        assertNull(next(Intent.ACTION_VIEW));

        PackageInfo uber = new PackageInfo();
        uber.packageName = "com.ubercab";
        // Once com.ubercab is registered as installed, a new home screen opens no prompt.
        shadowOf(controller.getPackageManager()).installPackage(uber);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(next(UberDownloadActivity.class.getName()));
    }

    @Test
    public void aLinkOutsideTheSiteOpensTheBrowserAndOneInsideStays() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.findViewById(R.id.webview);
        String site = page(shadowOf(web).getLastLoadedUrl());
        // The served page links one address outside the site and one inside it.
        assertTrue(site.contains("https://news.example/ride") && site.contains("https://www.rideoffers.example/offers"));
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An outside link is taken from the WebView (true), opened in the browser and saved as
        // lastUrl in the "WEB" preferences.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/ride"));
        assertEquals("https://news.example/ride", started(Intent.ACTION_VIEW).getDataString());
        assertEquals("https://news.example/ride", main.getSharedPreferences("WEB", 0).getString("lastUrl", null));

        // An inside link returns false, so the WebView loads it itself. No intent starts and
        // lastUrl keeps the earlier value.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.rideoffers.example/offers"));
        assertNull(next(Intent.ACTION_VIEW));
        assertEquals("https://news.example/ride", main.getSharedPreferences("WEB", 0).getString("lastUrl", null));
        // A host that only ends with the site's letters is outside it.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://newsrideoffers.example/offers"));
    }

    @Test
    public void onlyANewerVersionPromptsAndALinkWithoutSchemeGetsOne() throws Exception {
        Host.signIn("+15125550914");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        try {
            // Versions below, at and above the installed one. Only 1.0.1 must prompt, so the
            // installed version compares as at least 1.0.0 and below 1.0.1.
            for (String version : new String[]{"0.9.9", "1.0.0", "1.0.1"}) {
                server("/v1/globalsettings", "android_version=" + version + "&play_store_url=play.example/freebird");
                controller.getGlobalSettings(home);
                Host.waitFor(() -> version.equals(controller.globalSettings.android_version));
                Intent prompt = next(AppUpdateActivity.class.getName());
                // The version is the assertion message, so a failure names the version that
                // prompted wrongly.
                assertEquals(version, version.equals("1.0.1"), prompt != null);
                if (prompt != null) {
                    AppUpdateActivity update = Robolectric.buildActivity(AppUpdateActivity.class, prompt).setup().get();
                    update.findViewById(R.id.btnDownloadNow).performClick();
                    assertEquals("http://play.example/freebird", started(Intent.ACTION_VIEW).getDataString());
                }
            }
        } finally {
            // The saved store URL is encoded because it goes into a query string.
            server("/v1/globalsettings", "android_version=" + settings.getString("android_version")
                    + "&play_store_url=" + URLEncoder.encode(settings.getString("play_store_url"), "UTF-8"));
        }
    }

    /** The page at the url as a browser gets it; the server must answer 200. */
    private static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        // The "\A" delimiter makes next() return the whole body as one token. An empty body makes
        // next() throw NoSuchElementException.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
