/*
 * Exercises ErrorAnalytics' crash upload: a POST to the HTTPS host the server answers, whose body
 * is base64 JSON built partly from Constants. The callback runs when the server's empty reply
 * arrives, and never when the connection fails. Each test waits on a CountDownLatch that the
 * callback counts down.
 */
package org.egret.java.MahjongAndroid;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

import org.egret.java.MahjongAndroid.utils.ErrorAnalytics;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * The crash report; the test's own callback stands for BugUtils', which ends the JVM.
 * Robolectric's Conscrypt provider breaks the JDK's TLS, which HttpURLConnection and the stand-in
 * server use here.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CrashReportTest {
    /**
     * The rule also clears the default crash handler, so the app's handler cannot end the JVM
     * during these tests.
     */
    @Rule
    public final AppHarness h = new AppHarness();

    private JSONObject report(int index) throws Exception {
        // The MIME decoder accepts line breaks inside the base64 body; index is the order in which
        // the server received the posts.
        return new JSONObject(new String(Base64.getMimeDecoder().decode(h.server.posts().get(index)), StandardCharsets.UTF_8));
    }

    @Test
    public void crashIsPostedAsBase64JsonAndAnEmptyReplyCallsBack() throws Exception {
        // Points https.proxy* at the server and swaps in its SSL socket factory, so the report's
        // HTTPS request reaches it.
        h.serveHttps("tj.example");
        CountDownLatch done = new CountDownLatch(1);
        ErrorAnalytics.getInstance().uploadErrorData("java.lang.IllegalStateException: boom", done::countDown);
        assertTrue(done.await(10, SECONDS));
        assertEquals("POST https://tj.example/SdkError", h.server.requests().get(0));
        JSONObject report = report(0);
        assertEquals("java.lang.IllegalStateException: boom", report.getString("act_error_msg"));
        assertEquals("qipai", report.getString("act_platform_id"));
        assertEquals("qipai", report.getString("act_game_id"));
        assertEquals("3", report.getString("act_cp_id"));
        assertTrue(report.getString("act_system").startsWith("android "));
        assertFalse(report.getString("act_unique_id").isEmpty());

        // Changing PLAT_ID and gameid between uploads shows each report reads them at call time:
        // the second has "4" and "lyjhmj" in place of "qipai".
        Constants.PLAT_ID = 4;
        Constants.BUNDLE_DATA.put("gameid", "lyjhmj");
        CountDownLatch again = new CountDownLatch(1);
        ErrorAnalytics.getInstance().uploadErrorData("e", again::countDown);
        assertTrue(again.await(10, SECONDS));
        assertEquals("4", report(1).getString("act_platform_id"));
        assertEquals("lyjhmj", report(1).getString("act_game_id"));
    }

    @Test
    public void failedPostDoesNotCallBack() throws Exception {
        // Port 0 gets a free port, and the socket closes at the end of the try, so both proxies
        // point at a port that refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        CountDownLatch done = new CountDownLatch(1);
        ErrorAnalytics.getInstance().uploadErrorData("e", done::countDown);
        // Two seconds with no countdown shows a failed post never calls back.
        assertFalse(done.await(2, SECONDS));
    }
}
