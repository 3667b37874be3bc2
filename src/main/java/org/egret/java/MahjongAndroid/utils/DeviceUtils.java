/*
 * Reads device details through SystemUtils and turns any exception into null, so callers never see
 * a throw from these calls. The release version comes straight from Build.
 */
package org.egret.java.MahjongAndroid.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息; 取不到的值(无权限、context为空等)返回null, 不抛异常
 */
public class DeviceUtils {
    /**
     * 系统版本, 如 "9"
     */
    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 品牌+型号
     */
    public static String getProductInfo() {
        try {
            return SystemUtils.getDeciveBuild();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * wlan0 的 MAC 地址
     */
    public static String getMacAddressInfo(Context context) {
        try {
            return SystemUtils.getMac();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设备号(IMEI), 需要读取手机状态的权限
     */
    public static String getDeviceId(Context context) {
        // A null context returns null before SystemUtils is consulted.
        if (context == null) {
            return null;
        }
        try {
            return SystemUtils.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
