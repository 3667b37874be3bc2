/*
 * Drives UpdateService under Robolectric and checks its custom and Egret hot updates, the rotation
 * of config hosts and the reading of configs. The checks are made on what the service posts to
 * EventBus, what it saves through SPUtil, what it writes into Constants and which requests reach
 * the harness's server. Each test serves files, starts the service with an action, then waits for
 * a sticky UpdateResultEvent or GetRemoteConfigFailEvent.
 */
package org.egret.java.MahjongAndroid;

import static org.egret.java.MahjongAndroid.AppHarness.CODE_ZIP;
import static org.egret.java.MahjongAndroid.AppHarness.UPDATE_URL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.egret.java.MahjongAndroid.update.UpdateService;
import org.egret.java.MahjongAndroid.update.events.GetRemoteConfigFailEvent;
import org.egret.java.MahjongAndroid.update.events.UpdateResultEvent;
import org.egret.java.MahjongAndroid.utils.SPUtil;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The custom and Egret hot updates, and the config and update rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * A JUnit rule, so the harness wraps each test; h.app, h.server, serve and idleUntil all come
     * from it.
     */
    @Rule
    public final AppHarness h = new AppHarness();

    private <T> T sticky(Class<T> type) throws Exception {
        // Fails with the event's class name if no such sticky event turns up within 10 seconds of
        // idling; removing it afterwards means a later wait in the same test can only be met by a
        // newer event.
        assertTrue(type.getSimpleName(), h.idleUntil(() -> EventBus.getDefault().getStickyEvent(type) != null, 10000));
        return EventBus.getDefault().removeStickyEvent(type);
    }

    /** Starts the service as its own startUpdateService does. */
    private UpdateResultEvent update(String action, String codeUrl) throws Exception {
        shadowOf(h.app).clearStartedServices();
        Bundle bundle = new Bundle();
        bundle.putString(UpdateService.KEY_GAME_ID, "local");
        bundle.putString(UpdateService.KEY_URL_CODE, codeUrl);
        bundle.putString(UpdateService.KEY_URL_UPDATE, UPDATE_URL);
        // Game id "local" is why the unzipped code is looked for under egret/local below.
        h.app.startService(new Intent(h.app, UpdateService.class).setAction(action).putExtra(UpdateService.NAME_BUNDLE, bundle));
        return sticky(UpdateResultEvent.class);
    }

    @Test
    public void customHotUpdateUnzipsTheCodeOnceAndRemembersItsUrls() throws Exception {
        h.serve("lyjhmj/code.zip", AppHarness.zip("main.js", "v2"));
        UpdateResultEvent event = update(UpdateService.ACTION_UPDATE_CUSTOM, CODE_ZIP);
        assertEquals("local", event.gameId);
        // A successful custom update reports an empty code URL but keeps the update URL.
        assertEquals("", event.codeUrl);
        assertEquals(UPDATE_URL, event.updateUrl);
        assertTrue(new File(h.app.getFilesDir(), "egret/local/game/main.js").isFile());
        assertEquals(CODE_ZIP, SPUtil.getLastCodeUrl(h.app));
        assertEquals(UPDATE_URL, SPUtil.getLastResUrl(h.app));

        // A second run with the same code URL must reuse the applied code: the server still holds
        // the single request from the first download.
        event = update(UpdateService.ACTION_UPDATE_CUSTOM, CODE_ZIP);
        assertEquals(UPDATE_URL, event.updateUrl);
        assertEquals("applied already: not downloaded again", 1, h.server.requests().size());
    }

    @Test
    public void customHotUpdateFailuresFallBackToTheLocalPackage() throws Exception {
        // Before anything is served at the code path the update falls back to the local package,
        // lyjhmj.zip; a body that is not a zip does the same and records no last code URL.
        assertEquals("lyjhmj.zip", update(UpdateService.ACTION_UPDATE_CUSTOM, CODE_ZIP).codeUrl);
        h.serve("lyjhmj/code.zip", "not a zip");
        assertEquals("lyjhmj.zip", update(UpdateService.ACTION_UPDATE_CUSTOM, CODE_ZIP).codeUrl);
        assertEquals("", SPUtil.getLastCodeUrl(h.app));

        SPUtil.setLastCodeUrl(h.app, "http://config-host.example/lyjhmj/code_1.zip");
        // With no code URL given, the remembered one is reported and the update URL comes back
        // empty.
        UpdateResultEvent event = update(UpdateService.ACTION_UPDATE_CUSTOM, "");
        assertEquals("the last code URL", "http://config-host.example/lyjhmj/code_1.zip", event.codeUrl);
        assertEquals("", event.updateUrl);
    }

    @Test
    public void egretHotUpdatePostsItsGameIdAndUrls() throws Exception {
        // No service is started here; the event comes from the run already under way once the
        // config with hot 2 is served.
        h.serveConfig(2, "");
        UpdateResultEvent event = sticky(UpdateResultEvent.class);
        assertEquals("local", event.gameId);
        assertEquals(CODE_ZIP, event.codeUrl);
        assertEquals(UPDATE_URL, event.updateUrl);
        assertEquals(2, Constants.HOT);
    }

    @Test
    public void otherHotValuesRunTheLocalPackage() throws Exception {
        h.serveConfig(0, "");
        assertEquals("lyjhmj.zip", sticky(UpdateResultEvent.class).codeUrl);
        // Hot 0 runs the local package after exactly two server requests.
        assertEquals(2, h.server.requests().size());
    }

    @Test
    public void configHostsRotateOnEachCallAndEveryThirdFailureGivesUp() throws Exception {
        List<Boolean> retries = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Pass 0 takes the failure of the run already under way; each later pass starts one
            // more config fetch.
            if (i > 0) {
                h.app.startService(new Intent(h.app, UpdateService.class).setAction(UpdateService.ACTION_GET_CONFIG));
            }
            retries.add(sticky(GetRemoteConfigFailEvent.class).isReTry);
        }
        // Every third failure in a row gives up (isReTry false) and the fourth retries again.
        assertEquals(List.of(true, true, false, true), retries);
        List<String> hosts = new ArrayList<>();
        for (String request : h.server.requests()) {
            hosts.add(request.split("/")[2]);
        }
        // Each fetch moves to the next of the three hosts and wraps back to the first.
        assertEquals(List.of("config-host.example", "203.0.113.10", "203.0.113.11", "config-host.example"), hosts);
    }

    @Test
    public void remoteConfigErrors() throws Exception {
        h.serve("lyjhmj/remote_config.json", "");
        assertTrue("empty", sticky(GetRemoteConfigFailEvent.class).isReTry);

        // The host in KEY_CONFIG_URL is replaced: after the first failure the request goes to the
        // second host, with a ?v= query added.
        h.serve("other/config.json", "not json");
        h.app.startService(new Intent(h.app, UpdateService.class).setAction(UpdateService.ACTION_GET_CONFIG)
                .putExtra(UpdateService.KEY_CONFIG_URL, "http://config-host.example/other/config.json"));
        assertEquals("unreadable: the local config", "lyjhmj.zip", sticky(UpdateResultEvent.class).codeUrl);
        assertTrue(h.server.requests().get(1).startsWith("GET http://203.0.113.10/other/config.json?v="));

        h.serveConfig(1, "");
        // Hot 1 also fetches code_config.json; an empty one leaves the local package.
        h.serve("lyjhmj/code_config.json", "");
        h.app.startService(new Intent(h.app, UpdateService.class).setAction(UpdateService.ACTION_GET_CONFIG)
                .putExtra(UpdateService.KEY_CONFIG_URL, "http://config-host.example/lyjhmj/remote_config.json"));
        assertEquals("empty code config: the local package", "lyjhmj.zip", sticky(UpdateResultEvent.class).codeUrl);
    }

    @Test
    public void bundleOverridesTakeStringsIntegersAndObjects() throws Exception {
        shadowOf(h.app).clearStartedServices();
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // The "lyjhmj_1.0" entry is laid over "default": its string, integer and object values
        // win, its boolean hot and double platid are skipped, and "other_1.0" is not applied, so
        // ZONE_ID stays 7 rather than 8.
        service.resolvConfig(new JSONObject("{\"default\":{\"platid\":1,\"zoneid\":1,\"gameid\":\"a\",\"hot\":1,"
                + "\"weixin\":{\"appid\":\"wx1\"}},\"lyjhmj_1.0\":{\"gameid\":\"b\",\"zoneid\":7,"
                + "\"weixin\":{\"appid\":\"wx9\"},\"hot\":true,\"platid\":2.5},\"other_1.0\":{\"zoneid\":8}}"), false);
        assertEquals("b", Constants.BUNDLE_DATA.getString("gameid"));
        assertEquals(7, Constants.ZONE_ID);
        assertEquals("wx9", Constants.APP_ID);
        assertEquals("booleans are not taken", 1, Constants.HOT);
        assertEquals("nor doubles", 1, Constants.PLAT_ID);
        assertEquals("lyjhmj.zip", sticky(UpdateResultEvent.class).codeUrl);
        // Calling resolvConfig directly reaches the result without any server request.
        assertFalse(h.server.requests().size() > 0);
    }
}
