package org.egret.java.MahjongAndroid;

import android.content.Intent;
import android.os.BatteryManager;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command (not part of the test command): starts the app in its host as a tap on
 * its icon does, with the stand-in game server serving stubs/server/www, and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static class EventPrinter {
        public void onEvent(Object event) {
            System.out.println("event: " + event.getClass().getSimpleName() + " " + event);
        }
    }

    @Test
    public void start() throws Exception {
        // Robolectric has created TroopsApplication; its UpdateService start runs below.
        AppHarness harness = new AppHarness(new File("stubs/server/www"));
        harness.before();
        try {
            EventBus.getDefault().register(new EventPrinter());
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // The device's battery broadcast, which the launcher listens to.
            harness.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
            boolean started = harness.idleUntil(() -> Constants.gameEngine.getView() != null, 30000);
            System.out.println("game started: " + started);
            System.out.println("Constants: CONFIG_URL=" + Constants.CONFIG_URL + " PLAT_ID=" + Constants.PLAT_ID
                    + " ZONE_ID=" + Constants.ZONE_ID + " APP_ID=" + Constants.APP_ID + " SHOP_ID=" + Constants.SHOP_ID
                    + " HOT=" + Constants.HOT);
            System.out.println("BUNDLE_DATA: " + Constants.BUNDLE_DATA);
            for (String request : harness.server.requests()) {
                System.out.println("server: " + request);
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretGameEngine")) {
                System.out.println("engine: " + item.msg);
            }
            main.pause().stop().destroy();
        } finally {
            harness.after();
        }
    }
}
