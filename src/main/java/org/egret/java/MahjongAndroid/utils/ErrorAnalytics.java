/*
 * Builds a JSON error report and posts it on a background thread. uploadErrorData gathers a
 * timestamp, platform and game ids, device details and the error text. postRequest then
 * Base64-encodes the JSON and sends it through HttpClientUtil to a fixed base URL plus a path. The
 * caller's callback fires only when the response is an empty string. The device lookups are passed
 * mContext, which stays null until init runs.
 */
package org.egret.java.MahjongAndroid.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.util.Date;

import org.egret.java.MahjongAndroid.Constants;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorAnalytics {

    public static final String ERROR_ANALYTICS_URL = "https://tj.example";

    private String TAG = "ErrorAnalytics";
    private Context mContext = null;

    private static ErrorAnalytics instance;

    private ErrorAnalytics() {
        // cannot be instantiated
    }

    public static ErrorAnalytics getInstance() {
        if (instance == null) {
            instance = new ErrorAnalytics();
        }
        return instance;
    }

    public void init(Context ctx) {
        mContext = ctx;
    }

    public void uploadErrorData(String errInfo, InternalAnalyticsCallback callback) {
        String url_tail = "/SdkError";

        JSONObject uploadDataJson = new JSONObject();
        try {
            // act_time is epoch milliseconds as a string.
            uploadDataJson.put("act_time", "" + new Date().getTime());
            String platid = Constants.PLAT_ID + "";
            // A PLAT_ID of 0 is reported as qipai, as is an empty gameid below.
            if ("0".equals(platid)) {
                platid = "qipai";
            }
            uploadDataJson.put("act_platform_id", platid);
            uploadDataJson.put("act_cp_id", "3");
            String gameid = Constants.BUNDLE_DATA.optString("gameid");
            if (TextUtils.isEmpty(gameid)) {
                gameid = "qipai";
            }
            uploadDataJson.put("act_game_id", gameid);
            uploadDataJson.put("act_system", "android " + DeviceUtils.getReleaseVersion());
            // Each device field falls back to unknown when empty; each getter runs twice, once for
            // the check and once for the value.
            uploadDataJson.put("act_phone_info", TextUtils.isEmpty(DeviceUtils.getProductInfo()) ? "unknown" : DeviceUtils.getProductInfo());
            uploadDataJson.put("act_mac_address", TextUtils.isEmpty(DeviceUtils.getMacAddressInfo(mContext)) ? "unknown" : DeviceUtils.getMacAddressInfo(mContext));
            uploadDataJson.put("act_unique_id", TextUtils.isEmpty(DeviceUtils.getDeviceId(mContext)) ? "unknown" : DeviceUtils.getDeviceId(mContext));
            uploadDataJson.put("act_error_msg", errInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = uploadDataJson.toString();

        Log.e(TAG, "get error data tostring:" + data);
        postRequest(url_tail, data, callback);

    }

    private void postRequest(final String postUrl, final String jsonData, final InternalAnalyticsCallback callback) {
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {

                    Log.d(TAG, "url:" + postUrl + "");
                    Log.d(TAG, "data:" + jsonData);

                    String urlR = ERROR_ANALYTICS_URL + postUrl;
                    // The request body is the Base64 of the JSON text, not the JSON itself;
                    // Base64.DEFAULT inserts line breaks every 76 output characters.
                    String data = Base64.encodeToString(jsonData.getBytes(), Base64.DEFAULT);
                    Log.d(TAG, "request url:" + urlR);
                    String result = HttpClientUtil.postJSONData(urlR, data);
                    Log.d(TAG, "result:" + result);
                    // Any other response, or an exception, leaves the callback uncalled.
                    if ("".equals(result)) {
                        callback.callback();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public interface InternalAnalyticsCallback {
        void callback();
    }
}
