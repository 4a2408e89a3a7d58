package com.quicksdk;

import android.app.Application;

/**
 * Stand-in for the QuickSDK channel SDK's application class (sign-in and billing, served by no
 * registry). It is a plain Application and does no SDK work.
 */
public class QuickSdkApplication extends Application {
}
