/*
 * Holds static state for the native side of the game. This covers the command names exchanged with
 * the JS layer, one shared EgretGameEngine created when the class loads, URLs and ids written at
 * runtime, and the last battery percentage. It also has a blocking HTTP GET helper that parses the
 * response body as JSON. All state is static and mutable, so any code in the process that writes a
 * field changes what every later reader sees.
 */
package org.egret.java.MahjongAndroid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONObject;

public class Constants {
	//原生与js端的交互
	public final static String SENDTOJS = "sendToJs";
	public final static String INIT = "init";
	public final static String GETCONFIG = "getConfig";
	public final static String LOCATIONINFO = "locationInfo";
	public final static String CALL_STATE = "callState";
	public final static String NET_STATE = "netState";
	public final static String HOTUPDATE = "hotUpdate";
	public final static String PICK_PHOTO = "pickPhoto";
	public final static String EXITGAME = "exitGame";
	public final static String LOGIN = "login";
	public final static String NATIVECOPY = "nativeCopy";
	public final static String PAY = "pay";
	public final static String PAY_PMD = "pay_pmd";
	public final static String RESTART = "restart";
	public final static String RECORD_INIT = "recordInit";
	public final static String RECORD_START = "recordStart";
	public final static String RECORD_STOP = "recordStop";
	public final static String RECORD_PLAY = "recordPlay";
	public final static String RECORD_PLAY_STOP = "recordPlayStop";
	public final static String GETNATIVEBOARD = "getNativeBoard";
	public final static String SHARE = "share";
	public final static String OPENWEB = "openWeb";
	public final static String UPDATE_CFG = "updateCfg";
	public final static String BATTERY = "battery";
	
	//初始化EgretGameEngine
	public static EgretGameEngine gameEngine = new EgretGameEngine();
	//js配置地址
	public static String CONFIG_URL = "";
	//code地址
	public static String CODE_URL = "";
	//res地址
	public static String RES_URL = "";
	//电量
	public static int battery = 0;

    public static String APP_ID = "";
    public static String SHOP_ID = "";

	//热更新开关
	public static int HOT = 0;

	//平台id
	public static int PLAT_ID = 0;

	//区服id
	public static int ZONE_ID = 0;
	
	//bundle 数据
	public static JSONObject BUNDLE_DATA = new JSONObject();

	/**
	 * http 请求
	 * @param httpUrl
	 * @return json
	 */
	public static JSONObject httpRequest(String httpUrl)
	{
		InputStream inputStream = null;
		String result = "";
		HttpGet mHttpGet = new HttpGet(httpUrl + "?v=" + System.currentTimeMillis() / 1000);
		// A new client is created for each call and shut down in the finally block, so no
		// connections are shared between calls.
		HttpClient mHttpClient = new DefaultHttpClient();
		JSONObject json = null;
		try {
			// Blocks until the response arrives, so this must not run on Android's main thread.
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();
			inputStream = mHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			// readLine strips line breaks, so the lines are joined with no newline between them.
			// This is harmless for JSON.
			while((line = bufferedReader.readLine()) != null)
			{
				result += line;
			}
			// A network failure or a body that is not a JSON object lands in the catch below,
			// leaving json null, so callers must check for null.
			json = new JSONObject(result);

		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(inputStream != null)
			{
				try{
					inputStream.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			// Runs even on failure, closing the connections this call's client opened.
			mHttpClient.getConnectionManager().shutdown();
		}

		return json;
	}
}
