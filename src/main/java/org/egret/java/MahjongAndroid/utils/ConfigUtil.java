/*
 * Two static helpers. One writes a given string to the app-private file config.json, replacing its
 * content. The other finds the name of a .zip asset under egret-game and caches it in a static
 * field.
 */
package org.egret.java.MahjongAndroid.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class ConfigUtil {
    private static final String TAG = "ConfigUtil";
    private static String EGRET_PUBLISH_ZIP = ""; //引擎打包的zip文件名

    //将配置内容写入config.json
    public static void saveConfig(Context aty, String defaultConfig) throws IOException {
        StringBuilder sb = new StringBuilder();

        try {
            sb.append(defaultConfig);

            Log.e(TAG, "save defaultConfig:"+sb.toString());
            // MODE_PRIVATE overwrites any earlier config.json; failures while writing are caught
            // and logged here, not thrown.
            FileOutputStream outStream = aty.openFileOutput("config.json", Context.MODE_PRIVATE);
            outStream.write(sb.toString().getBytes());
            outStream.close();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

    }

    // 从assets目录中获取zip包的名字
    public static String getEgretZipName(Context mAty) {
        // The cached name is reused once it is non-empty; if no .zip was found, the assets are
        // listed again on every call.
        if (!TextUtils.isEmpty(EGRET_PUBLISH_ZIP)) {
            return EGRET_PUBLISH_ZIP;
        }
        AssetManager assetManager = mAty.getAssets();
        try {
            String[] files = assetManager.list("egret-game");
            for (String fileName : files) {
                // With several .zip files, the last one listed wins.
                if (fileName.endsWith(".zip")) {
                    EGRET_PUBLISH_ZIP = fileName;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return EGRET_PUBLISH_ZIP;
    }
}
