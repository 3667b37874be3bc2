/*
 * Runs once in each process of the app when it starts. It looks up the current process name, and
 * for any process whose name does not contain "baidumap" it sets up crash and error logging, a
 * session helper, the property reader and the payment SDK, then starts UpdateService. The action
 * given to UpdateService depends on a first-install flag kept through SPUtil. That flag is read
 * and then cleared, so only the first launch after install asks for config. When the process name
 * cannot be found, nothing is set up.
 */
package com.fenberix.video.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixneza.lib.FWUtil;
import com.lorvirex.Session;

import java.util.List;

import org.egret.java.MahjongAndroid.update.UpdateService;
import org.egret.java.MahjongAndroid.utils.BugUtils;
import org.egret.java.MahjongAndroid.utils.ErrorAnalytics;
import org.egret.java.MahjongAndroid.utils.SPUtil;
import org.egret.java.MahjongAndroid.utils.SystemUtils;

public class TroopsApplication extends Application {
    private static final String TAG = "TroopsApplication";
    /**
     * Assigned at the start of onCreate so static code can reach a Context; it stays null until
     * then.
     */
    public static Context applicationContext;
    // What onCreate read of the first-install flag before clearing it, for the launcher activity.
    public static boolean isFirstInstall;
    @Override
    public void onCreate() {
        super.onCreate();
        TroopsApplication.applicationContext = TroopsApplication.this;
        // This is null when the running-process list is unavailable or has no entry for this pid,
        // and then every setup step is skipped.
        String processName = getProcessName(this);
        if (processName != null) {
            Log.e(TAG, "process name = " + processName);
            // 百度地图进程不做初始化
            if (!processName.contains("baidumap")) {

                /*崩溃分析日志收集
                 * */
                ErrorAnalytics.getInstance().init(getApplicationContext());

                /*错误日志收集
                 * */
                BugUtils bugUtils = BugUtils.getInstance();
                bugUtils.init(getApplicationContext());

                Session.setAutoSession(TroopsApplication.this);

                //获取系统媒体配置参数
                SystemUtils.setContext(getApplicationContext());

                // The key is read through SystemUtils only after its context was set on the line
                // before.
                String FWAppid = SystemUtils.getPropertiesByKey("FWAppid");
                FWUtil.init(this, FWAppid);

                // The flag is read before it is cleared below, so isFirstInstall keeps the true
                // value for the rest of this process even after the stored flag turns false.
                boolean firstInstall = isFirstInstall = SPUtil.getIsFirstInstalled(this);
                Intent intent = new Intent(this, UpdateService.class);
                if (firstInstall) {
                    //安装后第一次启动
                    intent.setAction("action_get_config");
                    Log.e(TAG, "安装后第一次启动");
                    // Cleared after the action is chosen, so every later launch sends
                    // action_local_egret.
                    SPUtil.setIsFirstInstalled(this, false);
                } else {
                    Log.e(TAG, "非安装后第一次启动");
                    intent.setAction("action_local_egret");
                }
                startService(intent);
            }
        } else {
            Log.e("flz", "process name is null");
        }

    }

    /*获得当前进程名*/
    private String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }

        // Finds the entry whose pid equals this process's pid; an entry with a null name is passed
        // over, and no match returns null.
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid) {
                if (proInfo.processName != null) {
                    return proInfo.processName;
                }
            }
        }
        return null;
    }
}
