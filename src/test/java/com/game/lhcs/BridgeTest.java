/*
 * Pins down JSBridge's delivery rules, using a list as the callback. Calls made before
 * Config.JsReady are queued. doDelay replays them once, in order, only when ready, and after that
 * calls are sent at once. clear drops the queue. The data formats of the state messages are
 * checked, as is which User fields User.clear resets.
 */
package com.game.lhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.lhcs.bridge.JSBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * The bridge is a shared singleton, so setUp and tearDown restore its flag, queue and
     * callback.
     */
    private final JSBridge bridge = JSBridge.getInstance();
    private final List<JSONObject> sent = new ArrayList<>();

    @Before
    public void setUp() {
        Config.JsReady = false;
        bridge.clear();
        // Each outgoing message is the JSONObject handed to evaluateJS, collected here in send
        // order.
        bridge.setCallback(sent::add);
    }

    @After
    public void tearDown() {
        bridge.setCallback(null);
        // The User fields are static, so values set by one test would otherwise carry over into
        // the next.
        User.liuhai = User.screenWidth = User.screenHeight = User.usableWidth = User.usableHeight = 0;
        User.isVirtual = false;
        User.userName = "";
        User.loginFailCount = 0;
    }

    private List<String> sentTypes() throws Exception {
        List<String> types = new ArrayList<>();
        for (JSONObject json : sent) {
            types.add(json.getString("type"));
        }
        return types;
    }

    @Test
    public void callsQueueUntilReadyThenReplayInOrderOnceAndAfterThatGoAtOnce() throws Exception {
        bridge.callJS("A", 1);
        bridge.callJS("B", "x");
        // While not ready, doDelay sends nothing and keeps the queue.
        bridge.doDelay();
        assertTrue(sent.isEmpty());

        Config.JsReady = true;
        bridge.doDelay();
        assertEquals(Arrays.asList("A", "B"), sentTypes());
        assertEquals(1, sent.get(0).getInt("data"));
        assertEquals("x", sent.get(1).getString("data"));
        // A second doDelay finds the queue empty, so nothing is sent twice.
        bridge.doDelay();
        assertEquals(2, sent.size());

        // Once ready, a call is delivered immediately without waiting for doDelay.
        bridge.callJS("C", 2);
        assertEquals(Arrays.asList("A", "B", "C"), sentTypes());
    }

    @Test
    public void clearDropsTheQueue() {
        bridge.callJS("A", 1);
        bridge.clear();
        Config.JsReady = true;
        bridge.doDelay();
        assertTrue(sent.isEmpty());
    }

    @Test
    public void statesGoWithTheirTypesOrderAndStringForms() throws Exception {
        Config.JsReady = true;
        User.liuhai = 80;
        User.screenWidth = 1080;
        User.screenHeight = 2340;
        User.usableWidth = 1080;
        User.usableHeight = 2200;
        User.isVirtual = true;
        bridge.againCallJS();
        assertEquals(Arrays.asList(JSBridge.N2J_BATTERY, JSBridge.N2J_LIUHAI, JSBridge.N2J_NETWORK_STATE,
                JSBridge.N2J_LOGIN_SUCCESS, JSBridge.N2J_MODEL, JSBridge.N2J_IS_VIRTUAL), sentTypes());
        // The liuhai data is liuhai and screenWidth joined by an underscore: 80 and 1080 give
        // "80_1080".
        assertEquals("80_1080", sent.get(1).get("data"));
        // isVirtual is sent as the string "1" for true and "0" for false.
        assertEquals("1", sent.get(5).get("data"));

        sent.clear();
        User.isVirtual = false;
        bridge.isVirtualCallJS();
        bridge.usableRectCallJS();
        bridge.appVersionCallJS();
        assertEquals("0", sent.get(0).get("data"));
        // The usable rect is usableWidth_usableHeight_screenWidth_screenHeight, which gives
        // "1080_2200_1080_2340" here.
        assertEquals("1080_2200_1080_2340", sent.get(1).get("data"));
        // appVersionCallJS sends two messages: the integer 6, then the string "1.1.6".
        assertEquals(6, sent.get(2).get("data"));
        assertEquals("1.1.6", sent.get(3).get("data"));
    }

    @Test
    public void userClearResetsOnlyTheLoginSession() {
        User.uid = "u1";
        User.token = "t1";
        User.mWebParams = "p=1";
        User.loginSuccess = true;
        User.loginTime = 42;
        User.accountCheckSuccess = true;
        User.userName = "name";
        User.loginFailCount = 3;
        User.isVirtual = true;
        User.screenWidth = 1080;

        // Only uid, token, web params, login flags and login time are reset. userName, the fail
        // count and the device and screen fields are kept.
        User.clear();
        assertEquals("", User.uid);
        assertEquals("", User.token);
        assertEquals("", User.mWebParams);
        assertFalse(User.loginSuccess);
        assertEquals(0, User.loginTime);
        assertFalse(User.accountCheckSuccess);
        assertEquals("name", User.userName);
        assertEquals(3, User.loginFailCount);
        assertTrue(User.isVirtual);
        assertEquals(1080, User.screenWidth);
    }
}
