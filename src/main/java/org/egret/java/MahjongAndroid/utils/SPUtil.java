/*
 * Reads and writes three values in the private SharedPreferences file localSave: the last code
 * URL, the last resource URL and a first-install flag. setLastCodeUrl and setLastVersionUrl both
 * write LAST_CODE, so whichever runs later wins. setLastVersionUrl also writes LAST_RES, which has
 * no setter of its own. Every write uses commit, which stores synchronously before returning.
 */
package org.egret.java.MahjongAndroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    /**
     * 获取上次游戏代码的url地址
     *
     * @param ctx
     * @return
     */
    public static String getLastCodeUrl(Context ctx) {
        //获得sp核心对象
        SharedPreferences sp = ctx.getSharedPreferences("localSave", Context.MODE_PRIVATE);
        // Returns an empty string when nothing was saved.
        return sp.getString("LAST_CODE", "");
    }

    /**
     * 设置上次游戏代码的url地址
     *
     * @param ctx
     * @param codeUrl
     */
    public static void setLastCodeUrl(Context ctx, String codeUrl) {
        //获得sp核心对象
        SharedPreferences sp = ctx.getSharedPreferences("localSave", Context.MODE_PRIVATE);
        sp.edit().putString("LAST_CODE", codeUrl).commit();

    }

    /**
     * 获取上次游戏资源的url地址
     *
     * @param ctx
     * @return
     */
    public static String getLastResUrl(Context ctx) {
        //获得sp核心对象
        SharedPreferences sp = ctx.getSharedPreferences("localSave", Context.MODE_PRIVATE);
        return sp.getString("LAST_RES", "");
    }


    /**
     * 设置上次游戏代码和资源的url地址
     *
     * @param ctx
     * @param codeUrl
     * @param updateUrl
     */
    public static void setLastVersionUrl(Context ctx, String codeUrl, String updateUrl) {
        //获得sp核心对象
        SharedPreferences sp = ctx.getSharedPreferences("localSave", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("LAST_CODE", codeUrl);
        editor.putString("LAST_RES", updateUrl);
        // Both keys go in one commit, so they are stored together.
        editor.commit();
    }

    /**
     * 设置是否第一次安装App
     * @param ctx
     */
    public static void setIsFirstInstalled(Context ctx, boolean isFirstInstalled) {
        //获得sp核心对象
        SharedPreferences sp = ctx.getSharedPreferences("localSave", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("IS_FIRST_INSTALLED", isFirstInstalled);
        editor.commit();
    }

    /**
     * 获取是否第一次安装App
     */
    public static boolean getIsFirstInstalled(Context ctx) {
        //获得sp核心对象
        SharedPreferences sp = ctx.getSharedPreferences("localSave", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads as first installed until the flag is set to
        // false.
        return sp.getBoolean("IS_FIRST_INSTALLED", true);
    }
}
