package org.egret.java.MahjongAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.nordetia.jubaosdk.common.util.DialogUtil;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.java.MahjongAndroid.update.events.UpdateResultEvent;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app as a device would under Robolectric: the stand-in game server on loopback behind the
 * JVM's proxy properties, each service the app starts run in one instance per class, and the main
 * looper idled with the clock moving.
 */
public class AppHarness extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    public Application app;
    public File root;
    public GameServer server;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private int startId;
    /** The crash handler TroopsApplication installed. */
    public Thread.UncaughtExceptionHandler crashHandler;
    private SSLSocketFactory defaultSslFactory;

    /** Serves a new temporary folder. */
    public AppHarness() {
    }

    public AppHarness(File root) {
        this.root = root;
    }

    @Override
    public void before() throws IOException {
        app = RuntimeEnvironment.getApplication();
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (root == null) {
            folder.create();
            root = folder.getRoot();
        }
        // The app's crash handler would end the JVM on a reported crash.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Constants.gameEngine = new EgretGameEngine();
        Constants.BUNDLE_DATA = new JSONObject();
        Constants.CONFIG_URL = "";
        Constants.APP_ID = "";
        Constants.HOT = 0;
        Constants.PLAT_ID = 0;
        Constants.battery = 0;
        EventBus.getDefault().removeAllStickyEvents();
        server = new GameServer(root);
        int port = server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Override
    public void after() {
        DialogUtil.dismissMessage();
        DialogUtil.dismissProgress();
        for (ActivityController<?> activity : activities) {
            activity.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (defaultSslFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultSslFactory);
        }
        folder.delete();
    }

    /** The server also answers HTTPS for this host, behind the JVM's https.proxyHost/https.proxyPort. */
    public void serveHttps(String host) throws Exception {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.startHttps(host)));
        defaultSslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().getSocketFactory());
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** A later launch: TroopsApplication starts again after the first launch cleared its flag. */
    public void relaunchLater() {
        shadowOf(app).clearStartedServices();
        app.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** MainActivity gets an update result as from UpdateService; returns the game's message handler. */
    public EgretGameEngine.GameMessageHandler startGame() {
        shadowOf(app).clearStartedServices();
        EventBus.getDefault().postSticky(new UpdateResultEvent("local", "code.zip", ""));
        launch(MainActivity.class, null);
        return Constants.gameEngine.getGameMessageHandler();
    }

    /** What the app has sent the game. */
    public static List<String> sentToGame() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretGameEngine")) {
            if (item.msg.startsWith(Constants.SENDTOJS + " ")) {
                sent.add(item.msg.substring(Constants.SENDTOJS.length() + 1));
            }
        }
        return sent;
    }

    public static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    public static final String CODE_CONFIG = "http://config-host.example/lyjhmj/code_config.json";
    public static final String CODE_ZIP = "http://config-host.example/lyjhmj/code.zip";
    public static final String UPDATE_URL = "http://config-host.example/lyjhmj/update/";

    /** The remote config (PACKAGE_CONFIG's path) with this HOT and more top-level entries, and its code config. */
    public void serveConfig(int hot, String more) throws IOException {
        serve("lyjhmj/remote_config.json", "{\"default\":{\"config_url\":\"" + CODE_CONFIG + "\",\"platid\":1,"
                + "\"zoneid\":1,\"gameid\":\"lyjhmj\",\"hot\":" + hot + ",\"weixin\":{\"appid\":\"wx1\",\"mch_id\":\"m1\"}}"
                + more + "}");
        serve("lyjhmj/code_config.json", "{\"code_url\":\"" + CODE_ZIP + "\",\"update_url\":\"" + UPDATE_URL + "\"}");
    }

    /** Writes a file the server serves at this path. */
    public File serve(String path, byte[] content) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    public File serve(String path, String content) throws IOException {
        return serve(path, content.getBytes(StandardCharsets.UTF_8));
    }

    /** A zip holding one entry with this name and text. */
    public static byte[] zip(String entry, String text) throws IOException {
        File file = File.createTempFile("game", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Files.readAllBytes(file.toPath());
    }

    /** Runs every service start the app asked for, as the device would. */
    @SuppressWarnings("unchecked")
    public void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    public <T extends Service> T service(Class<T> type) {
        return type.cast(services.get(type.getName()).get());
    }

    /** Runs services and the main looper, the clock moving, until done() or the time limit. */
    public boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
