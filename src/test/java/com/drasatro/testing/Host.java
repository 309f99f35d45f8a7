/*
 * Static helpers shared by the app tests: device setup, HTTP servers with the app's base url
 * pointed at them, a full SMS login, main-looper waits, and small view and dialog lookups. Each
 * server starter sets the api.base.url system property and then calls ApiUrls.resetBaseUrl, so
 * later ApiUrls calls build urls on the new server. The caller owns the returned server and must
 * stop it. loginAs needs startServer to have run first, because it builds its urls from ApiUrls
 * and reads the SMS code from that same server. idleUntil is the common wait that started and the
 * image and UI tests rely on.
 */
package com.drasatro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.web.HttpClientUtil;
import com.drasatro.stub.StubApiServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.AppPrefs;
import app.data.UserSession;
import app.model.ApiUrls;
import app.model.User;

/** Shared test support: a device-like host, the stand-in API server, a logged-in user, the main looper. */
public final class Host {
    /**
     * No instances: every member is static.
     */
    private Host() {
    }

    /** Gives the host an ANDROID_ID, as a device has one (DeviceId reads it). */
    public static void setUpDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3c1a2b9d8e7f60");
    }

    /** Starts the stand-in on a free 127.0.0.1 port (outbox in a temp folder) and points the app at it. Stop it in @After. */
    public static StubApiServer startServer() {
        try {
            // Port 0 takes a free port, and each call gets a new temp folder of its own.
            StubApiServer server = new StubApiServer(0, Files.createTempDirectory("stub-outbox"));
            server.start();
            System.setProperty("api.base.url", server.baseUrl());
            // Called after the property is set, so the reset picks up the new base.
            ApiUrls.resetBaseUrl();
            return server;
        } catch (Exception e) {
            // Checked failures become unchecked, so tests need not declare them.
            throw new IllegalStateException(e);
        }
    }

    /** Points the app at a server that answers everything with 200 and a page that is not JSON, as a network's sign-in page does. Stop it after. */
    public static HttpServer startNotJsonServer() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                byte[] page = "<html>sign in to this network</html>".getBytes(StandardCharsets.UTF_8);
                // Every path gets status 200, so only the body shows the client that the reply is
                // not JSON.
                ex.sendResponseHeaders(200, page.length);
                ex.getResponseBody().write(page);
                ex.close();
            });
            http.start();
            System.setProperty("api.base.url", "http://127.0.0.1:" + http.getAddress().getPort());
            ApiUrls.resetBaseUrl();
            return http;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs that phone in against the stand-in and stores the user as ActRegisterLogin.submitLogin does on state "1". */
    public static void loginAs(StubApiServer server, String phone) {
        try {
            JSONObject req = new JSONObject().put("upk", "0").put("deviceType", "1").put("deviceId", "host")
                    .put("token", UserSession.getUserToken()).put("phone", phone);
            // The reply is not read; this call makes the server issue a code for the phone.
            HttpClientUtil.postJsonWithSign(ApiUrls.getSendRegisterSmsUrl(), "POST", req);
            // The same request object is reused, so the second call carries all the earlier fields
            // plus the code.
            req.put("sms", server.latestSmsCode(phone)).put("deviceSummary", "host");
            JSONObject resp = HttpClientUtil.postJsonWithSign(ApiUrls.getValidateSmsUrl(), "POST", req);
            // The body arrives as text under ret; a null response gives empty text, which
            // JSONObject rejects, and the catch below then reports the phone.
            JSONObject json = new JSONObject(JsonUtils.optString(resp, "ret", ""));
            // The user is built from result.userinfo in that body.
            UserSession.saveCurrentUser(new User(json.getJSONObject("result").getJSONObject("userinfo")));
            AppPrefs.setLoginPhone(phone);
        } catch (Exception e) {
            throw new IllegalStateException("login of " + phone + " failed", e);
        }
    }

    /**
     * Runs the main looper with short sleeps until cond holds or the time is up. Each sleep also moves
     * the looper's clock on by as much, so delayed messages come due as they would on a device.
     */
    public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idling first runs the work that is already due, so a condition met by that work is
            // seen at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            // The condition is checked before the deadline, so a success on the last pass still
            // returns true.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and gives up.
                Thread.currentThread().interrupt();
                return false;
            }
            // Moves the looper clock on by the same 10 ms that were slept.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Whether the latest AlertDialog is a message dialog, such as the session-ended one, and not the progress dialog of a load. */
    public static boolean messageDialogShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, hence the explicit exclusion.
        return dialog != null && !(dialog instanceof ProgressDialog);
    }

    /** The text of a TextView on that screen. */
    public static String text(Activity a, int id) {
        // Throws if that id is not on the screen or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into a text field on that screen. */
    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * The intent of the screen that this one started (null if none), with this one covered by it as the system
     * does: paused, its state saved, stopped, then brought back (restarted and resumed) when the new screen closes,
     * and left once the progress dialog of what it reloads on resume is gone.
     */
    public static Intent started(ActivityController<? extends Activity> screen) {
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        // When nothing was started, the screen's lifecycle is left alone.
        if (next != null) {
            screen.pause().saveInstanceState(new Bundle()).stop();
            screen.restart().resume();
            // Loops for up to 8 s until no dialog is showing; the result is ignored, so a dialog
            // still open does not fail the caller here.
            idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 8000);
        }
        return next;
    }
}
