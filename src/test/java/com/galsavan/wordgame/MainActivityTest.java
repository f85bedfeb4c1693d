/*
 * Robolectric tests of MainActivity. The first test covers the first-run gate: the agreement
 * dialog hides the game page until the user agrees, and the page loads two seconds later. The
 * other tests start from the agreed state and check the WebView setup: JavaScript, the "JsShare"
 * bridge, links kept in the view, geolocation for one origin only, alerts that confirm themselves,
 * and back steps through page history. Looper timing and the dialog checks reuse the static
 * helpers of SplashActivityTest.
 */
package com.galsavan.wordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The page every test expects to load, and the only origin that the geolocation test allows.
     */
    private static final String GAME_URL = "https://crossword.wordgame.example/";

    /**
     * The flag must be stored before buildActivity().setup() runs onCreate, or the activity takes
     * the first-run path and shows the dialog instead of the game.
     */
    private MainActivity afterAgreement() {
        MainActivity.setIsFirst(RuntimeEnvironment.getApplication(), false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static WebView webview(MainActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    /**
     * No flag is stored here, so setup takes the first-run path.
     */
    @Test
    public void firstRunLoadsGameOnlyAfterAgreementAndTwoSeconds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserAgreeAndPravacyDialog dialog = SplashActivityTest.shownAgreement();
        assertEquals("温馨提示", SplashActivityTest.text(dialog, R.id.title));
        assertEquals(View.GONE, webview(activity).getVisibility());
        SplashActivityTest.assertPolicyLinksOpen(activity);

        // Agreeing stores the choice at once, but the page load waits on a delayed task.
        dialog.findViewById(R.id.top_btn).performClick();
        assertFalse(MainActivity.getIsFirst(activity));
        // Idling 1900 ms leaves nothing loaded, and the next 100 ms reaches 2000 ms, which runs
        // the load. This pins the delay between 1901 and 2000 ms.
        SplashActivityTest.idle(1900);
        assertNull(shadowOf(webview(activity)).getLastLoadedUrl());
        SplashActivityTest.idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_v).getVisibility());
        assertEquals(GAME_URL, shadowOf(webview(activity)).getLastLoadedUrl());
    }

    @Test
    public void laterRunShowsGameAtOnceWithJavaScriptAndShareBridge() {
        MainActivity activity = afterAgreement();
        WebView webview = webview(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_v).getVisibility());
        assertEquals(View.VISIBLE, webview.getVisibility());
        assertEquals(GAME_URL, shadowOf(webview).getLastLoadedUrl());
        assertTrue(webview.getSettings().getJavaScriptEnabled());
        // The page script reaches the bridge under the name "JsShare", so this name must match
        // what the page calls.
        assertTrue(shadowOf(webview).getJavascriptInterface("JsShare") instanceof MainActivity.JavaScriptinterface);
    }

    @Test
    public void shareStartsChooserWithAppNameAndGameUrl() {
        MainActivity activity = afterAgreement();
        ((MainActivity.JavaScriptinterface) shadowOf(webview(activity)).getJavascriptInterface("JsShare")).share();
        // The share call must start the chooser on this activity; otherwise getNextStartedActivity
        // returns null and the next line fails.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the app name, one space, then the game URL.
        assertEquals(activity.getString(R.string.app_name) + " " + GAME_URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linksStayInTheWebView() {
        WebView webview = webview(afterAgreement());
        // Returning true while the same URL becomes the last one loaded shows that the client
        // loads links in this view itself, instead of handing them to another app.
        assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, GAME_URL + "level/2"));
        assertEquals(GAME_URL + "level/2", shadowOf(webview).getLastLoadedUrl());
    }

    @Test
    public void geolocationOnlyForTheGameOrigin() {
        WebChromeClient client = shadowOf(webview(afterAgreement())).getWebChromeClient();
        // Only an exact match of scheme, host and port is granted. The http scheme, another host,
        // port 8443 and a null origin are each denied.
        String[] origins = {GAME_URL, "http://crossword.wordgame.example/",
                "https://other.example/", "https://crossword.wordgame.example:8443/", null};
        boolean[] allowed = {true, false, false, false, false};
        for (int i = 0; i < origins.length; i++) {
            // A one-element array lets the lambda record the callback's answer, since a lambda
            // cannot assign a local variable.
            boolean[] granted = new boolean[1];
            client.onGeolocationPermissionsShowPrompt(origins[i], (origin, allow, retain) -> granted[0] = allow);
            // String.valueOf lets the null origin appear as "null" in a failure message.
            assertEquals(String.valueOf(origins[i]), allowed[i], granted[0]);
        }
    }

    @Test
    public void alertIsConfirmedSoThePageScriptGoesOn() {
        WebView webview = webview(afterAgreement());
        JsResult[] completed = new JsResult[1];
        // The receiver captures the JsResult once it is confirmed or cancelled, so the test can
        // see which one finished.
        JsResult result = new JsResult(done -> completed[0] = done);
        assertTrue(shadowOf(webview).getWebChromeClient().onJsAlert(webview, GAME_URL, "Well done", result));
        assertSame(result, completed[0]);
        // getResult is true only after confirm, so the alert was accepted rather than cancelled,
        // and the page script goes on.
        assertTrue(result.getResult());
    }

    @Test
    public void backGoesThroughPageHistoryThenCloses() {
        MainActivity activity = afterAgreement();
        ShadowWebView page = shadowOf(webview(activity));
        // With history present, back calls goBack exactly once and keeps the activity open.
        // Without history, back finishes the activity.
        page.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
