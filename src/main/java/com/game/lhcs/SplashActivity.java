/*
 * Splash screen with a white background that opens MainActivity when the SDK ends the splash.
 */
package com.game.lhcs;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        //跳转到游戏的主Activity
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing here keeps Back from returning to the splash.
        finish();
    }

}
