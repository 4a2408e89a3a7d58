package com.game.lhcs.bridge;

import org.json.JSONObject;

/**
 * js桥接调用回调接口
 */
public interface IJSBridge {
    /**
     * 执行js
     *
     * @param jsonObject json对象
     */
    void evaluateJS(JSONObject jsonObject);
}
