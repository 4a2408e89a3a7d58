/*
 * Robolectric tests for the launch path and the game screen. The launcher splash must be white and
 * must hand off to MainActivity after its delay. MainActivity must load Config.GameUrl and
 * evaluate no bridge messages until the page finishes, then replay the start-up messages in order.
 * Requests must be served from assets only for packed CDN paths. ShadowRecordingWebView records
 * every evaluated script so each call can be parsed back into its JSON.
 */
package com.game.lhcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.lhcs.bridge.JSBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowRecordingWebView.class)
public class AppTest {

    @Before
    public void reset() {
        // JsReady, the bridge queue and the recorded scripts are all static. Without this reset,
        // one test's queued or recorded messages would leak into the next.
        Config.JsReady = false;
        JSBridge.getInstance().clear();
        ShadowRecordingWebView.scripts.clear();
    }

    private static WebView webViewOf(MainActivity activity) {
        // MainActivity passes its WebView straight to setContentView, so the WebView is the only
        // child of the content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launcherSplashShowsWhiteThenStartsMainActivityAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        assertEquals(SplashActivity.class.getName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Nothing may be started before the splash delay has passed.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Advancing the main looper by two seconds moves past the splash delay, so the posted
        // onSplashStop runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gameScreenLoadsUrlAndReplaysStartUpStateWhenPageFinished() throws Exception {
        WebView webView = webViewOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(Config.GameUrl, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // An empty list shows the start-up messages were held rather than sent while the page was
        // loading.
        assertTrue(ShadowRecordingWebView.scripts.isEmpty());

        // Robolectric loads no page, so the page finish is simulated by calling the client
        // directly.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Config.GameUrl);
        assertTrue(Config.JsReady);
        List<String> types = new ArrayList<>();
        for (String script : ShadowRecordingWebView.scripts) {
            String prefix = MainActivity.JS_FUNCTION + "(";
            assertTrue(script, script.startsWith(prefix) && script.endsWith(");"));
            // For the script N2J_CallBack({"type":"t"}); the prefix and the two-character ");"
            // tail are cut off, leaving the JSON text.
            types.add(new JSONObject(script.substring(prefix.length(), script.length() - 2)).getString("type"));
        }
        // The first four types come from the onCreate calls in order, with appVersionCallJS giving
        // two messages. The last six come from againCallJS.
        assertEquals(Arrays.asList(JSBridge.N2J_APP_VERSION, JSBridge.N2J_APP_VERSION_NAME,
                JSBridge.N2J_USABLE_RECT, JSBridge.N2J_WEB_PARAMS, JSBridge.N2J_BATTERY, JSBridge.N2J_LIUHAI,
                JSBridge.N2J_NETWORK_STATE, JSBridge.N2J_LOGIN_SUCCESS, JSBridge.N2J_MODEL,
                JSBridge.N2J_IS_VIRTUAL), types);
        assertTrue(User.screenWidth > 0 && User.usableHeight > 0);
    }

    @Test
    public void packedRequestsAreServedFromAssetsOthersGoToTheNetwork() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = webViewOf(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A packed path is served with the guessed MIME type and the exact asset bytes.
        WebResourceResponse inFolder = client.shouldInterceptRequest(webView, Config.CDN + "/map/1001/0_0.png");
        assertEquals("image/png", inFolder.getMimeType());
        assertArrayEquals(activity.getAssets().open("map/1001/0_0.png").readAllBytes(),
                inFolder.getData().readAllBytes());
        assertEquals("image/png",
                client.shouldInterceptRequest(webView, Config.CDN + "/ui/loading.png").getMimeType());

        // Paths that are not served from assets, and URLs outside Config.CDN, get null, so the
        // WebView fetches them itself.
        assertNull(client.shouldInterceptRequest(webView, Config.CDN + "/map/1002/0_0.png"));
        assertNull(client.shouldInterceptRequest(webView, Config.CDN + "/ui/other.png"));
        assertNull(client.shouldInterceptRequest(webView, "https://elsewhere.example/ui/loading.png"));
    }
}
