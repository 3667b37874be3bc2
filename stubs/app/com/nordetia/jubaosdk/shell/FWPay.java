/* Stand-in for the payment SDK's entry point (com.nordetia.jubaosdk.shell), which can't be had here:
 * keeps the app id and opens the stand-in pay screen (FWPayActivity), which always answers unpaid. */
package com.nordetia.jubaosdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class FWPay {
    private static final String TAG = "FWPay";

    /** Request code the pay screen is started with. */
    static final int REQUEST_CODE = 8031;
    /** Result code the pay screen answers with. */
    static final int RESULT_CODE = 8032;

    static final String EXTRA_APP_ID = "fw_app_id";
    static final String EXTRA_AMOUNT = "fw_amount";
    static final String EXTRA_GOODS_NAME = "fw_goods_name";
    static final String EXTRA_PAY_ID = "fw_pay_id";
    static final String EXTRA_PLAYER_ID = "fw_player_id";

    private static String appId;

    private FWPay() {
    }

    public static void init(Context context, String appId) {
        FWPay.appId = appId;
        Log.i(TAG, "init appId=" + appId);
    }

    public static void pay(Activity activity, PayOrder order) {
        Intent intent = new Intent(activity, FWPayActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_AMOUNT, order.amount);
        intent.putExtra(EXTRA_GOODS_NAME, order.goodsName);
        intent.putExtra(EXTRA_PAY_ID, order.payId);
        intent.putExtra(EXTRA_PLAYER_ID, order.playerId);
        Log.i(TAG, "pay appId=" + appId + " " + order);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
