/*
 * Robolectric tests for CacheManager and LogManager. The cache holds a single string: a later save
 * replaces an earlier one, and an empty or cleared cache returns null. A game error must be posted
 * to Config.LogServerUrl as a form body. Its content field is built from User fields plus the
 * extra text, then URL-encoded.
 */
package com.game.lhcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.game.lhcs.manager.CacheManager;
import com.game.lhcs.manager.LogManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    @Test
    public void cacheKeepsOneStringUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty cache gives null, not an empty string.
        assertNull(CacheManager.loadData(context));
        CacheManager.saveData(context, "first");
        CacheManager.saveData(context, "{\"level\":3}");
        assertEquals("{\"level\":3}", CacheManager.loadData(context));
        CacheManager.clearData(context);
        assertNull(CacheManager.loadData(context));
    }

    @Test
    public void gameErrorIsPostedAsTheFormBodyToTheLogServer() throws Exception {
        // A one-slot queue carries the request from the server's thread to the test thread.
        BlockingQueue<String> posted = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/GameWeb/ClientLog", exchange -> {
            String method = exchange.getRequestMethod();
            posted.add(method + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String defaultUrl = Config.LogServerUrl;
        try {
            // The log URL is pointed at the local server and restored in finally, so other tests
            // see the default.
            Config.LogServerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/GameWeb/ClientLog";
            User.uid = "u1";
            User.userName = "hero";
            // The post is sent asynchronously, so poll waits up to ten seconds for it.
            new LogManager().logGameError(LogManager.LOGIN_ERROR_1, "&msg=timeout");
            // The content pieces are joined without separators and the extra "&msg=timeout" is
            // appended. The whole string is then encoded, turning "=" into %3D and "&" into %26.
            // LOGIN_ERROR_1 is sent as logType 101.
            assertEquals("POST web=wanart&serverId=9997&logType=101"
                            + "&content=uid%3Du1userName%3Dherosex%3D1model%3DAndroidfailCount%3D0%26msg%3Dtimeout"
                            + "&model=Android&roleName=hero&userName=u1",
                    posted.poll(10, TimeUnit.SECONDS));
        } finally {
            Config.LogServerUrl = defaultUrl;
            User.uid = "";
            User.userName = "";
            server.stop(0);
        }
    }
}
