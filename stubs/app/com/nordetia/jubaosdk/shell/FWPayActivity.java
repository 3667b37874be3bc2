/* Stand-in for the payment SDK's pay screen (com.nordetia.jubaosdk.shell), which can't be had here:
 * it takes no payment, so it logs the order and at once answers unpaid (code "1"). */
package com.nordetia.jubaosdk.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class FWPayActivity extends Activity {
    private static final String TAG = "FWPayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent given = getIntent();
        Log.i(TAG, "order appId=" + given.getStringExtra(FWPay.EXTRA_APP_ID)
                + " amount=" + given.getStringExtra(FWPay.EXTRA_AMOUNT)
                + " goodsName=" + given.getStringExtra(FWPay.EXTRA_GOODS_NAME)
                + " payId=" + given.getStringExtra(FWPay.EXTRA_PAY_ID)
                + " playerId=" + given.getStringExtra(FWPay.EXTRA_PLAYER_ID));
        Intent data = new Intent();
        data.putExtra("code", "1");
        data.putExtra("message", "No payment was made: payment is not available in this build");
        setResult(FWPay.RESULT_CODE, data);
        finish();
    }
}
