/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: makes the app's handle
 * on the WeChat app. The WeChat app is absent, so requests are only logged and not sent; replies are
 * read from intent extras named by the constants below. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * Makes a WeChat handle that never reaches the WeChat app: unlike the real SDK, whose sendReq
 * hands the request to WeChat and returns whether it was sent, sendReq here only logs it and
 * returns false, and handleIntent builds its reply from the extras named below rather than from
 * what WeChat sends back.
 */
public final class WXAPIFactory {
    /** Reply extra (int): 1 sign-in reply, 2 share reply. */
    public static final String EXTRA_RESP_TYPE = "wx_resp_type";
    /** Reply extra (int): the reply's error code. */
    public static final String EXTRA_RESP_ERR_CODE = "wx_resp_err_code";
    /** Reply extra (String, optional): the reply's error text. */
    public static final String EXTRA_RESP_ERR_STR = "wx_resp_err_str";
    /** Reply extra (String): the sign-in reply's authorization code. */
    public static final String EXTRA_RESP_CODE = "wx_resp_code";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(appId);
    }

    private static final class LocalWXAPI implements IWXAPI {
        private static final String TAG = "WXAPI";

        private String appId;

        LocalWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            Log.i(TAG, "registerApp " + appId);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(EXTRA_RESP_TYPE)) {
                return false;
            }
            int type = extras.getInt(EXTRA_RESP_TYPE, 0);
            BaseResp resp;
            if (type == 1) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = extras.getString(EXTRA_RESP_CODE);
                resp = auth;
            } else if (type == 2) {
                resp = new SendMessageToWX.Resp();
            } else {
                Log.w(TAG, "handleIntent: unknown reply type " + type);
                return false;
            }
            resp.errCode = extras.getInt(EXTRA_RESP_ERR_CODE, 0);
            resp.errStr = extras.getString(EXTRA_RESP_ERR_STR);
            Log.i(TAG, "handleIntent: reply type " + type + " errCode " + resp.errCode);
            if (handler != null) {
                handler.onResp(resp);
            }
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null) {
                Log.w(TAG, "sendReq: no request");
                return false;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("sendReq (WeChat app absent, not sent) appId=").append(appId)
                    .append(" type=").append(req.getType())
                    .append(" transaction=").append(req.transaction);
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                sb.append(" scope=").append(auth.scope).append(" state=").append(auth.state);
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                sb.append(" scene=").append(share.scene);
                WXMediaMessage message = share.message;
                if (message != null) {
                    sb.append(" title=").append(message.title)
                            .append(" description=").append(message.description)
                            .append(" url=").append(message.mediaObject == null
                                    ? null : message.mediaObject.webpageUrl);
                }
            }
            Log.i(TAG, sb.toString());
            return false;
        }
    }
}
