/*
 * Receives responses from the WeChat SDK. onCreate and onNewIntent pass the incoming intent to
 * IWXAPI.handleIntent, which dispatches to onReq or onResp. onResp turns a share or login result
 * into a JSON string, sends it to the Egret side through Constants.gameEngine's "sendToJs"
 * interface, and then closes the activity.
 */
package com.ralneza.lyjhmj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.egret.java.MahjongAndroid.Constants;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String TAG = "WXEntryActivity";
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		Boolean registered = api.registerApp(Constants.APP_ID);
		Log.e(TAG,registered.toString()+"WXEntryActivity注册appId");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the latest one, not the intent that
		// created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(TAG,"收到微信回复"+resp.errCode+",resp.getType:"+resp.getType());


		// A response of type 2 takes the share branch; every other type is handled as a login
		// result.
		if(resp.getType() == 2){//分享
			JSONObject wxMsg = new JSONObject();
			try {
				wxMsg.put("cmd","share");
				// Error codes other than these three leave "code" unset, but the message is still
				// sent with cmd and data.
				switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					Log.e(TAG,"分享被拒绝");
					wxMsg.put("code",2);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					Log.e(TAG,"取消分享");
					wxMsg.put("code",1);

					break;
				case BaseResp.ErrCode.ERR_OK:
					Log.e(TAG,"分享成功");
					wxMsg.put("code",0);
					break;
				}
				// A share message always carries empty data, e.g.
				// {"cmd":"share","code":0,"data":""} on success.
				wxMsg.put("data","");
				Log.e(TAG,wxMsg.toString());
				Constants.gameEngine.callEgretInterface("sendToJs",wxMsg.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
		// Here only ERR_OK sends anything to the game; a denial or a cancel is only logged.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.e(TAG,"用户拒绝授权");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.e(TAG,"用户取消授权登陆");
			break;
		case BaseResp.ErrCode.ERR_OK:
			// Assumes that every successful non-share response is a SendAuth.Resp carrying the
			// auth code.
			SendAuth.Resp re = (SendAuth.Resp) resp;
			Log.e(TAG,re.code);
			JSONObject msg = new JSONObject();
			JSONObject objData = new JSONObject();
			try {
				msg.put("cmd","login");
				msg.put("code",0);
				objData.put("platid",Constants.PLAT_ID);
				objData.put("session",re.code);
				// The login message nests the platform id and the auth code under data:
				// {"cmd":"login","code":0,"data":{"platid":…,"session":…}}.
				msg.put("data",objData);
				Log.e(TAG,msg.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e(TAG,msg.toString());
			Constants.gameEngine.callEgretInterface("sendToJs",msg.toString());
			break;

		}
		}
		// Runs after every response, whatever its type or result, so the activity closes after a
		// single response.
		finish();
	}
}
