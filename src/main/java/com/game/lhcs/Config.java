/*
 * Holds process-wide game settings as static fields: server addresses for the H5 page, login,
 * logging and the CDN, the channel's product code and key, and feature switches. Fields without
 * final, such as GameUrl, CDN, LogServerUrl and the flags, can be reassigned at run time. Every
 * reader then sees the new value, since there is one shared copy.
 */
package com.game.lhcs;

public class Config {

    //游戏调的H5页面
    public static String GameUrl = "https://cdn-a.example/index_webview.html";

    //游戏调试的H5页面
    public static final String GameDebugUrl = "https://cdn-b.example/game/index_webview_test.html";

    //游戏的html名字
    public static final String GameHtml = "/index_webview.html";

    //正式版游戏登陆鉴权
    public static final String GameLoginUrl = "https://login-a.example/GameWeb/Channel_Login";

    //cp传客户端版本号给后台
    public static final String GameLogUrl = "https://login-a.example/GameWeb/ClientLog";

    //客户端错误日志上报
    public static String LogServerUrl = "https://log-server.example/GameWeb/ClientLog";
    //cp提供的渠道支付url
    public static final String GamePayUrl = "";

    //测试版登录鉴权
    public static final String testUrl = "https://test-login-b.example/GameWeb/SandBoxLogin";

    //下载cdn
    public static String CDN = "https://cdn-a.example";

    // 游戏的Url配置接口
    public static final String SettingUrl = "https://test-login-a.example/GameWeb/GetServerCdn";

    public static String ProductCode = "YOUR_PRODUCT_CODE"; //渠道提供的productCode
    public static String ProductKey = "YOUR_PRODUCT_KEY"; //渠道提供的productKey
    public static String testAgent = "wanart"; //用于测试的渠道号

    //是否为正式切包
    public static boolean isRelease = true;

    //是否接入真实支付
    public static boolean isArraign = true;

    //广告投放渠道库存号
    public static String ad = "";

    //是否演示sdk引导流程
    public static boolean useHealth = false;

    //是否显示启动页logo
    public static boolean showLogo = false;

    //是否为测试账号
    public static String testAccount = "";

    /**
     * Both start false and are non-final statics, so any class can set them and all others will
     * see the change as shared readiness state.
     */
    public static boolean SDKReady = false;
    public static boolean JsReady = false;
}
