/*
 * Walks the real launch path without asserting anything and prints each step. It starts the
 * manifest's launcher activity, advances time so the splash finishes, and opens the activity the
 * splash started. It then simulates the page finishing and prints every script the app evaluated.
 */
package com.game.lhcs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host, from the manifest's launcher and prints what it
 * did: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = show(intent);
        // Two seconds of main-looper time covers the splash delay, so the splash starts
        // MainActivity and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("splash finishing: " + splash.isFinishing());

        // The intent the splash started is taken from its shadow and launched the same way.
        Activity main = show(shadowOf(splash).getNextStartedActivity());
        WebView webView = (WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView page = shadowOf(webView);
        System.out.println("url loaded: " + page.getLastLoadedUrl());
        // Robolectric loads nothing, so the page finish is triggered by hand to set JsReady and
        // release the queued messages.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        // Fully qualified because Config here refers to the imported Robolectric annotation.
        System.out.println("page finished, JsReady: " + com.game.lhcs.Config.JsReady);
        // Runs any task still posted to the main looper before the recorded scripts are printed.
        shadowOf(Looper.getMainLooper()).idle();
        for (String script : ShadowRecordingWebView.scripts) {
            System.out.println("JS evaluated: " + script);
        }
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // The activity class is resolved from the intent's component name. asSubclass throws if
        // that class is not an Activity.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("activity shown: " + type.getName());
        return activity;
    }
}
