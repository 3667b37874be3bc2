/*
 * Replaces the process-wide default uncaught-exception handler with this singleton and turns a
 * crash into an error report. The stack trace of the exception and of each chained cause is
 * formatted to text and passed to ErrorAnalytics for upload, and when that upload calls back, the
 * process is killed. Until init stores a context, handleException declines, and crashes go to the
 * handler that was installed before.
 */
package org.egret.java.MahjongAndroid.utils;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 收集崩溃后的错误堆栈信息
 */

public class BugUtils implements Thread.UncaughtExceptionHandler, ErrorAnalytics.InternalAnalyticsCallback {

    private static BugUtils INSTANCE;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private BugUtils() { }

    public static BugUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BugUtils();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // The old handler is saved before being replaced, so a declined crash cannot loop back
        // into this instance.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d("ZQBugUtils", "程序出错了");
        // The previous handler runs only when handleException declines; otherwise ending the
        // process is left to the upload callback.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            Log.d("ZQBugUtils", "程序错误处理了");
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成. 开发者可以根据自己的情况来自定义异常处理逻辑
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    public boolean handleException(Throwable ex) {
        if (ex == null || mContext == null) {
            return false;
        }
        Log.e("ZQBugUtils", "get error msg tostring:" + formatThrowable(ex));
        ErrorAnalytics.getInstance().uploadErrorData(formatThrowable(ex), this);
        return true;
    }

    @Override
    public void callback() {
        Log.e("ZQBugUtils", "收到上传回调");
        // Kills this process; System.exit with status 10 runs only if the kill has not already
        // ended it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    private String formatThrowable(Throwable ex) {
        if (ex == null) {
            return null;
        }
        String error = null;
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            error = stringWriter.toString();
            printWriter.close();
            stringWriter.close();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return error;
    }

}
