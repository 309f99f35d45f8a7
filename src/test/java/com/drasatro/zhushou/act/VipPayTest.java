/*
 * Covers the VIP page, ActPay and the settings rows against a StubApiServer, with every test
 * starting logged out. ActPay loads its channel and plan config from the server after a delay, so
 * openPay waits until a channel is selected before anything is clicked. Payment goes through
 * PaymentActivity, which finishes at once with "fail" unless setResultForTest named a result.
 * payThroughPingpp hands that answer back to ActPay as its activity result. tearDown resets the
 * forced result so it never carries into the next test.
 */
package com.drasatro.zhushou.act;

import static com.drasatro.testing.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drasatro.stub.StubApiServer;
import com.drasatro.testing.Host;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.data.UserSession;
import app.res.R;

/** VIP page, payment (Ping++ stand-in answers unpaid unless the test says otherwise) and settings. */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {
    /**
     * Every test that logs in uses this one account, and its upk is looked up from the server
     * whenever orders or VIP time are needed.
     */
    private static final String PHONE = "13900139000";
    private StubApiServer server;

    @Before
    public void setUp() {
        Host.setUpDevice();
        server = Host.startServer();
        // Clears the session after device setup so every test starts logged out.
        UserSession.clearCurrentUser();
    }

    @After
    public void tearDown() {
        PaymentActivity.setResultForTest(null);
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent().setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /**
     * Returns the class name of the activity the click started, or null when the click started
     * none.
     */
    private static String clickOpens(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** ActPay once its delayed channel config has arrived from the stand-in. */
    private static ActPay openPay(Intent intent) {
        ActPay pay = Robolectric.buildActivity(ActPay.class, intent).setup().get();
        // Moves the clock past the delayed config request, then waits up to 5 s until one channel
        // is selected, which marks the config as applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(Host.idleUntil(() -> pay.findViewById(R.id.view_pingpp_alipay_selected).isSelected()
                || pay.findViewById(R.id.view_pingpp_wxpay_selected).isSelected(), 5000));
        return pay;
    }

    /** Taps pay, waits for the Ping++ screen request, runs the stand-in and hands its answer back. */
    private static Intent payThroughPingpp(ActPay pay) {
        pay.findViewById(R.id.btn_pay).performClick();
        ShadowActivity sp = shadowOf(pay);
        // The order request is asynchronous, so the Ping++ request is polled with peek, which
        // leaves it queued for the next line to take.
        assertTrue(Host.idleUntil(() -> sp.peekNextStartedActivityForResult() != null, 5000));
        ShadowActivity.IntentForResult req = sp.getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, req.requestCode);
        PaymentActivity stand = Robolectric.buildActivity(PaymentActivity.class, req.intent).setup().get();
        // PaymentActivity settles its answer during setup and is already finishing, so its result
        // code and intent can be read at once.
        assertTrue(stand.isFinishing());
        Intent answer = shadowOf(stand).getResultIntent();
        // Passes the answer back under the original request so ActPay's result handler sees the
        // payment request code.
        sp.receiveResult(req.intent, shadowOf(stand).getResultCode(), answer);
        return answer;
    }

    @Test
    public void vipPageOpensPayForLoggedInUser() {
        Host.loginAs(server, PHONE);
        ActVipRight vip = open(ActVipRight.class);
        assertEquals("VIP特权", text(vip, R.id.title_text));
        vip.findViewById(R.id.pay_button).performClick();
        assertEquals(ActPay.class.getName(), shadowOf(vip).getNextStartedActivityForResult().intent.getComponent().getClassName());
        vip.findViewById(R.id.back_button).performClick();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void payConfigPlansAndLoggedOut() throws Exception {
        // Under this config the Ping++ Alipay and direct WeChat rows are hidden, Ping++ WeChat is
        // preselected and the second plan is selected by default.
        server.setPayConfig("0", "1", "0");
        ActPay pay = openPay(new Intent().setClass(RuntimeEnvironment.getApplication(), ActPay.class));
        assertEquals(View.GONE, pay.findViewById(R.id.relativelayout_paymethod_pingpp_alipay).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.relativelayout_paymethod_direct_wxpay).getVisibility());
        assertTrue(pay.findViewById(R.id.view_pingpp_wxpay_selected).isSelected());
        assertTrue(pay.findViewById(R.id.view_second_day_selected).isSelected());
        pay.findViewById(R.id.relativelayout_first_day).performClick();
        assertEquals("包月VIP", text(pay, R.id.textview_pay_vip_title));
        pay.findViewById(R.id.relativelayout_vip_date).performClick();
        assertTrue(pay.findViewById(R.id.view_vip_date_selected).isSelected());
        assertEquals("1元", text(pay, R.id.textview_pay_vip_title));
        // One reduce tap leaves the day field at 1 day.
        pay.findViewById(R.id.imageview_reduce_button).performClick();
        assertEquals("1天", text(pay, R.id.edittext_vip_date));
        // 1 + 31 taps would be 32 days, yet the field shows 30, so the per-day plan stops at 30,
        // priced at 1 per day for ￥30.
        for (int i = 0; i < 31; i++) {
            Thread.sleep(105); // the +/− keys take one tap per 100 ms
            pay.findViewById(R.id.imageview_plus_button).performClick();
        }
        assertEquals("30天", text(pay, R.id.edittext_vip_date));
        assertEquals("￥30", text(pay, R.id.textview_price));
        assertEquals("开通30天VIP", text(pay, R.id.textview_type_price));
        // logged out: pay goes to login and no order is made
        assertEquals(ActRegisterLogin.class.getName(), clickOpens(pay, R.id.btn_pay));
    }

    @Test
    public void payIsUnpaidUnlessTestSaysSuccess() throws Exception {
        Host.loginAs(server, PHONE);
        String upk = server.upkOfPhone(PHONE);
        ActVipRight vip = open(ActVipRight.class);
        vip.findViewById(R.id.pay_button).performClick();
        ShadowActivity.IntentForResult toPay = shadowOf(vip).getNextStartedActivityForResult();
        ActPay pay = openPay(toPay.intent);
        // With the default config, Alipay is preselected, and the test switches to WeChat before
        // paying.
        assertTrue(pay.findViewById(R.id.view_pingpp_alipay_selected).isSelected());
        pay.findViewById(R.id.relativelayout_paymethod_pingpp_wxpay).performClick();
        pay.findViewById(R.id.imageview_plus_button).performClick(); // 2 days, per-day plan

        Intent answer = payThroughPingpp(pay);
        // The order is created on the server before PaymentActivity runs, recording chnl "1",
        // choice "-1" and days 2 for this WeChat per-day selection.
        List<JSONObject> orders = server.orders(upk);
        assertEquals(1, orders.size());
        assertEquals("1", orders.get(0).getString("chnl"));
        assertEquals("-1", orders.get(0).getString("choice"));
        assertEquals(2, orders.get(0).getInt("days"));
        // Without a forced result the answer is "fail" with extra_msg "wx", and ActPay stays open
        // while the user is still not VIP.
        assertEquals("fail", answer.getStringExtra("pay_result"));
        assertEquals("wx", answer.getStringExtra("extra_msg"));
        assertFalse(pay.isFinishing());
        assertFalse(UserSession.isVip());

        // the server grants VIP; the stand-in answers success only because this test asks it to
        server.setVipExpireTime(upk, System.currentTimeMillis() + 86_400_000L);
        PaymentActivity.setResultForTest("success");
        Thread.sleep(1001); // the pay button takes one tap per second
        payThroughPingpp(pay);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // ActVipRight receives ActPay's RESULT_OK and closes; once it has finished, the session
        // reports VIP.
        shadowOf(vip).receiveResult(toPay.intent, Activity.RESULT_OK, new Intent());
        assertTrue(Host.idleUntil(vip::isFinishing, 5000));
        assertTrue(UserSession.isVip());
    }

    @Test
    public void payErrorsFromServer() {
        Host.loginAs(server, PHONE);
        ActPay pay = openPay(new Intent().setClass(RuntimeEnvironment.getApplication(), ActPay.class));
        // The page was set up with Alipay on, but the server checks the channel again at order
        // time and refuses with a toast, so no Ping++ screen starts.
        server.setPayConfig("0", "1", "0"); // Alipay switched off after the page loaded
        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(Host.idleUntil(() -> "该支付方式暂不可用".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(pay).peekNextStartedActivityForResult());

        // The session now holds a token the server rejects, and the next order attempt must end
        // with the user logged out.
        UserSession.getCurrentUser().token = "stale"; // the server no longer knows the stored token
        pay = openPay(new Intent().setClass(RuntimeEnvironment.getApplication(), ActPay.class));
        pay.findViewById(R.id.relativelayout_paymethod_pingpp_wxpay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(Host.idleUntil(() -> !UserSession.isLoggedIn(), 5000));
    }

    @Test
    public void settingsRows() {
        ActSetting s = open(ActSetting.class);
        // While logged out, the logout and cancel-account rows are hidden, and export leads to
        // login.
        assertEquals(View.GONE, s.findViewById(R.id.logout_item).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.cancel_account_item).getVisibility());
        assertEquals(ActRegisterLogin.class.getName(), clickOpens(s, R.id.export_item));
        assertEquals(ActAbout.class.getName(), clickOpens(s, R.id.about_item));
        assertEquals(ActFeedback.class.getName(), clickOpens(s, R.id.feedback_item));

        Host.loginAs(server, PHONE);
        s = open(ActSetting.class);
        assertEquals(View.VISIBLE, s.findViewById(R.id.logout_item).getVisibility());
        // Logged in without VIP, export leads to the VIP page.
        assertEquals(ActVipRight.class.getName(), clickOpens(s, R.id.export_item));
        assertEquals(ActZhuxiao.class.getName(), clickOpens(s, R.id.cancel_account_item));

        server.setVipExpireTime(server.upkOfPhone(PHONE), System.currentTimeMillis() + 86_400_000L);
        // Logs in again after the server change so the session carries the new expiry, and only
        // then does export open ActExport.
        Host.loginAs(server, PHONE);
        s = open(ActSetting.class);
        assertEquals(ActExport.class.getName(), clickOpens(s, R.id.export_item));
        s.findViewById(R.id.logout_item).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Showing the dialog changes nothing. The session ends only on the positive button, after
        // which settings finishes.
        assertTrue(UserSession.isLoggedIn());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSession.isLoggedIn());
        assertTrue(s.isFinishing());
    }
}
