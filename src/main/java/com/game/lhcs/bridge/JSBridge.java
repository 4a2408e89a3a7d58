/*
 * Turns native state (values kept in User and BuildConfig) into JSON messages shaped as {"type":
 * ..., "data": ...} and passes them to the page through the registered IJSBridge callback. One
 * shared instance holds both the callback and a queue. While Config.JsReady is false, callJS
 * queues each message instead of sending it. Once the page's script has loaded, doDelay sends the
 * queued messages in the order they were made, then empties the queue. setCallback must run before
 * that flush, because runJs drops messages when no callback is set.
 */
package com.game.lhcs.bridge;

import android.util.Log;

import com.game.lhcs.BuildConfig;
import com.game.lhcs.Config;
import com.game.lhcs.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js桥接
 */
public class JSBridge {

    /**
     * Each constant is written into the "type" field, which is how the page tells one kind of
     * message from another.
     */
    public static final String N2J_MODEL = "N2J_MODEL";
    public static final String N2J_LOGIN_SUCCESS = "N2J_LOGIN_SUCCESS";
    public static final String N2J_APP_VERSION = "N2J_APP_VERSION";
    public static final String N2J_APP_VERSION_NAME = "N2J_APP_VERSION_NAME";
    public static final String N2J_NETWORK_STATE = "N2J_NETWORK_STATE";
    public static final String N2J_BATTERY = "N2J_BATTERY";
    public static final String N2J_LIUHAI = "N2J_LIUHAI";
    public static final String N2J_USABLE_RECT = "N2J_USABLE_RECT";
    public static final String N2J_RELOAD_GAME = "N2J_RELOAD_GAME";
    public static final String N2J_IS_VIRTUAL = "N2J_IS_VIRTUAL"; //是否模拟器
    public static final String N2J_WEB_PARAMS = "N2J_WEB_PARAMS";
    public static final String N2J_IS_RELEASE = "N2J_IS_RELEASE";//是否正式版

    /**
     * While this is null, runJs drops messages without any notice, including queued messages that
     * doDelay sends.
     */
    private IJSBridge callback;
    /**
     * volatile lets the double-checked locking in getInstance work, so no thread sees a half-built
     * instance.
     */
    private static volatile JSBridge instance = null;
    /**
     * Created on the first queued message and set back to null after a flush or clear; null means
     * nothing is queued.
     */
    private JSONArray toJSjsonArray; //暂存到调用给js的参数
    private String TAG = "JSBridge - WebView";

    private JSBridge() {

    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two racing threads from both constructing one.
     */
    public static JSBridge getInstance() {
        if (instance == null) {
            synchronized (JSBridge.class) {
                if (instance == null) {
                    instance = new JSBridge();
                }
            }
        }
        return instance;
    }

    public void setCallback(IJSBridge callback) {
        this.callback = callback;
    }

    private void runJs(JSONObject jsonObject) {
        // Reads the field once, so the null check and the call use the same callback even if
        // setCallback runs in between.
        IJSBridge callback = this.callback;
        if (callback != null) {
            callback.evaluateJS(jsonObject);
        }
    }

    /**
     * 发送模块参数
     */
    public void ModelCallJS() {
        callJS(N2J_MODEL, User.model);
    }

    /**
     * 重登陆时再次发送所有状态
     */
    public void againCallJS() {
        // Resends six states. App version, usable rect and web params are not part of this set.
        batteryCallJS();
        liuhaiCallJS();
        networkCallJS();
        loginSuccessCallJS();
        ModelCallJS();
        isVirtualCallJS();
        Log.d(TAG, "againCallJS: 重登陆时再次发送所有状态");
    }

    /**
     * APP版本
     */
    public void appVersionCallJS() {
        // Two separate messages, and each one is queued or sent on its own.
        callJS(N2J_APP_VERSION, BuildConfig.VERSION_CODE);
        callJS(N2J_APP_VERSION_NAME, BuildConfig.VERSION_NAME);
    }

    /**
     * 电量变化
     */
    public void batteryCallJS() {
        callJS(N2J_BATTERY, User.battery);
    }

    /**
     * 调用js
     *
     * @param type 调用的小类型
     * @param data 调用时带的参数
     */
    public void callJS(String type, Object data) {
        // For example, callJS(N2J_LIUHAI, "80_1080") builds
        // {"type":"N2J_LIUHAI","data":"80_1080"}. With org.json, putting a null data leaves out
        // the "data" key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 如果js还没加载完，则暂存
        if (!Config.JsReady) {
            if (toJSjsonArray == null) {
                toJSjsonArray = new JSONArray();
            }
            toJSjsonArray.put(jsonObject);
        } else {
            runJs(jsonObject);
        }
    }

    /**
     * 清缓存
     */
    public void clear() {
        // Drops every queued message without sending it.
        toJSjsonArray = null;
    }

    /**
     * 在html的js加载完成后，开始调用缓存的js调用
     */
    public void doDelay() {
        // A call made before the page is ready leaves the queue untouched for a later call.
        if (!Config.JsReady) {
            Log.d(TAG, "doDelay: 还未加载完毕mainloader.js");
            return;
        }
        if (toJSjsonArray != null) {
            for (int i = 0; i < toJSjsonArray.length(); i++) {
                try {
                    // A bad entry is logged and skipped, and the entries after it are still sent.
                    runJs(toJSjsonArray.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cleared so that a later doDelay does not send the same messages again.
            toJSjsonArray = null;
        }
    }

    /**
     * 是否模拟器环境
     */
    public void isVirtualCallJS() {
        // The page receives the flag as the string "1" or "0", not as a JSON boolean.
        String isVirtual = "0";
        if (User.isVirtual) {
            isVirtual = "1";
        }
        callJS(N2J_IS_VIRTUAL, isVirtual);
    }

    /**
     * 刘海屏变化
     */
    public void liuhaiCallJS() {
        callJS(N2J_LIUHAI, User.liuhai + "_" + User.screenWidth);
    }

    /**
     * 登录成功
     */
    public void loginSuccessCallJS() {
        callJS(N2J_LOGIN_SUCCESS, User.loginSuccessCount);
    }

    /**
     * 网络状态变化
     */
    public void networkCallJS() {
        callJS(N2J_NETWORK_STATE, User.networkState);
    }

    /**
     * 可用区域与屏幕尺寸
     */
    public void usableRectCallJS() {
        // The four values are joined with "_" in the order usable width, usable height, screen
        // width, screen height, for example "1080_2200_1080_2340".
        callJS(N2J_USABLE_RECT, User.usableWidth + "_" + User.usableHeight + "_" + User.screenWidth + "_"
                + User.screenHeight);
    }

    /**
     * 发送web参数
     */
    public void WebParamsCallJS() {
        callJS(N2J_WEB_PARAMS, User.mWebParams);
    }
}
