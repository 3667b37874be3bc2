/*
 * Calls the bundled SDK classes and the app's helpers directly against a bare Activity launched in
 * setUp: the share popup, SyncJSONCall, MD5Utils, AESCryptUtils, DialogUtil,
 * Constants.httpRequest, SystemUtils, SPUtil and ConfigUtil. Network calls reach the AppHarness
 * server through its proxy properties. Files the tests write go to a separate TemporaryFolder.
 */
package org.egret.java.MahjongAndroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lorvirex.share.domain.BMPlatform;
import com.lorvirex.share.domain.ShareContent;
import com.lorvirex.share.popup.SharePopupDialog;
import com.nordetia.jubaosdk.common.http.JSONCall;
import com.nordetia.jubaosdk.common.http.SyncJSONCall;
import com.nordetia.jubaosdk.common.util.AESCryptUtils;
import com.nordetia.jubaosdk.common.util.DialogUtil;
import com.nordetia.jubaosdk.common.util.MD5Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.ralneza.lyjhmj.R;

import org.egret.java.MahjongAndroid.utils.ConfigUtil;
import org.egret.java.MahjongAndroid.utils.SPUtil;
import org.egret.java.MahjongAndroid.utils.SystemUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The vendored SDK parts' and helpers' public calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Rule
    public final AppHarness h = new AppHarness();
    /**
     * A folder for the test's own files, apart from the root the server serves from.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity gives dialogs a window without MainActivity's start-up path.
        activity = h.launch(Activity.class, null);
    }

    @Test
    public void sharePopupSharesOnATapWhenTheNetworkIsUp() {
        // Four opened platforms give a grid of 4 items in 3 columns; at the end two platforms give
        // 2 columns.
        BMPlatform.setOpenedShare(BMPlatform.PLATFORM_WXSESSION, BMPlatform.PLATFORM_WXTIMELINE,
                BMPlatform.PLATFORM_QQ, BMPlatform.PLATFORM_QZONE);
        ShareContent content = new ShareContent("Room 5", "Join", "http://example.com/room/5");
        List<Object> shared = new ArrayList<>();
        SharePopupDialog dialog = new SharePopupDialog(activity, (platform, c) -> {
            shared.add(platform);
            shared.add(c);
        }, content, "key");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's content view holds a layout whose first child is the grid.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(3, grid.getNumColumns());
        assertEquals(4, grid.getAdapter().getCount());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the tap is ignored and the dialog stays open; putting the network
        // back makes the same tap call back and dismiss.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Position 1 is the second opened platform, PLATFORM_WXTIMELINE, which is what the
        // callback receives.
        grid.performItemClick(null, 1, 1);
        assertTrue("no network: no share", shared.isEmpty() && dialog.isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        grid.performItemClick(null, 1, 1);
        assertEquals(List.of(BMPlatform.PLATFORM_WXTIMELINE, content), shared);
        assertFalse(dialog.isShowing());

        BMPlatform.setOpenedShare(BMPlatform.PLATFORM_EMAIL, BMPlatform.PLATFORM_COPYLINK);
        SharePopupDialog two = new SharePopupDialog(activity, (platform, c) -> { }, content, "key");
        two.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((GridView) ((ViewGroup) ((ViewGroup) two.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getNumColumns());
    }

    /**
     * The fields are package-private with no setters; SyncJSONCall fills them by name from the
     * reply, nested Buyer included.
     */
    public static class Order {
        String id;
        int amount;
        boolean paid;
        Buyer buyer;
    }

    public static class Buyer {
        String name;
    }

    @Test
    public void syncJsonCallMapsTheReplyOntoTheResponseClass() throws Exception {
        h.serve("order.json", "{\"id\":\"A1\",\"amount\":5,\"paid\":true,\"buyer\":{\"name\":\"Li\"}}");
        SyncJSONCall<Order> call = new SyncJSONCall<>("http://config-host.example/order.json");
        // The callback only supplies the class the reply is mapped onto.
        call.setCallback((JSONCall.JSONCallback<Order>) () -> Order.class);
        Order order = call.execute();
        assertEquals("A1", order.id);
        assertEquals(5, order.amount);
        assertTrue(order.paid);
        assertEquals("Li", order.buyer.name);
    }

    @Test
    public void md5OfAFileIsLowercaseHex() throws Exception {
        File file = tmp.newFile("abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getFileMD5(file));
        // The same file hashed again must give the same value, so no digest state carries over
        // between calls.
        assertEquals("each call starts clean", "900150983cd24fb0d6963f7d28e17f72", MD5Utils.getFileMD5(file));

        File big = tmp.newFile("big.bin");
        Files.write(big.toPath(), new byte[1 << 20]);
        String bigMd5 = "b6d81b360a5672d80c27430f39153e2c";
        // Eight calls over two threads on a 1 MiB file check that calls running at once don't mix
        // their digests.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Future<String>> md5s = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            md5s.add(pool.submit(() -> MD5Utils.getFileMD5(big)));
        }
        for (Future<String> md5 : md5s) {
            assertEquals("two threads at once", bigMd5, md5.get());
        }
        pool.shutdown();
    }

    @Test
    public void aesDecryptFileOverloadsDecryptWithTheClassKey() throws Exception {
        byte[] plain = new byte[10000];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) i;
        }
        Cipher cipher = Cipher.getInstance("AES");
        // Encrypts with the class's own KEY bytes, so decryptFile with that key must give the
        // plain bytes back.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AESCryptUtils.KEY.getBytes(), "AES"));
        File encrypted = tmp.newFile("pack.zip");
        Files.write(encrypted.toPath(), cipher.doFinal(plain));

        // The output name comes from the input, pack.zip to pack_aes.zip, not from the second
        // argument.
        File decrypted = AESCryptUtils.decryptFile(encrypted, "ignored");
        assertEquals("pack_aes.zip", decrypted.getName());
        assertArrayEquals(plain, Files.readAllBytes(decrypted.toPath()));
        File other = new File(tmp.getRoot(), "plain.zip");
        // The String overload writes to the given output path instead.
        AESCryptUtils.decryptFile(encrypted.getPath(), other.getPath());
        assertArrayEquals(plain, Files.readAllBytes(other.toPath()));
        // A missing input file gives null rather than an exception.
        assertNull(AESCryptUtils.decryptFile(new File(tmp.getRoot(), "missing.zip"), null));
    }

    @Test
    public void dialogUtilShowsOneMessageAndOneProgressAtATime() {
        DialogUtil.showMessage(activity, "first", true);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Only one message shows at a time: a second showMessage while one is up is dropped, not
        // queued.
        DialogUtil.showMessage(activity, "second", true);
        assertSame("a second message is dropped", first, ShadowAlertDialog.getLatestAlertDialog());
        DialogUtil.dismissMessage();
        assertFalse(first.isShowing());
        // The int overload resolves a string resource for the message.
        DialogUtil.showMessage(activity, R.string.net_error, true);
        assertEquals(activity.getString(R.string.net_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        DialogUtil.showProgress(activity, new View(activity), false);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // A new progress dismisses the old one and shows itself, unlike a new message.
        DialogUtil.showProgress(activity, new View(activity), false);
        assertFalse("a new progress replaces the old", progress.isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        DialogUtil.dismissProgress();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Once the activity is finishing, showMessage shows nothing, so the latest alert stays the
        // one from before.
        activity.finish();
        DialogUtil.dismissMessage();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        DialogUtil.showMessage(activity, "late", true);
        assertSame("none on a finishing activity", before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void httpRequestGetsAndParsesJson() throws Exception {
        h.serve("c.json", "{\"code_url\":\"u\"}");
        // Asks the server directly on its proxy port rather than through the proxy.
        String base = "http://127.0.0.1:" + System.getProperty("http.proxyPort");
        assertEquals("u", Constants.httpRequest(base + "/c.json").getString("code_url"));
        // httpRequest adds a "?v=" query to the URL it fetches.
        assertTrue(h.server.requests().get(0).contains("/c.json?v="));
        // A reply that isn't JSON, here for a path with no file behind it, makes httpRequest
        // return null.
        assertNull("not JSON", Constants.httpRequest(base + "/missing.json"));
    }

    @Test
    public void systemUtilsSpUtilAndConfigUtil() throws Exception {
        // getBundleId reads the BUNDLE_ID meta-data; once that is removed it falls back to
        // "default", the same key as the remote config's base entry.
        assertEquals("lyjhmj_1.0", SystemUtils.getBundleId());
        assertEquals("fw_app_0001", SystemUtils.getPropertiesByKey("FWAppid"));
        assertNull(SystemUtils.getPropertiesByKey("MISSING"));
        assertEquals(1, SystemUtils.getVersionCode(h.app));
        assertTrue(SystemUtils.isOpenNetwork());
        assertTrue(SystemUtils.isAppAlive(h.app, h.app.getPackageName()));
        // Editing the shadowed package info changes what getBundleId reads on its next call.
        shadowOf(h.app.getPackageManager()).getInternalMutablePackageInfo(h.app.getPackageName())
                .applicationInfo.metaData.remove("BUNDLE_ID");
        assertEquals("default", SystemUtils.getBundleId());

        // One call stores the code and res URLs, read back by separate getters.
        SPUtil.setLastVersionUrl(h.app, "code", "res");
        assertEquals("code", SPUtil.getLastCodeUrl(h.app));
        assertEquals("res", SPUtil.getLastResUrl(h.app));
        assertEquals("lyjhmj.zip", ConfigUtil.getEgretZipName(h.app));
        // saveConfig writes config.json in the files dir, the file the launch tests read.
        ConfigUtil.saveConfig(h.app, "{\"default\":{}}");
        assertEquals("{\"default\":{}}", new String(Files.readAllBytes(new File(h.app.getFilesDir(), "config.json").toPath()),
                StandardCharsets.UTF_8));
    }
}
