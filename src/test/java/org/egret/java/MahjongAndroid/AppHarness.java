package org.egret.java.MahjongAndroid;

import static org.robolectric.Shadows.shadowOf;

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
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the app as a device would under Robolectric: the stand-in game server on loopback behind the
 * JVM's proxy properties, each service the app starts run in one instance per class, and the main
 * looper idled with the clock moving.
 */
public class AppHarness {
    public final Application app = RuntimeEnvironment.getApplication();
    public final File root;
    public final GameServer server;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public AppHarness(File root) throws IOException {
        this.root = root;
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

    public void close() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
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
