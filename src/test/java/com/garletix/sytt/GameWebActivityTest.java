/*
 * Robolectric tests that drive the whole activity. They check that the page server answers on
 * loopback port 8888 with asset content or a plain-text 404. They also check that web view
 * callbacks update the progress bar and hide the background, and that the nativeSdk JavaScript
 * object logs its ad calls. The remaining tests cover getParameters' parsing rules and show that
 * destroying the activity removes the view and closes the port.
 */
package com.garletix.sytt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garletix.sytt.view.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameWebActivityTest {
    /**
     * The tests expect the server here, and the first test checks that the web view loaded exactly
     * this URL.
     */
    private static final String ROOT = "http://127.0.0.1:8888/";
    private final ActivityController<GameWebActivity> controller = Robolectric.buildActivity(GameWebActivity.class);
    private GameWebActivity activity;
    private ViewGroup container;
    private X5WebView webView;
    private WebView systemView;
    private ShadowWebView systemWebView;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the server is already listening and the URL
        // has been loaded before each test runs.
        activity = controller.setup().get();
        container = activity.findViewById(R.id.web_container);
        // The web view is taken to be the container's first child. The system WebView behind it
        // has a shadow that records the loaded URL, the clients and the JavaScript interfaces.
        webView = (X5WebView) container.getChildAt(0);
        systemView = (WebView) webView.getView();
        systemWebView = shadowOf(systemView);
    }

    @After
    public void tearDown() {
        // The destroy test has already destroyed the activity, so tearing it down again is
        // skipped.
        if (!activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    @Test
    public void startLoadsTheServersRootPageInTheWebView() throws Exception {
        assertEquals(ROOT, systemWebView.getLastLoadedUrl());
        HttpURLConnection connection = open("");
        assertEquals(200, connection.getResponseCode());
        assertEquals("text/html", connection.getContentType());
        assertEquals(read(activity.getAssets().open("index.html")), read(connection.getInputStream()));
    }

    @Test
    public void missingAssetGivesAPlainText404NamingThePath() throws Exception {
        HttpURLConnection connection = open("missing.htm");
        assertEquals(404, connection.getResponseCode());
        assertEquals("text/plain", connection.getContentType());
        // The body is "not found :" followed by the requested path, without its leading slash.
        assertEquals("not found :missing.htm", read(connection.getErrorStream()));
    }

    @Test
    public void progressAboveTenReachesTheBarAndTheBackgroundHidesASecondAfterThePageFinishes() {
        View gameBg = activity.findViewById(R.id.game_bg);
        systemWebView.getWebChromeClient().onProgressChanged(systemView, 10);
        // A progress of 10 leaves the bar at 0 while 11 passes through, so only values strictly
        // above ten are reported.
        assertEquals(0, activity.loadProgressBar.getProgress());
        systemWebView.getWebChromeClient().onProgressChanged(systemView, 11);
        assertEquals(11, activity.loadProgressBar.getProgress());

        systemWebView.getWebViewClient().onPageFinished(systemView, ROOT);
        // The background is still visible after 999 ms and gone after one more millisecond, which
        // pins the hide to 1000 ms after onPageFinished.
        shadowOf(Looper.getMainLooper()).idleFor(999, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, gameBg.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, gameBg.getVisibility());
    }

    @Test
    public void pageReachesBothAdCallsThroughNativeSdk() throws Exception {
        Object nativeSdk = systemWebView.getJavascriptInterface("nativeSdk");
        int logged = ShadowLog.getLogsForTag("X5WebView").size();
        for (String name : new String[] {"requstPlayNativeAdVideo", "requstPlayNativeAdVideoFullScreen"}) {
            // setAccessible lets the reflective call go through even when the interface object's
            // class is not public.
            Method method = nativeSdk.getClass().getMethod(name);
            method.setAccessible(true);
            method.invoke(nativeSdk);
        }
        // Each ad call is expected to write exactly one log line under the tag X5WebView.
        assertEquals(logged + 2, ShadowLog.getLogsForTag("X5WebView").size());
    }

    @Test
    public void getParametersFollowsItsRules() {
        Map<String, String> expected = new HashMap<>();
        expected.put("a", "1");
        expected.put("b", "");
        // A key without "=" (c) is dropped, while "b=" keeps an empty value.
        assertEquals(expected, webView.getParameters("x?a=1&b=&c"));
        assertEquals(Collections.emptyMap(), webView.getParameters("x"));
        // More than one "?" yields no parameters at all.
        assertEquals(Collections.emptyMap(), webView.getParameters("x?a=1?b=2"));
        // An empty key and a value holding a second "=" are both dropped; only k=v survives.
        assertEquals(Collections.singletonMap("k", "v"), webView.getParameters("x?=1&a=1=2&k=v"));
    }

    @Test
    public void destroyRemovesTheWebViewAndStopsTheServer() throws Exception {
        controller.pause().stop().destroy();
        // An empty container shows that the web view removed itself on destroy.
        assertEquals(0, container.getChildCount());
        try {
            // A refused connection is the proof that the server stopped listening.
            new Socket("127.0.0.1", 8888).close();
            fail("port 8888 still answers");
        } catch (ConnectException expected) {
            // nothing listens on the port any more
        }
    }

    private static HttpURLConnection open(String path) throws Exception {
        // No request is sent until the caller asks for the response code or a stream.
        return (HttpURLConnection) new URL(ROOT + path).openConnection();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop stops when read returns -1 at end of stream, and the bytes are then decoded as
        // UTF-8.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
