/*
 * Holds the player's session, screen sizes, device info and login counters as static fields, so
 * one shared copy exists per process and starts from the defaults shown.
 */
package com.game.lhcs;

public class User {

    public static boolean loginSuccess = false;
    public static boolean healthSuccess = false;
    public static String uid = "";
    public static String userName = "";
    public static String token = "";
    public static String mWebParams = "";
    public static boolean isVirtual = false;

    public static int liuhai = 0;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int usableWidth = 0;
    public static int usableHeight = 0;

    public static String model = "Android";

    public static String sex = "1";

    public static boolean SwitchAccount = false;
    public static boolean accountCheckSuccess = false;
    public static int loginFailCount = 0;
    public static int loginSuccessCount = 0;
    public static long loginTime = 0;

    public static float battery = 1;
    public static String networkState = "Wi-Fi";

    /**
     * Resets only the session part, while userName, the login counters, screen sizes, isVirtual,
     * healthSuccess and SwitchAccount keep their values.
     */
    public static void clear() {
        uid = "";
        token = "";
        mWebParams = "";
        loginSuccess = false;
        loginTime = 0;
        accountCheckSuccess = false;
    }
}
