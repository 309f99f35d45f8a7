/*
 * Exercises the tool screens against a StubApiServer that is started for each test and stopped
 * afterwards, building each activity with a bare explicit intent. Screens whose first load is
 * posted after a delay are stepped with awaitLoad. Results that arrive on background threads are
 * waited for with Host.idleUntil under a 10 s limit. The invoice test passes result intents
 * between list, viewer and editor by hand. The export and invoice tests also reach the server
 * directly through call, to seed bills and to confirm what was stored, while pick and views drive
 * the date dialog by walking its view tree.
 */
package com.drasatro.zhushou.act;

import static com.drasatro.testing.Host.text;
import static com.drasatro.testing.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drasatro.common.web.HttpClientUtil;
import com.drasatro.stub.StubApiServer;
import com.drasatro.testing.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.UserSession;
import app.model.ApiUrls;
import app.res.R;

/** The tool screens, each started as ToolsFragment, ActSetting or StatisticsFragment starts it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class ToolsScreensTest {

    /**
     * Recreated in setUp for every test. exchangeRates stops it early to force the network failure
     * path, and tearDown stops it again.
     */
    private StubApiServer server;

    @Before
    public void setUp() {
        Host.setUpDevice();
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The intent carries no extras, matching how the screens are started from the tools tab and
     * settings.
     */
    private static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Runs the handler's delayed first load, then waits until its progress dialog is gone. */
    private static void awaitLoad(long delayMs) {
        // The first load is posted with a delay, so the clock is moved past it before the progress
        // dialog it opens is taken as the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMs));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(Host.idleUntil(() -> !progress.isShowing(), 10000));
    }

    /**
     * Collects v and all its descendants depth-first, parent before children, so pick sees the
     * dialog's wheels in layout order.
     */
    private static void views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void mortgage() throws Exception {
        ActFangdai a = start(ActFangdai.class);
        // With every field empty, the save is refused with the input error.
        a.findViewById(R.id.btn_save).performClick();
        assertEquals(a.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());

        // A fund part of 120 against a total of 100 is refused, and no result screen starts.
        type(a, R.id.et_sydk, "100");
        type(a, R.id.et_gjjdkje, "120");
        a.findViewById(R.id.btn_save).performClick();
        assertEquals(a.getString(R.string.gjj_exceeds_total), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, R.id.et_gjjdkje, "");
        type(a, R.id.et_sdlv, "4.9");
        // With the fund part cleared, save fills the missing fields with defaults and sets the
        // commercial amount to total minus fund part: 100 − 0 = 100.
        a.findViewById(R.id.btn_save).performClick();
        // Defaults and the commercial part are written back.
        assertEquals("30", text(a, R.id.et_dkqx));
        assertEquals("0", text(a, R.id.et_gjjdkje));
        assertEquals("3.25", text(a, R.id.et_gjjlv));
        assertEquals("100", text(a, R.id.et_sydkje));

        Intent next = shadowOf(a).getNextStartedActivity();
        ActFangdaiResult r = Robolectric.buildActivity(ActFangdaiResult.class, next).setup().get();
        // Amounts are entered in units of ten thousand, so 100 becomes 1000000.00 over 360 months
        // at 4.9 %. Equal installments give 5307.27 a month, about 910616 of interest and about
        // 1910616 repaid. Equal principal starts at 2777.78 + 4083.33 = 6861.11, falls by 11.34 a
        // month and totals 737041.67 of interest.
        assertEquals("1000000.00元", text(r, R.id.tv_dkze));
        assertEquals("360个月", text(r, R.id.tv_hksc));
        assertEquals("5307.27元", text(r, R.id.tv_zdhke));
        assertTrue(text(r, R.id.tv_zdhkyce).startsWith("910616."));
        assertTrue(text(r, R.id.tv_lxze).startsWith("1910616."));
        assertEquals("6861.11元", text(r, R.id.tv_first_amount));
        assertEquals("每月递减11.34元", text(r, R.id.tv_zdhkce));
        assertEquals("737041.67元", text(r, R.id.tv_lx_amount));
        assertEquals("1737041.67元", text(r, R.id.tv_amount));

        // 30 + 50 of a total 100 borrowed: the interest is counted on the 80 borrowed.
        type(a, R.id.et_dkqx, "10");
        type(a, R.id.et_gjjdkje, "30");
        type(a, R.id.et_sydkje, "50");
        type(a, R.id.et_sdlv, "3.25");
        Thread.sleep(1100); // past the 1 s repeat-tap filter
        a.findViewById(R.id.btn_save).performClick();
        ActFangdaiResult part = Robolectric.buildActivity(ActFangdaiResult.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // At 3.25 % for 120 months on 800000, equal installments repay 938102.68, of which
        // 138102.68 is interest.
        assertEquals("938102.68元", text(part, R.id.tv_lxze));
        assertEquals("138102.68元", text(part, R.id.tv_zdhkyce));
    }

    @Test
    public void exchangeRates() {
        // Sets the server to 100 USD = 700.00 RMB, so 100 RMB gives 100 × 100 / 700 = 14.29 USD.
        // The HKD rate is not set here and turns 100 RMB into 110.13.
        server.setRate("美元", "100", "700.00");
        ActHuilv a = start(ActHuilv.class);
        awaitLoad(300);
        type(a, R.id.et_rmb, "100");
        assertEquals("14.29", text(a, R.id.et_usd));
        assertEquals("110.13", text(a, R.id.et_hkd));
        // Editing any one field recomputes the other two from it: 10 USD → 70.00 RMB → 77.09 HKD,
        // and 50 HKD → 45.40 RMB → 6.49 USD.
        type(a, R.id.et_usd, "10");
        assertEquals("70.00", text(a, R.id.et_rmb));
        assertEquals("77.09", text(a, R.id.et_hkd));
        type(a, R.id.et_hkd, "50");
        assertEquals("45.40", text(a, R.id.et_rmb));
        assertEquals("6.49", text(a, R.id.et_usd));

        // Without the server the built-in rates stay and the failure is shown.
        server.stop();
        ActHuilv b = start(ActHuilv.class);
        awaitLoad(300);
        assertEquals(b.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        type(b, R.id.et_rmb, "100");
        // The built-in dollar rate gives 14.11 for 100 RMB instead of the server's 14.29.
        assertEquals("14.11", text(b, R.id.et_usd));
    }

    @Test
    public void invoiceHeaders() throws Exception {
        // Logs in so that the list and the uploads belong to this account, whose list starts
        // empty.
        Host.loginAs(server, "13800000001");
        ActFapiao list = start(ActFapiao.class);
        awaitLoad(200);
        ListView lv = list.findViewById(R.id.list_view);
        assertEquals(0, lv.getAdapter().getCount());

        list.findViewById(R.id.btn_add).performClick();
        // The add button starts the editor for a result. Its request intent is later reused as the
        // request that reload answers.
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        ActFapiaoEdit edit = Robolectric.buildActivity(ActFapiaoEdit.class, add.intent).setup().get();
        edit.findViewById(R.id.btn_submit).performClick();
        // Submitting with an empty title is refused, and the editor stays open.
        assertEquals(edit.getString(R.string.title_required), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        String[] values = {"甲公司", "91110000X", "北京市一号", "010-1234", "工商银行", "6222000011112222"};
        int[] fields = {R.id.field_title, R.id.field_tax_no, R.id.field_company_addr, R.id.field_telephone,
                R.id.field_bank_name, R.id.field_bank_no};
        for (int i = 0; i < fields.length; i++) {
            type(edit, fields[i], values[i]);
        }
        Thread.sleep(1100); // past the 1 s repeat-tap filter
        save(edit, "甲公司");
        reload(list, add.intent, () -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("甲公司", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        // The list row shows the title as typed and the tax number behind a prefix.
        assertEquals("税号：91110000X", ((TextView) row.findViewById(R.id.tv_item_tax_no)).getText().toString());

        lv.performItemClick(row, 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        ActFapiaoView view = Robolectric.buildActivity(ActFapiaoView.class, open.intent).setup().get();
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], text(view, fields[i]));
        }

        view.findViewById(R.id.btn_edit).performClick();
        ShadowActivity.IntentForResult change = shadowOf(view).getNextStartedActivityForResult();
        ActFapiaoEdit edit2 = Robolectric.buildActivity(ActFapiaoEdit.class, change.intent).setup().get();
        assertEquals("91110000X", text(edit2, R.id.field_tax_no));
        type(edit2, R.id.field_title, "乙公司");
        // The edited record comes back as the editor's result intent and is handed to the viewer,
        // which must refresh its title from it.
        shadowOf(view).receiveResult(change.intent, Activity.RESULT_OK, save(edit2, "乙公司"));
        assertEquals("乙公司", text(view, R.id.field_title));
        reload(list, open.intent, () -> lv.getAdapter().getCount() == 1
                && "乙公司".equals(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_item_title)).getText().toString()));

        // The delete completes in the background, after which the viewer finishes with RESULT_OK
        // and the list reloads to empty.
        view.findViewById(R.id.btn_delete).performClick();
        assertTrue(Host.idleUntil(view::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        reload(list, open.intent, () -> lv.getAdapter().getCount() == 0);
    }

    /** Taps save: the editor stays until the upload answers, then closes with the record the stand-in now holds. */
    private static Intent save(ActFapiaoEdit edit, String title) {
        // The upload is asynchronous, so the editor is still open right after the tap.
        edit.findViewById(R.id.btn_submit).performClick();
        assertFalse(edit.isFinishing());
        assertTrue(Host.idleUntil(edit::isFinishing, 10000));
        // Reads the list straight from the server to show the save reached it, not only the
        // editor's own result.
        assertTrue(call(ApiUrls.getInvoiceListUrl(), new JSONObject()).toString().contains(title));
        return shadowOf(edit).getResultIntent();
    }

    /**
     * Hands RESULT_OK back to the list and waits until the list shows what the reload brings. A load whose thread
     * is still ending ignores the result, so it is handed again while the list does not show it yet.
     */
    private static void reload(ActFapiao list, Intent request, BooleanSupplier shown) {
        assertTrue(Host.idleUntil(() -> {
            if (shown.getAsBoolean()) {
                return true;
            }
            // Each poll that does not yet see the expected rows redelivers RESULT_OK with a null
            // intent, which triggers another reload. The loop ends once shown holds or 10 s pass.
            shadowOf(list).receiveResult(request, Activity.RESULT_OK, null);
            return false;
        }, 10000));
    }

    @Test
    public void export() throws Exception {
        Host.loginAs(server, "13900000002");
        // Another user's bill on day 12 lies inside the later range and must not reach the export.
        bill("other", 2024, 12); // another user's bill in the range
        Host.loginAs(server, "13800000001");
        String upk = server.upkOfPhone("13800000001");
        // Bills on days 5, 10 and 20; only day 10 lies between day 8 and day 15.
        bill("b5", 2024, 5);
        bill("b10", 2024, 10);
        bill("b20", 2024, 20);

        ActExport refused = start(ActExport.class);
        type(refused, R.id.et_email, "me@example.com");
        // The server refuses a user without VIP, so the toast arrives asynchronously and is
        // polled.
        refused.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.idleUntil(() -> "导出功能仅限VIP会员使用".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // VIP for one more day, 86400000 ms.
        server.setVipExpireTime(upk, System.currentTimeMillis() + 86400000L);
        ActExport a = start(ActExport.class);
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写邮箱", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_email, "me@example.com");
        pick(a, R.id.relay_edate, 2024, 3, 15);
        assertEquals("2024-03-15", text(a, R.id.tv_edate));
        // With only the end set, the start still lies after it, so the export is refused and
        // nothing reaches the outbox.
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("开始时间大于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(server.outboxDir("me@example.com").toString()).exists());

        pick(a, R.id.relay_sdate, 2024, 3, 8);
        a.findViewById(R.id.btn_save).performClick();
        // Polls until the latest dialog is a showing AlertDialog carrying the success message,
        // since another dialog such as the progress one may be latest in between.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && a.getString(R.string.export_success).equals(String.valueOf(
                        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())), 10000));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.export_success), shadowOf(done).getMessage().toString());
        File[] files = new File(server.outboxDir("me@example.com").toString()).listFiles();
        assertEquals(1, files.length);
        String csv = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // The CSV uses CRLF line ends. One header plus the day-10 row makes 2 lines, which shows
        // that days 5 and 20 and the other user's bill were left out.
        assertEquals(2, csv.trim().split("\r\n").length);
        assertTrue(csv.contains(",b10\r\n"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    /** Stores an expense bill of March (year) day at 12:00 for the logged-in user, as the Bill tab's upload does. */
    private static void bill(String id, int year, int day) throws Exception {
        // day and time both carry this epoch-millisecond value, taken in the system zone and sent
        // as strings.
        long time = LocalDateTime.of(year, 3, day, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JSONObject b = new JSONObject().put("detailId", id).put("type", "1").put("amount", "12.5")
                .put("remark", "").put("day", String.valueOf(time)).put("time", String.valueOf(time));
        // The bills go as a JSON array serialised to a string under content, and the answer's
        // state must be "1".
        JSONObject ret = call(ApiUrls.getUploadBillUrl(), new JSONObject().put("content", new JSONArray().put(b).toString()));
        assertEquals("1", ret.getString("state"));
    }

    /** One request to the stand-in as the logged-in user; its answer body. */
    private static JSONObject call(String url, JSONObject req) {
        try {
            // Adds the session's upk and token plus fixed device fields to every request before it
            // is signed and posted.
            req.put("upk", UserSession.getUserId()).put("deviceType", "1").put("deviceId", "host")
                    .put("token", UserSession.getUserToken());
            // The response's ret field holds the answer as a JSON string, so it is parsed a second
            // time.
            return new JSONObject(HttpClientUtil.postJsonWithSign(url, "POST", req).getString("ret"));
        } catch (Exception e) {
            // Wraps every checked failure so callers inside lambdas and helpers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** Opens the row's date picker, turns its year, month and day wheels and taps 确定. */
    private static void pick(Activity a, int row, int year, int month, int day) {
        a.findViewById(row).performClick();
        List<View> all = new ArrayList<>();
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        List<NumberPicker> wheels = new ArrayList<>();
        Button ok = null;
        for (View v : all) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            } else if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                ok = (Button) v;
            }
        }
        // Takes the first three wheels in tree order as year, month and day. Without three wheels
        // or a 确定 button, this throws.
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        ok.performClick();
    }
}
