/*
 * Covers the messages between the game and MainActivity once startGame has the engine running:
 * battery level, login, share, payment and opening a web page. Commands from the game go in
 * through the handler's onGameMessage as JSON, and what the app sends back is read from the
 * engine's log with sentToGame. Replies from outside the app come in by launching the receiving
 * activity, such as WXEntryActivity or FWPayActivity, with result extras.
 */
package org.egret.java.MahjongAndroid;

import static org.egret.java.MahjongAndroid.AppHarness.sentToGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ixneza.lib.FWUtil;
import com.nordetia.jubaosdk.shell.FWPayActivity;
import com.ralneza.lyjhmj.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the game asks of the app and what the app sends the game. */
@RunWith(RobolectricTestRunner.class)
public class GameMessagesTest {
    @Rule
    public final AppHarness h = new AppHarness();
    /**
     * The handler startGame returns; tests feed it JSON commands as the game would.
     */
    private EgretGameEngine.GameMessageHandler game;

    @Before
    public void setUp() {
        game = h.startGame();
    }

    private MainActivity main() {
        // The engine view's context is the MainActivity that startGame launched.
        return (MainActivity) Constants.gameEngine.getView().getContext();
    }

    private void battery(int level) {
        // With EXTRA_SCALE 200, level 100 is reported as 50 and level 120 as 60, so the sent value
        // is level × 100 / scale.
        h.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 200));
        // Idling the main looper delivers the broadcast before the test reads the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryReportsAChangedLevelAtMostOnceASecond() throws Exception {
        battery(100);
        assertEquals(List.of("{\"cmd\":\"battery\",\"code\":0,\"data\":{\"battery\":50}}"), sentToGame());
        // A new level inside the same second sends nothing.
        battery(120);
        assertEquals("within a second", 1, sentToGame().size());
        Thread.sleep(1100);
        // Over a second later an unchanged level still sends nothing, so a report needs both a
        // changed level and a second's gap.
        battery(100);
        assertEquals("level unchanged", 1, sentToGame().size());
        Thread.sleep(1100);
        battery(120);
        assertEquals("{\"cmd\":\"battery\",\"code\":0,\"data\":{\"battery\":60}}", sentToGame().get(1));
    }

    private WXEntryActivity reply(int type, int errCode) {
        // Response type 1 is a login reply and 2 a share reply in these tests; errCode is the
        // result and "auth-7" the code a login passes on.
        return h.launch(WXEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_RESP_TYPE, type)
                .putExtra(WXAPIFactory.EXTRA_RESP_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_RESP_CODE, "auth-7"));
    }

    @Test
    public void weChatLoginSendsTheAuthCodeToTheGame() throws Exception {
        Constants.APP_ID = "wx1";
        Constants.PLAT_ID = 3;
        game.onGameMessage("{\"cmd\":\"login\"}");
        String request = AppHarness.lastLog("WXAPI");
        // The login request uses Constants.APP_ID as its appId and asks for scope snsapi_userinfo.
        assertTrue(request, request.contains("appId=wx1 type=1") && request.contains("scope=snsapi_userinfo"));

        WXEntryActivity entry = reply(1, 0);
        // platid in the reply is Constants.PLAT_ID, 3, and session is the auth code from the
        // reply.
        assertEquals(List.of("{\"cmd\":\"login\",\"code\":0,\"data\":{\"platid\":3,\"session\":\"auth-7\"}}"), sentToGame());
        assertTrue(entry.isFinishing());
        // Error codes -4 and -2 still finish the entry activity but send the game nothing.
        assertTrue(reply(1, -4).isFinishing());
        assertTrue(reply(1, -2).isFinishing());
        assertEquals("denied and cancelled send nothing", 1, sentToGame().size());
    }

    @Test
    public void weChatShareSendsTheShareResultToTheGame() throws Exception {
        game.onGameMessage("{\"cmd\":\"share\",\"data\":{\"url\":\"http://example.com/room/5\",\"title\":\"Room 5\","
                + "\"description\":\"Join\",\"scene\":1}}");
        String request = AppHarness.lastLog("WXAPI");
        assertTrue(request, request.contains("type=2") && request.contains("scene=1 title=Room 5 description=Join url=http://example.com/room/5"));

        List<Integer> codes = new ArrayList<>();
        // Each share reply sends one message, so codes.size() indexes the one just sent; errCodes
        // 0, -2 and -4 become codes 0, 1 and 2, and -3 sends a message without a code, read here
        // as -1.
        for (int errCode : new int[] {0, -2, -4, -3}) {
            assertTrue(reply(2, errCode).isFinishing());
            JSONObject sent = new JSONObject(sentToGame().get(codes.size()));
            assertEquals("share", sent.getString("cmd"));
            assertEquals("", sent.getString("data"));
            codes.add(sent.optInt("code", -1));
        }
        assertEquals("an unknown error sends no code", List.of(0, 1, 2, -1), codes);
    }

    @Test
    public void paymentResultIsShown() throws Exception {
        game.onGameMessage("{\"cmd\":\"pay\",\"data\":{\"uid\":\"u1\",\"productName\":\"Gems\",\"orderId\":\"o9\",\"price\":\"6\"}}");
        // The pay command starts the pay screen for a result with request code 8031.
        ShadowActivity.IntentForResult pay = shadowOf(main()).getNextStartedActivityForResult();
        assertEquals(8031, pay.requestCode);
        FWPayActivity screen = h.launch(FWPayActivity.class, pay.intent);
        assertTrue(AppHarness.lastLog("FWPayActivity").contains("o9"));
        // The pay screen's result goes back to MainActivity, which shows the failure text in an
        // alert.
        shadowOf(main()).receiveResult(pay.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void paymentCallbackCodes() {
        // callback returns text only for request 8031 with result 8032 and code "0" or "2"; any
        // other code or pair gives "".
        assertEquals("支付成功", FWUtil.callback(8031, 8032, new Intent().putExtra("code", "0")));
        assertEquals("支付取消", FWUtil.callback(8031, 8032, new Intent().putExtra("code", "2")));
        assertEquals("", FWUtil.callback(8031, 8032, new Intent().putExtra("code", "9")));
        assertEquals("", FWUtil.callback(8031, 1, new Intent().putExtra("code", "0")));
        assertEquals("", FWUtil.callback(1, 8032, new Intent().putExtra("code", "0")));
    }

    @Test
    public void webPageOpensSizedInTheGamesOrientationWithACloseButton() throws Exception {
        game.onGameMessage("{\"cmd\":\"openWeb\",\"data\":{\"webUrl\":\"http://example.com/notice\",\"webWidth\":400,\"webHeight\":300}}");
        // exitGame starts no activity, so the single started intent is the web page's.
        game.onGameMessage("{\"cmd\":\"exitGame\"}");
        Intent intent = shadowOf(main()).getNextStartedActivity();
        assertEquals(main().getResources().getConfiguration().orientation, intent.getIntExtra("orientation", 0));
        assertEquals("only openWeb has a native side", null, shadowOf(main()).getNextStartedActivity());

        // Overriding orientation with 2, Configuration.ORIENTATION_LANDSCAPE, makes the activity
        // ask for landscape.
        WebViewActivity web = h.launch(WebViewActivity.class, intent.putExtra("orientation", 2));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.getRequestedOrientation());
        // The activity's layout is a RelativeLayout with the WebView as first child and the close
        // button as second.
        RelativeLayout page = (RelativeLayout) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) page.getChildAt(0);
        // The WebView's size is webWidth by webHeight from the command, 400 by 300.
        assertEquals(400, webView.getLayoutParams().width);
        assertEquals(300, webView.getLayoutParams().height);
        assertEquals("http://example.com/notice", shadowOf(webView).getLastLoadedUrl());
        ((ImageButton) page.getChildAt(1)).performClick();
        assertTrue(web.isFinishing());
    }
}
