/*
 * Application entry point that only hands startup to the QuickSDK base class.
 */
package com.game.lhcs;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
