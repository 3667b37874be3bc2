/*
 * Listens for battery-change broadcasts and handles at most one per second. It turns each one into
 * a whole percentage and pushes it to the JS side through the shared game engine. A push happens
 * only when the value differs from the one cached in Constants.battery.
 */
package org.egret.java.MahjongAndroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryChangeReceiver extends BroadcastReceiver{
	private static final String TAG = "BatteryChangeReceiver";
	private long timeGap = 1000;
	private long timeOld = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			long now = System.currentTimeMillis();
			// timeOld starts at 0, so the first broadcast always passes. Broadcasts within 1000 ms
			// of the last accepted one are dropped and never replayed.
			if((now -timeOld) > timeGap){  
				timeOld = now;
				int current = intent.getIntExtra("level", 0);
				int total = intent.getIntExtra("scale", 100);
				// Integer percentage: level 37 with scale 50 gives 3700/50 = 74. A missing scale
				// defaults to 100, so the level is then taken as the percentage.
				int battery =  current*100/total;
				if(battery != Constants.battery){
					Constants.battery = battery;
					// Builds {"cmd":"battery","code":0,"data":{"battery":N}} for the JS side.
					JSONObject msg = new JSONObject();
					JSONObject objData = new JSONObject();
					try {
						msg.put("cmd", "battery");
						objData.put("battery", Constants.battery);
						msg.put("code", 0);
						msg.put("data", objData);
					} catch (JSONException e) {
						Log.e(TAG, "" , e);
					}
					Log.e(TAG, msg.toString());
					Constants.gameEngine.callEgretInterface("sendToJs", msg.toString());
				}
			}

		}
	}

}
