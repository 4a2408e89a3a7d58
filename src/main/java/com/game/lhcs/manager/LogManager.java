package com.game.lhcs.manager;

import android.util.Log;

import com.game.lhcs.Config;
import com.game.lhcs.User;
import com.game.lhcs.utils.HttpUtils;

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
        // These fields are joined with no separator between them, and msg is appended last as is.
        params.append("uid=").append(User.uid);
        params.append("userName=").append(User.userName);
        params.append("sex=").append(User.sex);
        params.append("model=").append(User.model);
        params.append("failCount=").append(User.loginFailCount);
        params.append(msg);

        StringBuffer sendParams = new StringBuffer();
        sendParams.append("web=").append(Config.testAgent);
        // serverId is always the fixed "9997".
        sendParams.append("&serverId=").append("9997");//默认是9997
        sendParams.append("&logType=").append(type);
        sendParams.append("&content=").append(params.toString());
        sendParams.append("&model=").append(User.model);
        // roleName carries User.userName while userName carries User.uid.
        sendParams.append("&roleName=").append(User.userName);
        sendParams.append("&userName=").append(User.uid);

        Log.d(TAG, "logError: " + sendParams.toString());
        // Sent asynchronously with no callback.
        HttpUtils.doPostAsyn(Config.LogServerUrl, sendParams.toString(), null);
    }
}
