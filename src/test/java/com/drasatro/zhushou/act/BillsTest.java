/*
 * Exercises adding, showing, deleting and editing bills in ActJizhang and ActMingxiDetail. Logged
 * out, bills live in the local bill_record table; logged in, they go to the StubApiServer. seed
 * places a bill where the add screen would leave it, and row and serverBill read it back from the
 * table or from the server through the app's own HttpClientUtil. setUp empties bill_record before
 * each test because every test reaches it through the DatabaseManager singleton. A reply server
 * that does not answer with JSON (Host.startNotJsonServer) drives the failure branches.
 */
package com.drasatro.zhushou.act;

import static com.drasatro.testing.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drasatro.common.utils.DatabaseManager;
import com.drasatro.common.utils.DateUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.web.HttpClientUtil;
import com.drasatro.stub.StubApiServer;
import com.drasatro.testing.Host;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.data.UserSession;
import app.model.ApiUrls;
import app.model.User;
import app.res.R;

/** Bookkeeping: ActJizhang started as ActMain's add button does, ActMingxiDetail as BillFragment's row tap does. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * One fixed epoch-millisecond value used as the day of every seeded bill. Date checks format
     * it with DateUtils and never compare against a literal.
     */
    private static final long DAY = 1709612400000L;
    private StubApiServer server;

    @Before
    public void setUp() {
        Host.setUpDevice();
        server = Host.startServer();
        UserSession.clearCurrentUser();
        // The table is shared across tests through the singleton, so it is cleared here; otherwise
        // row("1=1") would see earlier bills.
        DatabaseManager.getInstance().execSql("delete from bill_record");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks the ids in order, just as a user pressing the keys one after another would.
     */
    private static void tap(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    private static ActJizhang newBill() {
        Intent i = new Intent();
        i.setClass(RuntimeEnvironment.getApplication(), ActJizhang.class);
        return Robolectric.buildActivity(ActJizhang.class, i).setup().get();
    }

    /**
     * Opens the detail screen by detailId, as a row tap does, and lets the main looper run 300 ms
     * so the load can start. It does not wait for data, which lets the failure test check the
     * load-failed toast itself.
     */
    private static ActMingxiDetail open(String id) {
        Intent i = new Intent();
        i.setClass(RuntimeEnvironment.getApplication(), ActMingxiDetail.class);
        i.putExtra("detailId", id);
        ActMingxiDetail a = Robolectric.buildActivity(ActMingxiDetail.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return a;
    }

    private static ActMingxiDetail detail(String id) {
        ActMingxiDetail a = open(id);
        // A non-empty type_text is taken as the sign that the bill has been shown; the wait gives
        // up after 5 s.
        assertTrue(Host.idleUntil(() -> text(a, R.id.type_text).length() > 0, 5000));
        return a;
    }

    private static void pick(GridView grid, int position) {
        // With a null view, the grid's item listener receives only the position and an id equal to
        // it.
        grid.performItemClick(null, position, position);
    }

    private static Cursor row(String where) {
        // The tests expect null when no row matches, so assertNull(row("1=1")) means the table is
        // empty.
        return DatabaseManager.getInstance().rawQuery("select * from bill_record where " + where);
    }

    private static String col(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    /**
     * Writes a row as a logged-out save does, with upk "0" and syncState "0". These are the values
     * addBillLoggedOut reads back from a real save.
     */
    private static void localRow(String id, String type, String amount, String account, String remark) {
        ContentValues v = new ContentValues();
        v.put("detailId", id);
        v.put("upk", "0");
        v.put("type", type);
        v.put("amount", amount);
        v.put("remark", remark);
        v.put("accountType", account);
        v.put("day", "" + DAY);
        v.put("syncState", "0");
        DatabaseManager.getInstance().insertRow("bill_record", v);
    }

    /** A bill as ActJizhang leaves it: a local row when logged out, a server bill when logged in. */
    private String seed(String type, String amount, String account, String remark) throws Exception {
        String id = UUID.randomUUID().toString();
        if (!UserSession.isLoggedIn()) {
            localRow(id, type, amount, account, remark);
            return id;
        }
        Map<String, String> p = new HashMap<>();
        p.put("upk", UserSession.getUserId());
        p.put("token", UserSession.getUserToken());
        p.put("detailId", id);
        p.put("type", type);
        p.put("amount", amount);
        p.put("remark", remark);
        p.put("accountType", account);
        p.put("day", "" + DAY);
        // Logged in, the bill is posted to the save URL with an empty image list. No local row is
        // written, so the id exists only on the server.
        HttpClientUtil.postMultipartList(ApiUrls.getSaveBillUrl(), p, "imgFiles", new ArrayList<>());
        return id;
    }

    /** The stand-in's answer for that bill, through the app's own client. */
    private static JSONObject serverBill(String id) throws Exception {
        JSONObject req = new JSONObject().put("upk", UserSession.getUserId()).put("token", UserSession.getUserToken())
                .put("detailId", id);
        // The reply's ret field is parsed as the bill. A missing ret falls back to an empty
        // string, and new JSONObject then throws, failing the test.
        return new JSONObject(JsonUtils.optString(HttpClientUtil.postJsonWithSign(ApiUrls.getBillDetailUrl(), "POST", req), "ret", ""));
    }

    @Test
    public void addBillLoggedOut() {
        ActJizhang a = newBill();
        // OK with no category chosen is refused with a toast and writes nothing.
        tap(a, R.id.jizhang_key_ok);
        assertEquals("请先填写开支信息..", ShadowToast.getTextOfLatestToast());
        assertNull(row("1=1"));

        tap(a, R.id.jizhang_tab_expense);
        pick((GridView) a.findViewById(R.id.jizhang_category_grid), 0); // 餐饮
        // Choosing a category opens the keypad panel.
        assertEquals(View.VISIBLE, a.findViewById(R.id.jizhang_input_panel).getVisibility());
        // A second point in an operand is dropped, before an operator too.
        tap(a, R.id.jizhang_key_1, R.id.jizhang_key_2, R.id.jizhang_key_dot, R.id.jizhang_key_5, R.id.jizhang_key_dot,
                R.id.jizhang_key_plus, R.id.jizhang_key_4, R.id.jizhang_key_dot, R.id.jizhang_key_dot, R.id.jizhang_key_minus);
        // Trace: 1 2 . 5 . gives 12.5 with the second point dropped; + 4 . . gives 12.5+4.; then
        // pressing - folds 12.5+4 into 16.5 before appending the new operator.
        assertEquals("16.5-", text(a, R.id.jizhang_amount));
        // ⌫ down to nothing leaves "0", so the operator that follows has a left operand.
        for (int i = 0; i < 5; i++) {
            tap(a, R.id.jizhang_key_delete);
        }
        // Deleting down to nothing leaves "0". Then + 1 2 gives 0+12, the next + folds it to
        // 12.0+, and 3 . 5 completes 12.0+3.5.
        tap(a, R.id.jizhang_key_plus, R.id.jizhang_key_1, R.id.jizhang_key_2,
                R.id.jizhang_key_plus, R.id.jizhang_key_3, R.id.jizhang_key_dot, R.id.jizhang_key_5);
        assertEquals("12.0+3.5", text(a, R.id.jizhang_amount));
        ((TextView) a.findViewById(R.id.jizhang_remark)).setText("午饭");

        tap(a, R.id.jizhang_key_date);
        Dialog picker = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Pickers and buttons are gathered in tree order. The casts below need the first three
        // found views to be the year, month and day pickers; the button labelled 确定 is then
        // pressed.
        collect(picker.getWindow().getDecorView(), found);
        ((NumberPicker) found.get(0)).setValue(2024);
        ((NumberPicker) found.get(1)).setValue(3);
        ((NumberPicker) found.get(2)).setValue(5);
        for (View v : found) {
            if (v instanceof Button && "确定".equals(((Button) v).getText().toString())) {
                v.performClick();
            }
        }
        // Lets the main looper run the date callback before the label is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-03-05", text(a, R.id.jizhang_date_text));

        tap(a, R.id.jizhang_key_account);
        // The account choice comes from the latest popup window, and the alipay item shows as 支付宝.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_account_alipay).performClick();
        assertEquals("支付宝", text(a, R.id.jizhang_account_text));

        // OK evaluates 12.0+3.5 and saves 15.5. The first expense category is stored as type 1,
        // 支付宝 as account 2, and the row is unsynced under upk 0.
        tap(a, R.id.jizhang_key_ok);
        assertTrue(Host.idleUntil(a::isFinishing, 5000));
        Cursor c = row("1=1");
        assertEquals(1, c.getCount());
        assertEquals("15.5", col(c, "amount"));
        assertEquals("1", col(c, "type"));
        assertEquals("午饭", col(c, "remark"));
        assertEquals("2024-03-05", DateUtils.formatTime(c.getLong(c.getColumnIndex("day")), "yyyy-MM-dd"));
        assertEquals("2", col(c, "accountType"));
        assertEquals("0", col(c, "syncState"));
        assertEquals("0", col(c, "upk"));
        c.close();
    }

    private static void collect(View v, ArrayList<View> out) {
        // Depth-first walk: NumberPickers and Buttons are added without descending into them, and
        // other ViewGroups are recursed into.
        if (v instanceof NumberPicker || v instanceof Button) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void addBillLoggedIn() throws Exception {
        Host.loginAs(server, "13800000001");
        ActJizhang a = newBill();
        tap(a, R.id.jizhang_tab_income);
        pick((GridView) a.findViewById(R.id.jizhang_category_grid), 0); // 工资
        tap(a, R.id.jizhang_key_8, R.id.jizhang_key_8, R.id.jizhang_key_ok);
        assertTrue(Host.idleUntil(a::isFinishing, 5000));
        // Logged in, the save goes only to the server, so the table stays empty.
        assertNull(row("1=1"));
        // The bill reached the stand-in under the month list.
        JSONObject req = new JSONObject().put("upk", UserSession.getUserId()).put("token", UserSession.getUserToken())
                .put("year", DateUtils.formatTime(System.currentTimeMillis(), "yyyy"))
                .put("month", "" + Integer.parseInt(DateUtils.formatTime(System.currentTimeMillis(), "MM")));
        JSONObject list = new JSONObject(JsonUtils.optString(HttpClientUtil.postJsonWithSign(ApiUrls.getMonthBillListUrl(), "POST", req), "ret", ""));
        JSONObject item = list.getJSONObject("result").getJSONArray("data").getJSONObject(0).getJSONArray("detailList").getJSONObject(0);
        // The first income category comes back as type 100, and the two taps on 8 give amount 88.
        assertEquals("100", item.getString("type"));
        assertEquals("88", item.getString("amount"));

        // A dropped token: the user is cleared and the bill stays here as upk "0".
        User u = UserSession.getCurrentUser();
        // Thirty-two hex characters in the token's shape that the server never issued.
        u.token = "0123456789abcdef0123456789abcdef";
        UserSession.saveCurrentUser(u);
        ActJizhang b = newBill();
        pick((GridView) b.findViewById(R.id.jizhang_category_grid), 1); // 购物
        tap(b, R.id.jizhang_key_7, R.id.jizhang_key_ok);
        // The refusal shows a message dialog, clears the session and keeps the screen open. The
        // bill is then written locally as upk 0, where the second expense category is type 2.
        assertTrue(Host.idleUntil(Host::messageDialogShown, 5000));
        assertFalse(UserSession.isLoggedIn());
        assertFalse(b.isFinishing());
        Cursor c = row("upk='0' and type='2' and amount='7'");
        assertNotNull(c);
        c.close();

        // A reply that is not JSON: the screen says the save failed, stays, and keeps the bill here.
        Host.loginAs(server, "13800000001");
        HttpServer notJson = Host.startNotJsonServer();
        try {
            ActJizhang g = newBill();
            pick((GridView) g.findViewById(R.id.jizhang_category_grid), 1);
            tap(g, R.id.jizhang_key_5, R.id.jizhang_key_ok);
            // The failed save shows save_bill_failed and leaves the bill as a local row for the
            // second expense category.
            assertTrue(Host.idleUntil(() -> g.getString(R.string.save_bill_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertFalse(g.isFinishing());
            c = row("type='2' and amount='5'");
            assertNotNull(c);
            c.close();
        } finally {
            notJson.stop(0);
        }
    }

    @Test
    public void showDetail() throws Exception {
        // Logged out, the detail is read from the local row: type 100 shows as income named 工资,
        // and account 4 shows as 微信.
        ActMingxiDetail a = detail(seed("100", "20", "4", "奖金"));
        assertEquals("收入", text(a, R.id.type_text));
        assertEquals("20", text(a, R.id.amount_text));
        assertEquals("微信", text(a, R.id.account_text));
        assertEquals(DateUtils.formatTime(DAY, "yyyy-MM-dd"), text(a, R.id.date_text));
        assertEquals("奖金", text(a, R.id.remark_text));
        assertEquals("工资", text(a, R.id.category_name));
        assertEquals(R.drawable.ic_salary_selected,
                shadowOf(((ImageView) a.findViewById(R.id.category_icon)).getDrawable()).getCreatedFromResId());

        Host.loginAs(server, "13800000002");
        // Logged in, the same screen reads the server bill: type 3 is the expense category 日用, and
        // account 2 is 支付宝.
        ActMingxiDetail b = detail(seed("3", "9.5", "2", "纸巾"));
        assertEquals("支出", text(b, R.id.type_text));
        assertEquals("9.5", text(b, R.id.amount_text));
        assertEquals("支付宝", text(b, R.id.account_text));
        assertEquals("纸巾", text(b, R.id.remark_text));
        assertEquals("日用", text(b, R.id.category_name));
    }

    @Test
    public void deleteBill() throws Exception {
        String id = seed("5", "30", "1", "");
        ActMingxiDetail a = detail(id);
        // Logged out, delete removes the local row and finishes the screen.
        tap(a, R.id.delete_button);
        assertTrue(Host.idleUntil(a::isFinishing, 5000));
        assertNull(row("1=1"));

        Host.loginAs(server, "13800000003");
        id = seed("5", "30", "1", "");
        // The same id is on the server and in the table, so one delete must remove both.
        // Afterwards the server answers 账单不存在 for it.
        localRow(id, "5", "30", "1", "");
        ActMingxiDetail b = detail(id);
        tap(b, R.id.delete_button);
        assertTrue(Host.idleUntil(b::isFinishing, 5000));
        assertNull(row("1=1"));
        assertEquals("账单不存在", serverBill(id).getString("rspMsg"));

        // Replies that are not JSON: loading and deleting each say they failed, and the screen stays.
        HttpServer notJson = Host.startNotJsonServer();
        try {
            // open is used instead of detail because a failed load never fills type_text. After
            // each failure the progress dialog must be closed again.
            ActMingxiDetail c = open(id);
            assertTrue(Host.idleUntil(() -> c.getString(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            tap(c, R.id.delete_button);
            assertTrue(Host.idleUntil(() -> c.getString(R.string.delete_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(c.isFinishing());
        } finally {
            notJson.stop(0);
        }
    }

    @Test
    public void editBill() throws Exception {
        // The same steps run once logged out (null) and once after logging in with the second
        // phone.
        for (String phone : new String[] {null, "13800000004"}) {
            if (phone != null) {
                Host.loginAs(server, phone);
            }
            String id = seed("101", "20", "3", "周末");
            ActMingxiDetail d = detail(id);
            // Edit starts ActJizhang with an intent built by the detail screen. Building from that
            // intent shows the prefill: income tab, category 1 (兼职) with its selected icon, the
            // amount, account 3 as 银行卡, the date and the remark.
            tap(d, R.id.edit_button);
            Intent edit = shadowOf(d).getNextStartedActivity();
            ActJizhang j = Robolectric.buildActivity(ActJizhang.class, edit).setup().get();
            assertEquals(View.VISIBLE, j.findViewById(R.id.jizhang_indicator_income).getVisibility());
            assertEquals(View.INVISIBLE, j.findViewById(R.id.jizhang_indicator_expense).getVisibility());
            GridView grid = (GridView) j.findViewById(R.id.jizhang_category_grid);
            View cell = grid.getAdapter().getView(1, null, grid); // 兼职
            assertEquals(R.drawable.ic_part_time_selected,
                    shadowOf(((ImageView) cell.findViewById(R.id.item_category_icon)).getDrawable()).getCreatedFromResId());
            assertEquals("20", text(j, R.id.jizhang_amount));
            assertEquals("银行卡", text(j, R.id.jizhang_account_text));
            assertEquals(DateUtils.formatTime(DAY, "yyyy-MM-dd"), text(j, R.id.jizhang_date_text));
            assertEquals("周末", text(j, R.id.jizhang_remark));

            // Clear and then 4 2 OK saves 42 and returns RESULT_OK. Passing that result to the
            // detail screen makes it reload and show 42, with the other fields unchanged.
            tap(j, R.id.jizhang_key_clear, R.id.jizhang_key_4, R.id.jizhang_key_2, R.id.jizhang_key_ok);
            assertTrue(Host.idleUntil(j::isFinishing, 5000));
            assertEquals(Activity.RESULT_OK, shadowOf(j).getResultCode());
            shadowOf(d).receiveResult(edit, Activity.RESULT_OK, null);
            assertTrue(Host.idleUntil(() -> "42".equals(text(d, R.id.amount_text)), 5000));
            assertEquals("兼职", text(d, R.id.category_name));
            assertEquals("银行卡", text(d, R.id.account_text));
            assertEquals("周末", text(d, R.id.remark_text));
            if (phone != null) {
                // Logged in, the edit updates the server bill and writes no local row for that id.
                assertEquals("3", serverBill(id).getJSONObject("result").getString("accountType"));
                assertNull(row("detailId='" + id + "'"));
            }
        }
    }
}
