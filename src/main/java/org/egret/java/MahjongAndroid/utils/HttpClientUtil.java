/*
 * Performs a blocking JSON POST with HttpURLConnection. It writes the UTF-8 body with a fixed
 * length, requires a 2xx status and reads the whole response back as a UTF-8 string. Every failure
 * surfaces as IOException, and the connection is disconnected on every path.
 */
package org.egret.java.MahjongAndroid.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的HTTP POST工具
 */
public class HttpClientUtil {
    private static final String CHARSET = "UTF-8";

    /**
     * 以 application/json 的形式POST数据, 同步执行, 不要在主线程调用
     *
     * @param url
     * @param data 请求体
     * @return 响应体, 为空时返回""
     * @throws IOException 网络错误或者返回码不是2xx
     */
    public static String postJSONData(String url, String data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);

            byte[] body = data.getBytes(CHARSET);
            // Fixed-length streaming sends Content-Length instead of buffering the whole body in
            // the connection. It must be set before getOutputStream is called.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body);
                os.flush();
            } finally {
                os.close();
            }

            // Reading the status completes the request. A non-2xx status throws before any body is
            // read.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("post failed, response code = " + code);
            }
            InputStream is = conn.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                // An empty body yields an empty string.
                return bos.toString(CHARSET);
            } finally {
                is.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
