/*
 * Launch screen that shows a loading dialog, waits for UpdateService's sticky EventBus events and
 * then runs the Egret game engine inside rl_container. Each event is removed once handled:
 * UpdateResultEvent configures and starts the engine, ApkUpdateEvent opens VersionUpdateActivity,
 * and GetRemoteConfigFailEvent asks UpdateService again, either directly or from an error dialog's
 * button. The loading dialog closes only after the game has started and the dialog's animation
 * reports it may end; the two flags meet in closeLoadingDialog, whichever arrives last. Once the
 * game is running, its JSON messages are routed by cmd to WeChat login or share, FWUtil payment,
 * or a web page.
 */
package org.egret.java.MahjongAndroid;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.fenberix.video.activity.TroopsApplication;
import com.ixneza.lib.FWUtil;
import com.nordetia.jubaosdk.common.util.DialogUtil;
import com.ralneza.lyjhmj.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.java.MahjongAndroid.ui.BaseLoadingDialog;
import org.egret.java.MahjongAndroid.ui.LoadingAnimDialog;
import org.egret.java.MahjongAndroid.ui.LoadingDefaultDialog;
import org.egret.java.MahjongAndroid.ui.OnAnimCanFinishListener;
import org.egret.java.MahjongAndroid.update.UpdateService;
import org.egret.java.MahjongAndroid.update.events.ApkUpdateEvent;
import org.egret.java.MahjongAndroid.update.events.GetRemoteConfigFailEvent;
import org.egret.java.MahjongAndroid.update.events.UpdateResultEvent;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页: 显示加载动画, 接收 UpdateService 的结果后启动游戏, 并处理游戏发来的消息
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    private RelativeLayout rl_container;
    private BaseLoadingDialog mLoadingDialog;
    /*游戏已启动*/
    private boolean mGameStarted;
    /*加载动画可以结束*/
    private boolean mAnimFinished;
    private BatteryChangeReceiver mBatteryReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rl_container = findViewById(R.id.rl_container);

        // When TroopsApplication.isFirstInstall is set the animated dialog is used, otherwise the
        // default dialog.
        mLoadingDialog = TroopsApplication.isFirstInstall
                ? new LoadingAnimDialog(this, true) : new LoadingDefaultDialog(this, -1);
        // The animation end sets mAnimFinished and tries to close. If the game has not started
        // yet, the dialog stays open until onEventMainThread(UpdateResultEvent) tries again.
        mLoadingDialog.setOnAnimCanFinishListener(new OnAnimCanFinishListener() {
            @Override
            public void onFinished() {
                mAnimFinished = true;
                closeLoadingDialog();
            }
        });
        mLoadingDialog.show();

        mBatteryReceiver = new BatteryChangeReceiver();
        // Registered here and unregistered in onDestroy. The two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // UpdateService may post before this activity exists, so its events are sticky.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mBatteryReceiver);
        super.onDestroy();
    }

    public void onEventMainThread(UpdateResultEvent event) {
        // Removing the sticky event stops it being delivered again to a later registration, such
        // as a recreated activity, which would otherwise start the engine a second time.
        EventBus.getDefault().removeStickyEvent(event);
        Log.e(TAG, "onEventMainThread " + event);
        Map<String, String> options = new HashMap<String, String>();
        options.put("gameId", event.gameId);
        options.put("codeUrl", event.codeUrl);
        options.put("updateUrl", event.updateUrl);
        // The game root is egret/local/game under the app's internal files directory.
        options.put("gameRoot", getFilesDir().getAbsolutePath() + "/egret/local/game");
        Constants.gameEngine.setOptions(options);
        // Game messages are routed through handleGameMessage.
        Constants.gameEngine.setGameMessageHandler(new EgretGameEngine.GameMessageHandler() {
            @Override
            public void onGameMessage(String message) {
                handleGameMessage(message);
            }
        });
        Constants.gameEngine.start(this);
        rl_container.addView(Constants.gameEngine.getView());
        // The flag is set before closeLoadingDialog so that, if the animation has already ended,
        // the dialog closes now.
        mGameStarted = true;
        closeLoadingDialog();
    }

    public void onEventMainThread(ApkUpdateEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Passes the current version, the new version and the download URL. This handler leaves
        // the loading dialog open.
        Intent intent = new Intent(this, VersionUpdateActivity.class);
        intent.putExtra("version", event.version);
        intent.putExtra("newVersion", event.newVersion);
        intent.putExtra("downUrl", event.downUrl);
        startActivity(intent);
    }

    public void onEventMainThread(GetRemoteConfigFailEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // With isReTry the request is sent again at once. Otherwise the user sees the network
        // error dialog, and the request is resent only when its button is pressed.
        if (event.isReTry) {
            getRemoteConfig();
        } else {
            DialogUtil.showMessage(this, R.string.net_error, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getRemoteConfig();
                }
            });
        }
    }

    /*再次获取配置, UpdateService 会换到下一个域名*/
    private void getRemoteConfig() {
        // UpdateService reports back through one of the three events handled above.
        Intent intent = new Intent(this, UpdateService.class);
        intent.setAction(UpdateService.ACTION_GET_CONFIG);
        startService(intent);
    }

    /*游戏已启动且加载动画可以结束时关闭加载框*/
    private void closeLoadingDialog() {
        // The null check turns later calls into no-ops once the dialog has been cancelled.
        if (mGameStarted && mAnimFinished && mLoadingDialog != null) {
            // cancel() cancels the animation whose end called us, which calls us again: clear first.
            BaseLoadingDialog dialog = mLoadingDialog;
            mLoadingDialog = null;
            dialog.cancel();
        }
    }

    /**
     * 游戏发来的消息: {"cmd": …, "data": {…}}
     */
    private void handleGameMessage(String message) {
        Log.e(TAG, "game message: " + message);
        try {
            // Malformed JSON throws JSONException, which is only logged. A missing cmd becomes an
            // empty string.
            JSONObject msg = new JSONObject(message);
            String cmd = msg.optString("cmd");
            JSONObject data = msg.optJSONObject("data");
            // A missing or non-object data becomes an empty object, so the opt calls below return
            // "" or 0 instead of failing.
            if (data == null) {
                data = new JSONObject();
            }
            if (Constants.LOGIN.equals(cmd)) {
                // WeChat login asks for an auth with the snsapi_userinfo scope; this method does
                // not wait for a result.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                createWXAPI().sendReq(req);
            } else if (Constants.SHARE.equals(cmd)) {
                // Shares a web page with url, title and description taken from data, and scene
                // passed through as the WeChat target scene. Missing fields become "" or 0.
                WXMediaMessage mediaMessage = new WXMediaMessage(new WXWebpageObject(data.optString("url")));
                mediaMessage.title = data.optString("title");
                mediaMessage.description = data.optString("description");
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = mediaMessage;
                req.scene = data.optInt("scene");
                createWXAPI().sendReq(req);
            } else if (Constants.PAY.equals(cmd)) {
                // Hands the payment fields from data to FWUtil; activity results are later passed
                // to FWUtil.callback in onActivityResult.
                FWUtil.pay(this, data.optString("uid"), data.optString("productName"),
                        data.optString("orderId"), data.optString("price"));
            } else if (Constants.OPENWEB.equals(cmd)) {
                // Passes the whole data object as a JSON string, together with the current screen
                // orientation.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("data", data.toString());
                intent.putExtra("orientation", getResources().getConfiguration().orientation);
                startActivity(intent);
            } else {
                Log.e(TAG, "no native side for cmd " + cmd);
            }
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
    }

    private IWXAPI createWXAPI() {
        // A new IWXAPI is created and registered with Constants.APP_ID for each login or share
        // message.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
        return api;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to FWUtil.callback, and a non-empty message it returns is
        // shown in a dialog.
        String msg = FWUtil.callback(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(msg)) {
            DialogUtil.showMessage(this, msg, true);
        }
    }
}
