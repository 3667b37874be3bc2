package org.egret.java.MahjongAndroid.utils;

import android.content.Context;

public class ResUtils {

    /**
     * 按名字查找资源id, 找不到时返回0
     *
     * @param context
     * @param type    资源类型, 如 "drawable"、"layout"、"id"
     * @param name    资源名
     * @return
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
