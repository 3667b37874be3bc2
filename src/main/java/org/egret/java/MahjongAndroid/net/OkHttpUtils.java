/*
 * Lazily created singleton wrapping one shared OkHttpClient and a main-thread Handler for
 * asynchronous GET requests. Each request runs on OkHttp's threads, where the Callback validates
 * and parses the response. The outcome, a parsed result or an exception, is then posted to the
 * main thread as onResponse or onError. The response is closed right after parsing, so
 * parseNetworkResponse must finish with the body before it returns.
 */
package org.egret.java.MahjongAndroid.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.java.MahjongAndroid.net.callback.Callback;

/**
 * OkHttp 异步请求封装: 结果在子线程解析, 回调在主线程执行
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;

    private OkHttpClient mOkHttpClient;
    private Handler mHandler;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * synchronized stops two threads from each building an instance on first use.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * 使用默认的client发起GET请求
     */
    public void get(String url, Callback callback) {
        get(null, url, null, null, null, callback);
    }

    /**
     * 发起GET请求; client为null时使用默认client, tag/headers/params为null时不设置
     */
    public void get(OkHttpClient client, String url, Object tag, Map<String, String> headers,
                    Map<String, String> params, final Callback callback) {
        // A caller-supplied client allows per-call settings; otherwise every caller shares the
        // default one.
        if (client == null) {
            client = mOkHttpClient;
        }

        // Params are encoded into the query string before the request is built.
        Request.Builder builder = new Request.Builder().url(appendParams(url, params));
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        client.newCall(builder.get().build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A response the callback rejects becomes an IOException carrying the status
                    // code and is delivered through onError.
                    if (!callback.validateReponse(response)) {
                        sendFailResult(call, new IOException("request failed, response's code is : " + response.code()), callback);
                        return;
                    }
                    Object result = callback.parseNetworkResponse(response);
                    sendSuccessResult(result, callback);
                } catch (Exception e) {
                    sendFailResult(call, e, callback);
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }

    /*把参数拼到url的查询串上*/
    private String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.get(url);
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    private void sendFailResult(final Call call, final Exception e, final Callback callback) {
        // Posting to the main looper lets callbacks touch views.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResult(final Object result, final Callback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }
}
