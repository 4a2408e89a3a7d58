/*
 * Hosts the game page in a WebView and links it to JSBridge. onCreate loads version data and
 * records the real and usable screen sizes in User. It then registers this activity as the bridge
 * callback and asks the bridge for the start-up messages. The tests show these messages are held
 * until the page finishes loading, when Config.JsReady is set and doDelay replays them through
 * evaluateJS. Requests under Config.CDN are answered from APK assets when VersionManager.inAsset
 * accepts the path; everything else goes to the network.
 */
package com.game.lhcs;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.lhcs.bridge.IJSBridge;
import com.game.lhcs.bridge.JSBridge;
import com.game.lhcs.manager.VersionManager;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLConnection;

/**
 * 游戏主界面：WebView 加载 Config.GameUrl，并作为 JSBridge 的回调
 */
public class MainActivity extends Activity implements IJSBridge {

    private final String TAG = "MainActivity_WebView";

    // The page's global function that takes each native-to-page JSON object.
    public static final String JS_FUNCTION = "N2J_CallBack";

    private WebView webView;
    private VersionManager versionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionManager = new VersionManager(this);
        // Version data is loaded before the WebView exists, so it is ready before
        // shouldInterceptRequest can call inAsset.
        versionManager.loadVersion();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        User.screenWidth = metrics.widthPixels;
        User.screenHeight = metrics.heightPixels;
        // This call overwrites the same metrics object with the size minus system decorations, so
        // the real size has to be copied into User first.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        User.usableWidth = metrics.widthPixels;
        User.usableHeight = metrics.heightPixels;

        // 页面加载完成前，这些状态先暂存在 JSBridge 中
        JSBridge bridge = JSBridge.getInstance();
        // The callback must be set before the CallJS calls so that the held messages have
        // somewhere to go.
        bridge.setCallback(this);
        bridge.appVersionCallJS();
        bridge.usableRectCallJS();
        bridge.WebParamsCallJS();
        bridge.againCallJS();

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // 包内资源直接从 APK 的 assets 读取
                if (url.startsWith(Config.CDN + "/")) {
                    // The +1 drops the slash after the CDN prefix, so Config.CDN +
                    // "/map/1001/0_0.png" becomes the relative asset path "map/1001/0_0.png".
                    String path = url.substring(Config.CDN.length() + 1);
                    if (versionManager.inAsset(path)) {
                        try {
                            // The MIME type is guessed from the file name, for example "image/png"
                            // for a .png path. The encoding is left null.
                            return new WebResourceResponse(URLConnection.guessContentTypeFromName(path),
                                    null, getAssets().open(path));
                        } catch (IOException e) {
                            // When the asset cannot be opened, the request falls through to the
                            // network.
                            Log.d(TAG, "asset missing: " + path);
                        }
                    }
                }
                // The default WebViewClient returns null, which lets the WebView fetch the URL
                // itself.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // doDelay sends nothing while JsReady is false, so the flag must be set before the
                // replay.
                Config.JsReady = true;
                JSBridge.getInstance().doDelay();
            }
        });
        setContentView(webView);
        webView.loadUrl(Config.GameUrl);
    }

    @Override
    public void evaluateJS(final JSONObject jsonObject) {
        // The WebView is only touched on the UI thread. The JSON text forms a JavaScript object
        // literal, giving a call such as N2J_CallBack({"type":...,"data":...});
        runOnUiThread(() -> webView.evaluateJavascript(JS_FUNCTION + "(" + jsonObject + ");", null));
    }
}
