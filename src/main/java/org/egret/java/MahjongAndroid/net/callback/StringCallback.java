/*
 * Reads the whole response body as a string, decoded by OkHttp using the content type's charset or
 * UTF-8.
 */
package org.egret.java.MahjongAndroid.net.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 把响应体读成字符串
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
