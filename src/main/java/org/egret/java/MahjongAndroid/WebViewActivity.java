/*
 * Shows the page named by "webUrl" inside the JSON "data" extra in a WebView, with a close button
 * at its top-right corner. If "webWidth" and "webHeight" are both nonzero, the WebView gets that
 * size and is centred on the screen; otherwise it takes the screen size. An optional "orientation"
 * extra locks the screen to landscape or portrait. finish loads a blank page before closing.
 */
package org.egret.java.MahjongAndroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.egret.java.MahjongAndroid.utils.ResUtils;
import org.egret.java.MahjongAndroid.utils.SystemUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity{
	public static final String TAG = "WebViewActivity";
	private WebView mWebView;
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The default of -1 matches neither constant, so the orientation is left unchanged.
		int ori = intent.getIntExtra("orientation", -1);
		if (ori == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}


		RelativeLayout rl = new RelativeLayout(SystemUtils.getContext());


		JSONObject jsObj = new JSONObject();
		int web_h= 0;
		int web_w = 0;
		setContentView(rl);
		WindowManager wm = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		int scree_width = metric.widthPixels;// 获取屏幕分辨率宽度
		int scree_height = metric.heightPixels;
		mWebView = new WebView(SystemUtils.getContext());
		rl.addView(mWebView);
		try {
			// If "data" is missing or not valid JSON, the catch leaves jsObj empty and both sizes
			// at 0. Later, getString("webUrl") then throws, so no page loads.
			jsObj = new JSONObject(intent.getStringExtra("data"));
			web_h = jsObj.optInt("webHeight");
			web_w = jsObj.optInt("webWidth");
			// Both sizes must be nonzero for the centred box. For example, on a 1920x1080 screen a
			// 1200x800 page gets X = (1920-1200)/2 = 360 and Y = (1080-800)/2 = 140.
			if(web_h!=0&&web_w!=0){
				//左右
				mWebView.setX((scree_width - web_w)/2);
				//上下
				mWebView.setY((scree_height - web_h)/2);
				RelativeLayout.LayoutParams fl_lp = new RelativeLayout.LayoutParams(web_w, web_h);
				mWebView.setLayoutParams(fl_lp);
			}else{
				RelativeLayout.LayoutParams fl_lp = new RelativeLayout.LayoutParams(scree_width, scree_height);
				mWebView.setLayoutParams(fl_lp);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageButton imgBtn = new ImageButton(SystemUtils.getContext());
		imgBtn.setImageDrawable(getResources().getDrawable(ResUtils.getIdByName(this,"drawable","cbtn")));
		rl.addView(imgBtn);
		// Measuring with UNSPECIFIED gives the button's natural size now, before any layout pass
		// has set its real width.
		int w = View.MeasureSpec.makeMeasureSpec(0,	View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,	View.MeasureSpec.UNSPECIFIED);
		imgBtn.measure(w, h);// 对view进行测量
		int btnw = imgBtn.getMeasuredWidth();// 获取试图的宽度
		// Puts the button's right edge on the box's right edge: with the numbers above, X = 360 +
		// 1200 - btnw and Y = 140. Otherwise it sits at the screen's right edge at Y 0.
		if(web_h!=0){
			imgBtn.setX(mWebView.getX()+web_w-btnw);
			imgBtn.setY((scree_height - web_h)/2);
		}else{
			imgBtn.setX(scree_width-btnw);
		}
		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		try {

			mWebView.loadUrl(jsObj.getString("webUrl"));
			// Returning true after loadUrl keeps every followed link inside this WebView instead
			// of opening another app.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void finish() {
		try {
			if (mWebView != null) {
				// Replacing the page with about:blank unloads the current page, so its scripts and
				// media stop before the activity closes.
				mWebView.loadUrl("about:blank");
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		super.finish();
	}

}
