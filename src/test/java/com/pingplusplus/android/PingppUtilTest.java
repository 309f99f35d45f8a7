/*
 * Tests PingppUtil against real local HttpServer instances. A POST must deliver its status and
 * body to the callback on the main looper's thread, and empty bodies and connection failures must
 * reach the callback too. The static helpers hmac, isAppInstalled and randomInt are checked
 * directly. Each server binds port 0 and is stopped in a finally block.
 */
package com.pingplusplus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.drasatro.testing.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** The Ping++ helper: POST with callback on the main thread, hmac, package check, randomInt. */
@RunWith(RobolectricTestRunner.class)
public class PingppUtilTest {

    @Test
    public void httpPostCallsBackOnMainThread() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> seen = new AtomicReference<>();
        // Records the X-Test header and the body, then answers 402 with a JSON body, so a non-2xx
        // status must still reach the callback with its body.
        http.createContext("/charge", ex -> {
            seen.set(ex.getRequestHeaders().getFirst("X-Test") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = "{\"paid\":false}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(402, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        http.start();
        try {
            AtomicReference<PingppResponse> got = new AtomicReference<>();
            AtomicReference<Thread> on = new AtomicReference<>();
            PingppUtil.ins(RuntimeEnvironment.getApplication()).httpPost(
                    "http://127.0.0.1:" + http.getAddress().getPort() + "/charge",
                    Collections.singletonMap("amount", 100), Collections.singletonMap("X-Test", "yes"),
                    r -> { got.set(r); on.set(Thread.currentThread()); });
            assertTrue(Host.idleUntil(() -> got.get() != null, 5000));
            assertEquals(402, got.get().statusCode);
            assertEquals("{\"paid\":false}", got.get().body);
            // The callback must run on the main looper's thread, not on the thread that made the
            // request.
            assertSame(Looper.getMainLooper().getThread(), on.get());
            // The params map arrives as a JSON object body.
            assertEquals("yes {\"amount\":100}", seen.get());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void httpPostHandsEmptyBodiesAndFailuresToTheCallback() throws Exception {
        // Created and stopped at once to get a port with nothing listening; that URL must yield
        // status -1.
        HttpServer closed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + closed.getAddress().getPort();
        closed.stop(0);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Answers 204 for /none and 304 otherwise; a length of -1 sends no body.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/none") ? 204 : 304, -1);
            ex.close();
        });
        http.start();
        try {
            String live = "http://127.0.0.1:" + http.getAddress().getPort();
            for (String url : new String[] {live + "/none", live + "/same", base + "/closed"}) {
                AtomicReference<PingppResponse> got = new AtomicReference<>();
                // Null params and headers are accepted, and each URL's callback must fire within
                // 8000 ms.
                PingppUtil.ins(RuntimeEnvironment.getApplication()).httpPost(url, null, null, got::set);
                assertTrue(url, Host.idleUntil(() -> got.get() != null, 8000));
                assertEquals(url.endsWith("none") ? 204 : url.endsWith("same") ? 304 : -1, got.get().statusCode);
            }
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void hmacPackageCheckAndRandomInt() {
        // With no key set yet in this run the result is null. After setHmacKey it is 64 lowercase
        // hex digits and differs for a different input.
        assertNull(PingppUtil.hmac("order-1"));
        PingppUtil.setHmacKey("key-from-settings");
        String h = PingppUtil.hmac("order-1");
        assertTrue(h, h.matches("[0-9a-f]{64}"));
        assertFalse(h.equals(PingppUtil.hmac("order-2")));
        // A package not present on the Robolectric device reports as not installed.
        assertFalse(PingppUtil.Companion.isAppInstalled(RuntimeEnvironment.getApplication(), "com.example.absent"));
        for (int i = 0; i < 200; i++) {
            // Over 200 draws the result stays between 1 inclusive and 4 exclusive.
            int r = PingppUtil.Companion.randomInt(1, 4);
            assertTrue(r >= 1 && r < 4);
        }
    }
}
