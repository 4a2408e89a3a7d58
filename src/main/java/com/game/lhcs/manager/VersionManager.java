/*
 * Answers whether a resource URL is bundled in the app's assets. It uses the lines of the pack.txt
 * asset together with a fixed set of directory prefixes. loadVersion must run before inAsset,
 * otherwise the set is empty and every lookup returns false. Each call to loadVersion adds the
 * prefixes again.
 */
package com.game.lhcs.manager;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 版本管理类
 */
public class VersionManager {

    private final String TAG = "VersionManager_WebView";

    // pack.txt 中列出的资源
    private final Map<String, String> map;
    /**
     * Matched with contains, so a prefix can appear anywhere in the URL, including after a host
     * part.
     */
    private final ArrayList<String> dirPrefixes; // 按目录匹配的资源路径
    private final Context context;

    public VersionManager(Context context) {
        this.context = context;
        map = new HashMap<>();
        dirPrefixes = new ArrayList<String>();
    }

    /**
     * A URL that contains a prefix is cut to its last "/". For example, "avatar/npc/1001/run.png"
     * is looked up as "avatar/npc/1001/", so pack.txt must list that folder with its trailing "/".
     * Any other URL must match a line exactly.
     */
    public boolean inAsset(String url) {
        if (url == null) {
            return false;
        }
        String result;
        // 目录类资源只取到最后一个 / 为止，其他资源按完整路径查找
        if (isDirVersion(url)) {
            result = url.substring(0, url.lastIndexOf('/') + 1);
        } else {
            result = url;
        }
        if (map.get(result) != null) {
            return true;
        }
        return false;
    }

    public boolean isDirVersion(String url) {
        if (url == null) {
            return false;
        }
        for (String prefix : dirPrefixes) {
            if (url.contains(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void loadVersion() {
        // 散图类资源目录
        dirPrefixes.add("avatar/monster/");
        dirPrefixes.add("avatar/npc/");
        dirPrefixes.add("avatar/pet/body/");
        dirPrefixes.add("avatar/role/body/1/");
        dirPrefixes.add("avatar/role/body/2/");
        dirPrefixes.add("avatar/role/mount/1/");
        dirPrefixes.add("avatar/role/weapon/1/");
        dirPrefixes.add("avatar/role/weapon/2/");
        dirPrefixes.add("avatar/role/wing/1/1/");
        dirPrefixes.add("avatar/role/wing/1/2/");
        dirPrefixes.add("avatar/role/shenqi/");
        dirPrefixes.add("map/");
        dirPrefixes.add("avatar/role/xuemai/");
        dirPrefixes.add("effect/");
        dirPrefixes.add("avatar/role/goldweapon/");
        dirPrefixes.add("avatar/role/jingjie/");
        dirPrefixes.add("common/");

        // 读取 pack.txt 中的资源列表
        // The asset stream closes once the list is read, or when reading fails.
        try (InputStream inputStream = context.getAssets().open("pack.txt")) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            // Each non-empty line becomes a key exactly as read, with no trimming. The value "1"
            // only marks that the key is present. If pack.txt is missing, the error is logged and
            // the map stays empty.
            while ((line = bufferedReader.readLine()) != null) {
                if (!line.isEmpty()) {
                    map.put(line, "1");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
