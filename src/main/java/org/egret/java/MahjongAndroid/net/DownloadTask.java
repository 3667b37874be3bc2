/*
 * Downloads a single URL on AsyncTask's background thread into the app's external files directory,
 * or internal storage when that is missing, naming the file after the URL's last path segment.
 * Progress is measured in hundredths of a megabyte and published only when that number changes. On
 * the main thread the listener gets progress updates, then either the file or onError. A non-2xx
 * status or any exception yields null, which becomes onError.
 */
package org.egret.java.MahjongAndroid.net;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包: doInBackground 里用 HttpURLConnection 下载 urls[0],
 * 进度和结果在主线程回调给 DownloadListener
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {
    private static final String TAG = "DownloadTask";
    private static final String DEFAULT_FILE_NAME = "update.apk";
    private static final int BYTES_PER_MB = 1024 * 1024;

    private Context mContext;
    private DownloadListener mListener;

    public DownloadTask(Context context, DownloadListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * 返回下载好的文件, 失败时返回 null
     */
    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            String url = urls[0];
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.e(TAG, "download failed, response code = " + code);
                return null;
            }

            // Any existing file with the same name is overwritten.
            File file = new File(getSaveDir(), getFileName(url));
            // getContentLength gives -1 when the length is unknown. The reported total then falls
            // back to the bytes read so far.
            long total = conn.getContentLength();
            long current = 0;
            int lastCurrent = -1;
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                // 单位: 百分之一兆, 数值变化时才通知
                int cur = toHundredthsMb(current);
                if (cur != lastCurrent) {
                    lastCurrent = cur;
                    publishProgress(cur, toHundredthsMb(total > 0 ? total : current));
                }
            }
            fos.flush();
            return file;
        } catch (Exception e) {
            Log.e(TAG, "download failed", e);
            return null;
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null) {
            // values[0] is the amount downloaded and values[1] the total, both in hundredths of a
            // MB, in the order publishProgress sends them.
            mListener.onProgress(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // Without a listener the result is dropped, but a downloaded file stays on disk.
        if (mListener == null) {
            return;
        }
        if (file != null) {
            mListener.onSuccess(file);
        } else {
            mListener.onError();
        }
    }

    /*安装器可读取的目录: 外部私有目录, 没有时用内部目录*/
    private File getSaveDir() {
        // getExternalFilesDir returns null when external storage is unavailable.
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /*取url最后一段路径作为文件名*/
    private static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = DEFAULT_FILE_NAME;
        }
        return name;
    }

    /**
     * Integer division truncates, so 1,572,864 bytes gives 1572864 × 100 / 1048576 = 150, that is
     * 1.50 MB. The product is formed as a long, so it does not overflow before the int cast.
     */
    private static int toHundredthsMb(long bytes) {
        return (int) (bytes * 100 / BYTES_PER_MB);
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * 下载回调, 都在主线程执行
     */
    public interface DownloadListener {
        /**
         * @param progress 已下载的大小, 单位百分之一兆
         * @param speed    文件总大小, 单位百分之一兆
         */
        void onProgress(int progress, int speed);

        void onSuccess(File file);

        void onError();
    }
}
