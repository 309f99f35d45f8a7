/*
 * Drives the account screens under Robolectric against a fresh StubApiServer for each test:
 * SMS-code login, agreement links, the web page screen, user info and logout, feedback, account
 * cancellation and the about screen. Each test builds its activity from an explicit Intent and
 * clicks views by id. It then checks toasts, dialogs, started intents, what the server recorded,
 * and UserSession and AppPrefs. setUp resets the device, the session and the static SMS send time
 * so no test inherits login state from another, and tearDown stops the server. Replies that arrive
 * off the main thread are awaited with Host.idleUntil and a timeout, except where a 1 s repeat-tap
 * guard needs real wall-clock sleeps.
 */
package com.drasatro.zhushou.act;

import static com.drasatro.testing.Host.text;
import static com.drasatro.testing.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drasatro.stub.StubApiServer;
import com.drasatro.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.AppPrefs;
import app.data.UserSession;
import app.model.User;
import app.res.R;

/** The account screens against the stand-in server, each started as its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * An 11-digit number starting with 1, which every screen accepts. job1 shows a 7-digit number
     * refused, and job7 shows an 11-digit one starting 12 refused.
     */
    private static final String PHONE = "13800138000";
    private StubApiServer server;

    @Before
    public void setUp() {
        Host.setUpDevice();
        server = Host.startServer();
        // Every test starts logged out. smsSentTime is a static field, so a value left by an
        // earlier test would otherwise survive into this one.
        UserSession.clearCurrentUser();
        ActRegisterLogin.smsSentTime = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * An explicit Intent with no extras, as the callers start these screens; tests chain putExtra
     * on the result where a screen reads extras.
     */
    private static Intent start(Class<? extends Activity> cls) {
        return new Intent().setClass(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * equals is called on the expected text, so when no toast has been shown yet (null) this gives
     * false instead of throwing.
     */
    private static boolean toastIs(String s) {
        return s.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The latest dialog that is not the progress dialog, once it shows. */
    private static AlertDialog dialogWith(String message) {
        // Polls for up to 10 s because the reply that opens the dialog comes back asynchronously.
        // Matching on the message skips a progress dialog that may be the latest one while the
        // request runs. The assertEquals after the wait turns a timeout into a failure that names
        // the expected message.
        Host.idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        }, 10000);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, String.valueOf(shadowOf(d).getMessage()));
        return d;
    }

    /**
     * Makes the package manager report one handler for exactly this Intent. Until it is called the
     * screens find nothing able to open the link, which is how the tests reach the no-handler
     * branch first.
     */
    private static void registerHandler(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "some.app";
        info.activityInfo.name = "some.app.Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Opens the login screen, ticks consent, types the phone and asks for a code. It then waits
     * for the code-sent toast, so the server has recorded the code before the caller reads
     * latestSmsCode. The controller is returned so the caller can pause and stop the screen.
     */
    private ActivityController<ActRegisterLogin> requestLoginCode(String phone) {
        ActivityController<ActRegisterLogin> c = Robolectric.buildActivity(ActRegisterLogin.class, start(ActRegisterLogin.class)).setup();
        ActRegisterLogin a = c.get();
        ((CheckBox) a.findViewById(R.id.agreement_check)).setChecked(true);
        type(a, R.id.phone_input, phone);
        a.findViewById(R.id.send_code_button).performClick();
        assertTrue(Host.idleUntil(() -> toastIs(a.getString(R.string.code_sent)), 10000));
        return c;
    }

    @Test
    public void job1_requestLoginCode() {
        ActivityController<ActRegisterLogin> c = Robolectric.buildActivity(ActRegisterLogin.class, start(ActRegisterLogin.class)).setup();
        ActRegisterLogin a = c.get();
        type(a, R.id.phone_input, PHONE);
        a.findViewById(R.id.send_code_button).performClick();
        // With consent unticked, tapping send only shows the agreement tip, and the server records
        // no code.
        assertEquals(View.VISIBLE, a.findViewById(R.id.agreement_tip).getVisibility());
        assertNull(server.latestSmsCode(PHONE));

        // Tapping the agreement row ticks consent and hides the tip. A 7-digit number is then
        // refused locally with the invalid-phone toast.
        a.findViewById(R.id.agreement_layout).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.agreement_tip).getVisibility());
        type(a, R.id.phone_input, "1380013");
        a.findViewById(R.id.send_code_button).performClick();
        assertEquals(a.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast());
        c.pause().stop();

        // A valid request makes the server store a 6-digit code. The countdown may already have
        // ticked before the check, so the regex accepts 60秒 or anything from 50秒 to 59秒.
        c = requestLoginCode(PHONE);
        assertEquals(6, server.latestSmsCode(PHONE).length());
        ActRegisterLogin b = c.get();
        assertTrue(Host.idleUntil(() -> text(b, R.id.send_code_text).matches("5\\d秒|60秒"), 3000));
        c.pause().stop();
    }

    @Test
    public void job2_loginWithCode() throws Exception {
        assertNull(server.upkOfPhone(PHONE));
        ActivityController<ActRegisterLogin> c = requestLoginCode(PHONE);
        ActRegisterLogin a = c.get();
        String code = server.latestSmsCode(PHONE);
        // Guarantees a wrong code: 111111 is typed only when the real code happens to be 000000,
        // otherwise 000000, so the first attempt always fails and the session stays empty.
        type(a, R.id.code_input, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.login_button).performClick();
        dialogWith("验证码错误");
        assertFalse(UserSession.isLoggedIn());

        Thread.sleep(1100); // the login button ignores a second tap within 1 s
        type(a, R.id.code_input, code);
        a.findViewById(R.id.login_button).performClick();
        // Success finishes the screen. The session then holds the server's upk for this phone and
        // a 32-character token, and AppPrefs remembers the phone.
        assertTrue(Host.idleUntil(a::isFinishing, 10000));
        assertTrue(UserSession.isLoggedIn());
        assertEquals(server.upkOfPhone(PHONE), UserSession.getUserId());
        assertEquals(32, UserSession.getUserToken().length());
        assertEquals(PHONE, AppPrefs.getLoginPhone());
        c.pause().stop();
    }

    @Test
    public void job3_agreementLinks() throws Exception {
        ActRegisterLogin a = Robolectric.buildActivity(ActRegisterLogin.class, start(ActRegisterLogin.class)).setup().get();
        TextView t = a.findViewById(R.id.agreement_text);
        Spanned s = (Spanned) t.getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        // The agreement text carries four clickable spans. The loop checks the two named links,
        // and the last check uses a span that starts at offset 0, outside them.
        assertEquals(4, spans.length);
        String[] names = {a.getString(R.string.user_agreement_name), a.getString(R.string.privacy_policy_name)};
        String[] urls = {a.getString(R.string.user_agreement_url), a.getString(R.string.privacy_policy_url)};
        for (int i = 0; i < 2; i++) {
            // Adding one puts the point inside the name, so the zero-width getSpans query returns
            // the link's span and not a neighbouring span that ends exactly where the name begins.
            int at = s.toString().indexOf(names[i]) + 1;
            s.getSpans(at, at, ClickableSpan.class)[0].onClick(t);
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(ActWebView.class.getName(), web.getComponent().getClassName());
            // Each link starts ActWebView with its own url resource and the shared web_title as
            // the title extra.
            assertEquals(urls[i], web.getStringExtra("url"));
            assertEquals(a.getString(R.string.web_title), web.getStringExtra("title"));
            Thread.sleep(1100); // both links share a 1 s guard
        }
        // Text outside the links toggles the consent box.
        s.getSpans(0, 0, ClickableSpan.class)[0].onClick(t);
        // The box starts unticked in this test, so a single click leaving it ticked shows the
        // toggle.
        assertTrue(((CheckBox) a.findViewById(R.id.agreement_check)).isChecked());
    }

    @Test
    public void job4_webPage() {
        Intent in = start(ActWebView.class).putExtra("url", "https://app.example/sczs/page/help.html")
                .putExtra("title", "使用帮助");
        // ActWebView loads the url extra and shows the title extra. Without allowResetTitle, a
        // title received from the page leaves the header unchanged.
        ActWebView a = Robolectric.buildActivity(ActWebView.class, in).setup().get();
        WebView web = a.findViewById(R.id.web_view);
        assertEquals("https://app.example/sczs/page/help.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("使用帮助", text(a, R.id.title_text));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Page");
        assertEquals("使用帮助", text(a, R.id.title_text));

        // mqqwpa with nothing to open it: no crash, nothing started.
        String qq = "mqqwpa://im/chat?uin=1";
        // shouldOverrideUrlLoading returns true for this scheme whether or not an app can take it.
        // With no handler registered nothing is started; after registerHandler the same call
        // starts a VIEW intent carrying the URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, qq));
        assertNull(shadowOf(a).getNextStartedActivity());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(qq)).addCategory(Intent.CATEGORY_BROWSABLE);
        registerHandler(view);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, qq));
        assertEquals(qq, shadowOf(a).getNextStartedActivity().getDataString());
        // tel: links follow the same path once a handler is registered.
        Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")).addCategory(Intent.CATEGORY_BROWSABLE);
        registerHandler(tel);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals("tel:10086", shadowOf(a).getNextStartedActivity().getDataString());
        // An https URL starts nothing and is loaded in the same WebView instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.example/next");
        assertEquals("https://app.example/next", shadowOf(web).getLastLoadedUrl());

        a.findViewById(R.id.back_button).performClick();
        assertTrue(a.isFinishing());

        // With allowResetTitle true and no title extra, the page's received title replaces the
        // header text.
        ActWebView b = Robolectric.buildActivity(ActWebView.class, start(ActWebView.class)
                .putExtra("url", "https://app.example/sczs/page/privacy.html").putExtra("allowResetTitle", true)).setup().get();
        WebView bw = b.findViewById(R.id.web_view);
        shadowOf(bw).getWebChromeClient().onReceivedTitle(bw, "隐私政策");
        assertEquals("隐私政策", text(b, R.id.title_text));
    }

    @Test
    public void job5_userInfo() {
        Host.loginAs(server, PHONE);
        ActUserInfo a = Robolectric.buildActivity(ActUserInfo.class, start(ActUserInfo.class)).setup().get();
        // Host.loginAs signs in through the server. The expected name ends in the phone's last
        // four digits, 8000, and the avatar is the default_avatar resource.
        assertEquals("用户8000", text(a, R.id.user_name_text));
        assertEquals(R.drawable.default_avatar,
                shadowOf(((android.widget.ImageView) a.findViewById(R.id.user_avatar_image)).getDrawable()).getCreatedFromResId());

        // Logout asks first. The session survives the dialog and is cleared only by the positive
        // button, after which the screen finishes.
        a.findViewById(R.id.logout_item).performClick();
        AlertDialog d = dialogWith(a.getString(R.string.logout_confirm));
        assertTrue(UserSession.isLoggedIn());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(a::isFinishing, 1000));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void job6_feedback() {
        ActFeedback a = Robolectric.buildActivity(ActFeedback.class, start(ActFeedback.class)).setup().get();
        assertEquals(a.getString(R.string.title_feedback), text(a, R.id.tv_title));
        // Empty content is refused locally with a toast, so the server's feedback list stays
        // empty.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals(a.getString(R.string.content_required), ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback().isEmpty());
        try { Thread.sleep(1100); } catch (InterruptedException e) { } // past the 1 s repeat-tap filter (wall clock)

        // The login happens after the screen is open. The upk check below shows that submit reads
        // the session when it is tapped.
        Host.loginAs(server, PHONE);
        type(a, R.id.et_content, "希望增加预算功能");
        type(a, R.id.et_contact, "qq 12345");
        a.findViewById(R.id.btn_submit).performClick();
        // The server keeps the content, the contact text under contactWay, and the logged-in upk.
        // Confirming the success dialog finishes the screen.
        AlertDialog d = dialogWith(a.getString(R.string.feedback_success));
        assertEquals(1, server.feedback().size());
        assertEquals("希望增加预算功能", server.feedback().get(0).optString("content"));
        assertEquals("qq 12345", server.feedback().get(0).optString("contactWay"));
        assertEquals(server.upkOfPhone(PHONE), server.feedback().get(0).optString("upk"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(a::isFinishing, 1000));
    }

    @Test
    public void job7_cancelAccount() {
        // Logged out: the phone stays editable and must match the pattern.
        ActZhuxiao f = Robolectric.buildActivity(ActZhuxiao.class, start(ActZhuxiao.class)).setup().get();
        // Logged out, the first tap only reveals the form, and the phone field stays editable.
        f.findViewById(R.id.cancel_account_button).performClick();
        assertTrue(f.findViewById(R.id.phone_edit).isEnabled());
        // Eleven digits but starting 12, so the pattern check refuses it before any request is
        // sent.
        type(f, R.id.phone_edit, "12800138000");
        f.findViewById(R.id.sms_code_button).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        Host.loginAs(server, PHONE);
        // The code left by the login is kept to show that the cancellation request makes the
        // server issue a new one.
        String loginCode = server.latestSmsCode(PHONE);
        ActZhuxiao a = Robolectric.buildActivity(ActZhuxiao.class, start(ActZhuxiao.class)).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.intro_panel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.verify_form_panel).getVisibility());
        a.findViewById(R.id.cancel_account_button).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.intro_panel).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.verify_form_panel).getVisibility());
        // Logged in, the phone is filled from the session and locked.
        assertEquals(PHONE, text(a, R.id.phone_edit));
        assertFalse(a.findViewById(R.id.phone_edit).isEnabled());

        // Consent starts ticked on this screen. Clearing it makes the code request stop at the
        // agreement toast, and tapping the check image ticks it again.
        a.findViewById(R.id.agree_text).performClick(); // un-agree
        a.findViewById(R.id.sms_code_button).performClick();
        assertEquals("请阅读并同意《账号注销协议》", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.agree_check_image).performClick();
        a.findViewById(R.id.sms_code_button).performClick();
        assertTrue(Host.idleUntil(() -> toastIs("短信验证码已发送至" + PHONE + ", 请注意查收"), 10000));
        String code = server.latestSmsCode(PHONE);
        assertNotEquals(loginCode, code);

        type(a, R.id.sms_code_edit, code);
        // With a code typed, the same button now asks for confirmation. The account still exists
        // on the server until the positive button is pressed.
        a.findViewById(R.id.cancel_account_button).performClick();
        AlertDialog confirm = dialogWith(a.getString(R.string.account_cancel_confirm_message));
        assertNotNull(server.upkOfPhone(PHONE));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = dialogWith(a.getString(R.string.account_cancelled_message));
        // Confirming deletes the account on the server, clears the session and empties the stored
        // login phone. Dismissing the done dialog then finishes the screen.
        assertNull(server.upkOfPhone(PHONE));
        assertFalse(UserSession.isLoggedIn());
        assertEquals("", AppPrefs.getLoginPhone());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(a::isFinishing, 1000));
    }

    @Test
    public void job7_invalidSessionShowsItsMessage() {
        Host.loginAs(server, PHONE);
        User stale = UserSession.getCurrentUser();
        Host.loginAs(server, PHONE); // a new login drops the old token
        // Restoring the first user makes the next request carry a token the server no longer
        // accepts.
        UserSession.saveCurrentUser(stale);
        ActZhuxiao a = Robolectric.buildActivity(ActZhuxiao.class, start(ActZhuxiao.class)).setup().get();
        a.findViewById(R.id.cancel_account_button).performClick();
        a.findViewById(R.id.sms_code_button).performClick();
        // The refusal shows its own message and clears the session, but the screen stays open.
        assertTrue(Host.idleUntil(() -> toastIs("登录已失效，请重新登录"), 10000));
        assertFalse(UserSession.isLoggedIn());
        assertFalse(a.isFinishing());
    }

    @Test
    public void job8_about() {
        Host.loginAs(server, PHONE);
        String upk = UserSession.getUserId();
        ActAbout a = Robolectric.buildActivity(ActAbout.class, start(ActAbout.class)).setup().get();
        // The version label is shown as V1.0 here.
        assertEquals("当前版本 V1.0", text(a, R.id.txt_version));
        int[] rows = {R.id.msg_layout, R.id.priv_spe_layout, R.id.private_layout};
        int[] urls = {R.string.pro_service, R.string.property_right_claim, R.string.privacy_policy};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(ActWebView.class.getName(), web.getComponent().getClassName());
            // Each of the three rows opens ActWebView with its URL resource, followed by ?upk= and
            // the logged-in user id.
            assertEquals(a.getString(urls[i]) + "?upk=" + upk, web.getStringExtra("url"));
        }

        a.findViewById(R.id.private_layout_ug).performClick();
        // With no app for the store URI, the row shows the no-market toast and starts nothing.
        assertEquals(a.getString(R.string.no_market_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(a.getString(R.string.app_store_coolapk)));
        registerHandler(market);
        a.findViewById(R.id.private_layout_ug).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Once a handler exists, the same tap starts a market details intent.
        // FLAG_ACTIVITY_NEW_TASK must be set in its flags.
        assertEquals("market://details?id=com.drasatro.zhushou", next.getDataString());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
