package com.game.lhcs.manager;

import android.util.Log;

import com.game.lhcs.Config;
import com.game.lhcs.User;
import com.game.lhcs.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 日志管理类
 */
public class LogManager {

    private final String TAG = "LogManager_LayaNative";
    public final static int LOGIN_ERROR_1 = 101;
    public final static int LOGIN_ERROR_2 = 102;
    public final static int LOGIN_ERROR_3 = 103;

    /**
     * type is sent as logType, e.g. LOGIN_ERROR_1 gives 101.
     */
    public void logGameError(int type, String msg) {
        Log.d(TAG, "logError: " + " - type = " + type + " msg =" + msg);
        StringBuffer params = new StringBuffer();
        // These fields are joined with no separator between them, and msg is appended last as is;
        // the whole string is then encoded as the one content value.
        params.append("uid=").append(User.uid);
        params.append("userName=").append(User.userName);
        params.append("sex=").append(User.sex);
        params.append("model=").append(User.model);
        params.append("failCount=").append(User.loginFailCount);
        params.append(msg);

        StringBuffer sendParams = new StringBuffer();
        sendParams.append("web=").append(encode(Config.testAgent));
        // serverId is always the fixed "9997".
        sendParams.append("&serverId=").append("9997");//默认是9997
        sendParams.append("&logType=").append(type);
        sendParams.append("&content=").append(encode(params.toString()));
        sendParams.append("&model=").append(encode(User.model));
        // roleName carries User.userName while userName carries User.uid.
        sendParams.append("&roleName=").append(encode(User.userName));
        sendParams.append("&userName=").append(encode(User.uid));

        Log.d(TAG, "logError: " + sendParams.toString());
        // Sent asynchronously with no callback.
        HttpUtils.doPostAsyn(Config.LogServerUrl, sendParams.toString(), null);
    }

    // Each value is form-encoded, so "&", "=" or spaces in it stay inside its own field.
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
