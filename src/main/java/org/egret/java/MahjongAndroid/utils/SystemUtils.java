/*
 * Static helpers that query the Android system for app metadata and versions, network and process
 * state, installed packages, and device identifiers such as IP, MAC and telephony id. Most methods
 * read the static context field, so setContext must be called before them. isAppAlive,
 * getVersionName and getVersionCode take a context parameter instead, and getLocalHostIp,
 * getDeciveBuild and getMac need none. getBundleId chains getPropertiesByKey and getVersionName to
 * form an id from manifest metadata and the version name.
 */
package org.egret.java.MahjongAndroid.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.util.TextUtils;

public class SystemUtils {
    private static final String TAG = "SystemUtils";
    /**
     * Shared by the methods without a context parameter; it is null until setContext runs, and
     * calling them before that throws NullPointerException.
     */
    public static Context context = null;

    public static void setContext(Context cont) {
        context = cont;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 判断包名是否存活
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos
                = activityManager.getRunningAppProcesses();
        // Matches by exact process name, so a package running only in a named sub-process such as
        // pkg:remote is not counted.
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(packageName)) {

                return true;
            }
        }
        return false;
    }

    public static String getPropertiesByKey(String key) {
        try {
            ApplicationInfo ai;
            // Reads the application's manifest meta-data; a missing key, missing meta-data or an
            // unknown package all return null.
            ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (ai != null) {
                bundle = ai.metaData;
            }

            Object obj = null;
            if (bundle != null) {
                obj = bundle.get(key);
            }
            if (obj != null) {
                // Non-string values such as numbers are returned via toString, e.g. an integer 5
                // becomes 5.
                return obj.toString();
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException", e);
        }
        return null;
    }

    /**
     * 判断网络是否打开
     *
     * @return
     */
    public static boolean isOpenNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // The network counts as open when an active network exists and reports itself available;
        // with no active network, the result is false.
        if (info != null && info.isAvailable()) {
            return true;
        }
        Log.e(TAG, "Network is wrong.");
        return false;
    }

    public static boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services; the match is by exact class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("org.egret.java.AAA.PushService".equals(service.service.getClassName())) {
                Log.d(TAG, "service is running.");
                return true;
            }
        }
        Log.e(TAG, "service is not running.");
        return false;

    }

    /**
     * 检查微信是否安装
     *
     * @return
     */
    public static boolean isWeixinAvilible() {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package for one exact package name and returns true on the first
        // match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取本机第一个非回环的IPv4地址, 没有则返回空串
     *
     * @return
     */
    public static String getLocalHostIp() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(ip
                            .getHostAddress())) {
                        ipaddress = ip.getHostAddress();
                        Log.e(TAG, "本机ip是 ： " + ipaddress);
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "获取ip失败");
            e.printStackTrace();
        }
        // Empty string when no interface qualifies or enumeration fails.
        return ipaddress;
    }

    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getDeciveBuild() {
        // Concatenates brand and model with no separator.
        return Build.BRAND + Build.MODEL;
    }

    public static String getMac() {
        String macSerial = null;
        String str = "";
        try {
            // Reads the wlan0 MAC address by running cat on its sysfs file rather than through an
            // Android API.
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(
                    ir);

            // Reads only the first line, then closes the reader and ends the process.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Trimmed first line of output, or null if there was none or the read failed.
        return macSerial;
    }

    // 返回软件的版本名
    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            // Stays empty only when the lookup throws.
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    // 返回软件的版本Code
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            // Stays 0 when the lookup throws.
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取bundle id
     *
     * @return
     */
    public static String getBundleId() {
        String bundleId = "default";
        try {
            // getPropertiesByKey returns null when the BUNDLE_ID meta-data is absent, and isEmpty
            // treats null like an empty string.
            bundleId = getPropertiesByKey("BUNDLE_ID");
            String versionName = getVersionName(context);
            if (TextUtils.isEmpty(bundleId)) {
                bundleId = "default";
            } else {
                // E.g. BUNDLE_ID abc with version name 1.2 gives abc_1.2; without the meta-data
                // the result is default.
                bundleId = bundleId + "_" + versionName;
            }
            return bundleId;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return bundleId;
        }
    }
}
