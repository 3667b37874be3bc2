/*
 * Wraps the FWPay SDK. init passes the app id through, pay builds a PayOrder from the order fields
 * and starts payment, and callback turns the payment activity result into a status text.
 */
package com.ixneza.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nordetia.jubaosdk.shell.FWPay;
import com.nordetia.jubaosdk.shell.PayOrder;

public class FWUtil {
	private static final String TAG = "FWUtil";

	public static void init(Context context, String FWAppid) {
		FWPay.init(context, FWAppid);
	}

	public static void pay(Activity context, String uid, String productName,
			String orderId, String price) {
		// Any exception while building or starting the order is logged and swallowed, so the
		// caller gets no sign of failure.
		try {

			PayOrder order = new PayOrder().setAmount(price) // 充值金额
					.setGoodsName(productName) // 商品名
					.setPayId(orderId) // 订单号
					.setPlayerId(uid); // 玩家id

			FWPay.pay(context, order);
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	public static String callback(int requestCode, int resultCode, Intent data) {
		StringBuilder msg = new StringBuilder("");
		// Only the pair 8031/8032 counts as a payment result; any other pair returns an empty
		// string.
		if (requestCode == 8031 && resultCode == 8032) {
			Log.e(TAG, "[code=" + data.getStringExtra("code") + "][message=" + data.getStringExtra("message") + "]");
			// 判断支付状态
			String payStatus = data.getStringExtra("code");
			// Codes "0", "1" and "2" map to success, failure and cancel texts; any other code or a
			// missing code returns "".
			if ("0".equals(payStatus)) {
				msg.append("支付成功");
			}else if("1".equals(payStatus)) {
				msg.append("支付失败");
			}else if("2".equals(payStatus)) {
				msg.append("支付取消");
			}
			
		
		}
		return msg.toString();
	}
}
