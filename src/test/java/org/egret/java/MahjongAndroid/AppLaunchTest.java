/*
 * Drives the app from a tap on its icon through config fetch, hot-update package, loading dialogs,
 * config-failure retries and an APK update, each test against the AppHarness server and a fresh
 * temporary root. A test launches MainActivity or VersionUpdateActivity, then pumps started
 * services and the main looper with idleUntil until a condition holds. It then checks Constants
 * fields, files under the app's files dir, SPUtil values and the requests the server logged. Tests
 * that want the later-launch path call relaunchLater before launching, since only the first
 * onCreate sees a first install.
 */
package org.egret.java.MahjongAndroid;

import static org.egret.java.MahjongAndroid.AppHarness.CODE_ZIP;
import static org.egret.java.MahjongAndroid.AppHarness.UPDATE_URL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.fenberix.video.activity.TroopsApplication;
import com.ralneza.lyjhmj.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.egret.java.MahjongAndroid.ui.LoadingAnimDialog;
import org.egret.java.MahjongAndroid.ui.LoadingDefaultDialog;
import org.egret.java.MahjongAndroid.ui.VersionUpdateDialog;
import org.egret.java.MahjongAndroid.update.UpdateService;
import org.egret.java.MahjongAndroid.utils.BugUtils;
import org.egret.java.MahjongAndroid.utils.SPUtil;
import org.egret.java.MahjongAndroid.utils.SystemUtils;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The app as a tap on its icon starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    /**
     * The rule starts the server and resets the Constants fields before each test, and stops
     * launched activities and the server after, so tests don't see each other's state.
     */
    @Rule
    public final AppHarness h = new AppHarness();

    /**
     * Reads a file under the app's files dir as UTF-8 text; a missing file throws and fails the
     * test.
     */
    private String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(h.app.getFilesDir(), name).toPath()), "UTF-8");
    }

    /**
     * Checks what TroopsApplication's onCreate did before any activity runs: crash handler,
     * context, the FWPay init log, the first-install flags and the first queued service start.
     */
    @Test
    public void startUpSetsUpThenFetchesConfigOnFirstLaunchAndRunsLocalPackageLater() {
        // crashHandler is the default handler captured before the rule cleared it, so this shows
        // the app installed BugUtils.
        assertTrue(h.crashHandler instanceof BugUtils);
        assertSame(h.app, SystemUtils.getContext());
        assertEquals("init appId=fw_app_0001", AppHarness.lastLog("FWPay"));
        assertTrue(AppHarness.lastLog("Session").contains("com.ralneza.lyjhmj"));
        assertTrue(TroopsApplication.isFirstInstall);
        // The first launch reports isFirstInstall true and also clears the stored flag, which is
        // what lets the next onCreate take the later-launch path.
        assertFalse(SPUtil.getIsFirstInstalled(h.app));
        // getNextStartedService only takes the queued intent off the list without running it, so
        // no request reaches the server here.
        assertEquals(UpdateService.ACTION_GET_CONFIG, shadowOf(h.app).getNextStartedService().getAction());

        // relaunchLater clears the queued starts first, so the next started service is the one
        // from the second onCreate.
        h.relaunchLater();
        assertFalse(TroopsApplication.isFirstInstall);
        assertEquals(UpdateService.ACTION_LOCAL_EGRET, shadowOf(h.app).getNextStartedService().getAction());
    }

    @Test
    public void firstLaunchAppliesTheBundleOverridesAndStartsTheHotUpdatedGame() throws Exception {
        // The extra entry is keyed by the bundle id that SystemUtils.getBundleId returns, and its
        // zoneid and weixin fields override those in "default", while platid and hot stay from
        // "default": PLAT_ID 1 but ZONE_ID 2, APP_ID wx2 and SHOP_ID m2.
        h.serveConfig(1, ",\"lyjhmj_1.0\":{\"zoneid\":2,\"weixin\":{\"appid\":\"wx2\",\"mch_id\":\"m2\"}}");
        h.serve("lyjhmj/code.zip", AppHarness.zip("index.html", "game v2"));
        h.launch(MainActivity.class, null);

        // The game view exists only once the whole service chain, from config fetch to unpacking,
        // has finished; the 20 s limit bounds that wait.
        assertTrue(h.idleUntil(() -> Constants.gameEngine.getView() != null, 20000));
        assertEquals(1, Constants.PLAT_ID);
        assertEquals(2, Constants.ZONE_ID);
        assertEquals("wx2", Constants.APP_ID);
        assertEquals("m2", Constants.SHOP_ID);
        assertEquals(1, Constants.HOT);
        // CONFIG_URL is the code config URL with a "?v=" query added, not the bare URL from the
        // config.
        assertTrue(Constants.CONFIG_URL.startsWith(AppHarness.CODE_CONFIG + "?v="));
        assertEquals("lyjhmj", Constants.BUNDLE_DATA.getString("gameid"));
        // The config.json saved to the files dir holds the merged "default" entry, so zoneid is
        // already the overridden 2.
        assertEquals(2, new JSONObject(file("config.json")).getJSONObject("default").getInt("zoneid"));
        assertEquals("game v2", file("egret/local/game/index.html"));
        assertEquals(CODE_ZIP, SPUtil.getLastCodeUrl(h.app));
        assertEquals(UPDATE_URL, SPUtil.getLastResUrl(h.app));
        // The first request the server logged is the remote config with a "?v=" query, so it is
        // fetched before the code config and the zip.
        assertTrue(h.server.requests().get(0).startsWith("GET http://config-host.example/lyjhmj/remote_config.json?v="));
        // The engine's last log line carries its start options; gameId, updateUrl and gameRoot tie
        // the run to the package unpacked under egret/local/game.
        String options = AppHarness.lastLog("EgretGameEngine");
        assertTrue(options, options.contains("gameId=local") && options.contains("updateUrl=" + UPDATE_URL)
                && options.contains("gameRoot=" + h.app.getFilesDir() + "/egret/local/game"));
    }

    /**
     * A later launch needs no network: config.json is copied from the packaged asset and the
     * engine runs the asset zip, lyjhmj.zip.
     */
    @Test
    public void laterLaunchCopiesTheAssetConfigAndRunsTheAssetPackage() throws Exception {
        h.relaunchLater();
        h.launch(MainActivity.class, null);

        assertTrue(h.idleUntil(() -> Constants.gameEngine.getView() != null, 10000));
        assertEquals("lyjhmj", new JSONObject(file("config.json")).getJSONObject("default").getString("gameid"));
        assertEquals("wx_app_0001", Constants.APP_ID);
        assertTrue(AppHarness.lastLog("EgretGameEngine").contains("codeUrl=lyjhmj.zip"));
        // No request reached the server at all, so this path never fetches.
        assertTrue(h.server.requests().isEmpty());
    }

    @Test
    public void loadingDialogClosesOnceTheGameIsUpAndTheDialogSaidFinished() throws Exception {
        MainActivity main = h.launch(MainActivity.class, null);
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro instanceof LoadingAnimDialog && intro.isShowing());
        // startGame posts the sticky update result that MainActivity waits for, and the engine's
        // view lands in the first activity's container.
        h.startGame();
        ViewGroup container = main.findViewById(R.id.rl_container);
        assertSame(Constants.gameEngine.getView(), container.getChildAt(0));
        // The engine view here is a TextView whose text includes the code URL from the event,
        // "code.zip".
        assertTrue(((TextView) container.getChildAt(0)).getText().toString().contains("code.zip"));
        // The game being up is not enough: the intro dialog stays until its own animation has
        // finished as well.
        assertTrue(intro.isShowing());
        // drawAnimations always returns true, so the wait really ends on !intro.isShowing(); it
        // sits first so the animations advance on every round.
        assertTrue(h.idleUntil(() -> drawAnimations(intro.getWindow().getDecorView()) && !intro.isShowing(), 15000));

        h.relaunchLater();
        h.launch(MainActivity.class, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDefaultDialog);
        // A condition that never holds just idles for 500 ms, giving the dialog a chance to close
        // early.
        h.idleUntil(() -> false, 500);
        assertTrue("closes only when the game is up too", loading.isShowing());
        assertTrue(h.idleUntil(() -> !loading.isShowing(), 15000));
    }

    /** What drawing a frame does to the views' animations: Robolectric draws no dialog frames. */
    private static boolean drawAnimations(View view) {
        // Only a visible view's animation is stepped, to the animation clock's current time, as a
        // draw pass would; the Transformation result is thrown away, since only the animation's
        // own progress matters.
        Animation animation = view.getAnimation();
        if (animation != null && view.getVisibility() == View.VISIBLE) {
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        // The instanceof check runs each pass, so a leaf view ends the loop at once and the walk
        // covers the whole tree depth first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            drawAnimations(((ViewGroup) view).getChildAt(i));
        }
        // Always true so the call can lead an && in an idleUntil condition without deciding it.
        return true;
    }

    /**
     * Nothing is served, so every config request fails: the app tries three hosts in turn, then
     * shows the net_error alert, and OK starts the same three again.
     */
    @Test
    public void configFailureTriesTheNextHostsThenAsksAndTriesAgainOnOk() throws Exception {
        h.launch(MainActivity.class, null);
        assertTrue(h.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(h.app.getString(R.string.net_error), shadowOf(dialog).getMessage().toString());
        // The try order is the named host first, then the two address hosts.
        assertEquals(List.of("config-host.example", "203.0.113.10", "203.0.113.11"), hosts());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends when a new alert replaces the first, which happens only after the second
        // round has failed too.
        assertTrue(h.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog, 10000));
        assertEquals(List.of("config-host.example", "203.0.113.10", "203.0.113.11",
                "config-host.example", "203.0.113.10", "203.0.113.11"), hosts());
    }

    private List<String> hosts() {
        List<String> hosts = new ArrayList<>();
        for (String request : h.server.requests()) {
            hosts.add(request.split("/")[2]);
        }
        return hosts;
    }

    /**
     * A config whose androidVersion has VersionCode 2, above the installed 1, sends MainActivity
     * to VersionUpdateActivity instead of the game; accepting there downloads the APK with
     * progress and opens the installer.
     */
    @Test
    public void newerAppVersionIsDownloadedWithProgressAndOpensTheInstaller() throws Exception {
        String apkUrl = "http://config-host.example/lyjhmj/lyjhmj-2.0.apk";
        h.serveConfig(0, ",\"androidVersion\":{\"VersionCode\":2,\"VersionName\":\"2.0\",\"app_down_Url\":\"" + apkUrl + "\"}");
        // 300 KiB of zeros: 307200 / 1048576 is 0.29296…, shown as ".29", which gives ".29/.29M"
        // once the download is complete.
        byte[] apk = new byte[300 * 1024];
        h.serve("lyjhmj/lyjhmj-2.0.apk", apk);
        MainActivity main = h.launch(MainActivity.class, null);
        assertTrue(h.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals("1.0", ask.getStringExtra("version"));
        assertEquals("2.0", ask.getStringExtra("newVersion"));
        assertEquals(apkUrl, ask.getStringExtra("downUrl"));
        assertFalse("no game before the update", Constants.gameEngine.getView() != null);

        VersionUpdateActivity update = h.launch(VersionUpdateActivity.class, ask);
        // In this dialog the negative button is the one that goes on to the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(h.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog, 5000));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(h.idleUntil(() -> shadowOf(update).peekNextStartedActivity() != null, 10000));
        assertEquals(".29/.29M", ((TextView) progress.findViewById(R.id.tv_download_all)).getText().toString());
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent's data path points at the saved file, whose bytes match exactly
        // what the server sent.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    /**
     * A URL the server has no file for makes the download fail: the dialog's content text turns to
     * the failure message and no installer starts.
     */
    @Test
    public void apkDownloadFailureShowsItsMessage() throws Exception {
        // Dropping the queued start-up service keeps idleUntil from also running the config fetch
        // during the wait.
        shadowOf(h.app).clearStartedServices();
        Intent ask = new Intent().putExtra("version", "1.0").putExtra("newVersion", "2.0")
                .putExtra("downUrl", "http://config-host.example/missing.apk");
        VersionUpdateActivity update = h.launch(VersionUpdateActivity.class, ask);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(h.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog, 5000));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(h.idleUntil(() -> content.getText().toString().startsWith("更新失败"), 10000));
        assertTrue(shadowOf(update).peekNextStartedActivity() == null);
    }
}
