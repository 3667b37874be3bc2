/*
 * Callback that writes the response body to destFileDir/destFileName, creating the folder if
 * needed and overwriting any existing file, and returns that file as the parsed result. It runs on
 * the HTTP worker thread and posts a progress fraction and total to inProgress on the main thread
 * after every chunk. Both streams are closed on every path, while read or write errors propagate
 * as IOException.
 */
package org.egret.java.MahjongAndroid.net.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把响应体保存为文件, 下载过程中在主线程回调进度
 */
public abstract class FileCallback extends Callback<File> {
    /**
     * 目标文件存储的文件夹路径
     */
    private String destFileDir;
    /**
     * 目标文件存储的文件名
     */
    private String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws IOException {
        return saveFile(response);
    }

    private File saveFile(Response response) throws IOException {
        Handler handler = new Handler(Looper.getMainLooper());
        InputStream is = null;
        FileOutputStream fos = null;
        byte[] buf = new byte[2048];
        int len;
        try {
            ResponseBody body = response.body();
            is = body.byteStream();
            // contentLength is -1 when the server sends no length.
            final long total = body.contentLength();
            long sum = 0;

            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // Copied into a final local because the Runnable runs later, after sum has moved
                // on.
                final long finalSum = sum;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 长度未知(-1)时按已下载的字节数报告
                        long all = total > 0 ? total : finalSum;
                        // Example: with total 4096 and 2048 bytes read, inProgress gets 0.5 and
                        // 4096. With an unknown length it always gets 1.0 and the bytes so far.
                        inProgress(finalSum * 1.0f / all, all);
                    }
                });
            }
            fos.flush();
            return file;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
