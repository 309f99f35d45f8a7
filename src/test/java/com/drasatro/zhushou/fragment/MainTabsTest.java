/*
 * Robolectric tests that drive ActMain the way a user does. Each test puts bill_record rows
 * straight into the local database, opens the activity on a tab by clicking that tab, then checks
 * texts, list rows, charts, dialogs and the intent each tap started. setUp gives every test a
 * fresh stub API server, no logged-in user and an empty bill table, and tearDown stops the server.
 * Logged-in tests first wait until unsynced() reaches zero, so the uploaded bills are on the
 * server before totals are read. The controllers map links each opened activity to its controller,
 * which next() needs in order to ask Host what was started.
 */
package com.drasatro.zhushou.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drasatro.common.utils.DatabaseManager;
import com.drasatro.common.utils.DateUtils;
import com.drasatro.stub.StubApiServer;
import com.drasatro.testing.Host;
import com.sun.net.httpserver.HttpServer;
import com.drasatro.zhushou.act.ActExport;
import com.drasatro.zhushou.act.ActFangdai;
import com.drasatro.zhushou.act.ActFapiao;
import com.drasatro.zhushou.act.ActHuilv;
import com.drasatro.zhushou.act.ActMain;
import com.drasatro.zhushou.act.ActMingxiDetail;
import com.drasatro.zhushou.act.ActRegisterLogin;
import com.drasatro.zhushou.act.ActSetting;
import com.drasatro.zhushou.act.ActUserInfo;
import com.drasatro.zhushou.act.ActVipRight;
import com.drasatro.zhushou.act.ActWebView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import app.data.UserSession;
import app.model.User;
import app.res.R;

/** The four tabs of ActMain, each opened by tapping it as the user does. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown; loginAs and setVipExpireTime
     * act on this instance.
     */
    private StubApiServer server;
    /**
     * Filled by open() and read by next(). An activity not opened through open() has no entry, so
     * next() would hand null to Host.started.
     */
    private final Map<Activity, ActivityController<ActMain>> controllers = new HashMap<>();

    @Before
    public void setUp() {
        Host.setUpDevice();
        server = Host.startServer();
        // Together with the delete below, every test starts logged out with no bills, which the
        // list counts, totals and unsynced() checks rely on.
        UserSession.clearCurrentUser();
        DatabaseManager.getInstance().execSql("delete from bill_record");
    }

    @After
    public void tearDown() {
        // Runs after a failing test too, so each test's server is always stopped.
        server.stop();
    }

    /** An offline bill as ActJizhang stores it when logged out. */
    private static void bill(String id, String type, String amount, long day) {
        // The tests below expect type 2 to list as 购物, 1 as 餐饮, 100 as the income 工资 and 101 as
        // 兼职. They also expect an amount string to show with two decimals, so "12.5" appears as
        // 12.50.
        ContentValues v = new ContentValues();
        v.put("detailId", id);
        v.put("upk", "0");
        v.put("type", type);
        v.put("amount", amount);
        v.put("accountType", "1");
        v.put("day", day);
        // syncState 0 marks the row as not yet uploaded; unsynced() counts these, and the
        // logged-in tests wait for it to fall to zero.
        v.put("syncState", 0);
        DatabaseManager.getInstance().insertRow("bill_record", v);
    }

    /** This month (plus months) on the given day at the given hour. */
    private static long day(int months, int dayOfMonth, int hour) {
        // Seconds and milliseconds stay those of now; only the hour and minute are fixed. For
        // example, day(-1, 15, 10) is the 15th of last month at 10:00, and distinct hours order
        // bills within one day.
        Calendar c = Calendar.getInstance();
        // Months are added before the day is set, so the day always falls in the shifted month; a
        // day later than today still counts as this month.
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    private ActMain open(int tab) {
        // setup() takes the activity through create, start and resume and makes it visible before
        // the tab is tapped.
        ActivityController<ActMain> screen = Robolectric.buildActivity(ActMain.class).setup();
        controllers.put(screen.get(), screen);
        tap(screen.get(), tab);
        return screen.get();
    }

    /**
     * Taps as a user can: not while a statistics load runs (its modal progress dialog is up on a device, and
     * the fragment puts off a tap's load until then), so first waits until the shown statistics tab has ended its load.
     */
    private static void tap(Activity a, int id) {
        // Checks every StatisticsFragment the manager holds. The result of idleUntil is not
        // checked, so after 8000 ms the tap goes ahead anyway.
        for (Fragment f : ((ActMain) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof StatisticsFragment) {
                Host.idleUntil(() -> !((StatisticsFragment) f).loading, 8000);
            }
        }
        a.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitFor(Supplier<Object> actual, Object expected) {
        // Waits up to 8000 ms for a match, then asserts so that a timeout fails with both values
        // shown. The expected value must be of the same boxed type as actual's result: an Integer
        // count never equals a Long.
        Host.idleUntil(() -> expected.equals(actual.get()), 8000);
        assertEquals(expected, actual.get());
    }

    /** The screen that a opened, a covered by it as the system does. */
    private Intent next(Activity a) {
        return Host.started(controllers.get(a));
    }

    private String started(Activity a) {
        Intent next = next(a);
        // Null when nothing was started; otherwise the class name of the started screen, for
        // comparing with a class's getName().
        return next == null ? null : next.getComponent().getClassName();
    }

    private static View row(Activity a, int list, int position) {
        ListView lv = a.findViewById(list);
        // Asks the adapter for a fresh row view instead of reading the ListView's children, so it
        // works whether or not the list has laid out its rows.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String split(Activity a, int intId, int decimalId) {
        // Both parts are read from the whole window and joined, so the tests compare whole amounts
        // such as "84.25".
        return text(a.getWindow().getDecorView(), intId) + text(a.getWindow().getDecorView(), decimalId);
    }

    private static int unsynced() {
        // Counts rows still marked 0; the count stays above zero until the app changes syncState,
        // as it does after an upload.
        return DatabaseManager.getInstance().queryCount("bill_record", "where syncState=0");
    }

    private static void pickMonth(Activity a, Calendar month) {
        // Clears the value held under tag_click_time on this view, so each call starts with no
        // recorded click; billTabLoggedOut opens the picker twice in a row.
        a.findViewById(R.id.lay_select_date).setTag(R.id.tag_click_time, null);
        tap(a, R.id.lay_select_date);
        // Walks into the picker dialog: content, its first child, then that view's first child,
        // which holds the year wheel at index 0 and the month wheel at index 1. The month wheel is
        // 1-based, so Calendar.MONTH 0 (January) is set as 1.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(month.get(Calendar.YEAR));
        ((NumberPicker) wheels.getChildAt(1)).setValue(month.get(Calendar.MONTH) + 1);
        // The buttons sit in the second child of the wheels' parent; the second button is the one
        // these tests rely on to apply the chosen month.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) wheels.getParent()).getChildAt(1);
        buttons.getChildAt(1).performClick();
    }

    @Test
    public void billTabLoggedOut() {
        // Two days this month hold bills: day 1 has a (expense 12.5), and day 2 has b (income 100)
        // and c (expense 3.25); d is last month. So the list shows 2 rows, income 100.00, cost
        // 12.5 + 3.25 = 15.75 and balance 100 − 15.75 = 84.25.
        bill("a", "1", "12.5", day(0, 1, 10));
        bill("b", "100", "100", day(0, 2, 10));
        bill("c", "2", "3.25", day(0, 2, 11));
        bill("d", "3", "7", day(-1, 15, 10));
        ActMain main = open(R.id.tab_bill);
        ListView list = main.findViewById(R.id.lv_bills);
        waitFor(() -> list.getAdapter().getCount(), 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_login).getVisibility());
        // Rows run newest day first, so row 0 is day 2 and row 1 is day 1 with its 12.50 cost.
        View newest = row(main, R.id.lv_bills, 0);
        assertEquals("02日", text(newest, R.id.tv_day));
        assertEquals("收入：100.00", text(newest, R.id.tv_day_income));
        assertEquals("支出：3.25", text(newest, R.id.tv_day_cost));
        // Within a day the later bill comes first: c at 11:00 precedes b at 10:00.
        View first = ((ViewGroup) newest.findViewById(R.id.lay_items)).getChildAt(0);
        assertEquals("购物", text(first, R.id.tv_type_name));
        assertEquals("3.25", text(first, R.id.tv_amount));
        assertEquals(R.drawable.ic_shopping_selected, shadowOf(((ImageView) first.findViewById(R.id.iv_type_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("支出：12.50", text(row(main, R.id.lv_bills, 1), R.id.tv_day_cost));
        assertEquals("100.00", split(main, R.id.tv_income_int, R.id.tv_income_decimal));
        assertEquals("15.75", split(main, R.id.tv_cost_int, R.id.tv_cost_decimal));
        assertEquals("84.25", split(main, R.id.tv_balance_int, R.id.tv_balance_decimal));
        // Tapping that item opens the detail screen with c's detailId.
        first.performClick();
        Intent detail = next(main);
        assertEquals(ActMingxiDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("c", detail.getStringExtra("detailId"));

        // Two months back holds no bills, so the test expects the empty view, that month's label,
        // the logged-out hint and a 0.00 cost.
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -2);
        pickMonth(main, month);
        waitFor(() -> main.findViewById(R.id.lay_empty).getVisibility(), View.VISIBLE);
        // Calendar months are 0-based, so index 2 gives the label 3月.
        assertEquals((month.get(Calendar.MONTH) + 1) + "月", text(main.getWindow().getDecorView(), R.id.tv_month));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_login_hint).getVisibility());
        assertEquals("0.00", split(main, R.id.tv_cost_int, R.id.tv_cost_decimal));
        tap(main, R.id.btn_empty_login);
        assertEquals(ActRegisterLogin.class.getName(), started(main));

        // One month back holds only d, so the list has one row and a 7.00 cost, and the empty view
        // is hidden again.
        month.add(Calendar.MONTH, 1);
        pickMonth(main, month);
        waitFor(() -> list.getAdapter().getCount(), 1);
        assertEquals("7.00", split(main, R.id.tv_cost_int, R.id.tv_cost_decimal));
        assertEquals(View.GONE, main.findViewById(R.id.lay_empty).getVisibility());
    }

    @Test
    public void billTabLoggedInUploadsThenShowsTheServerMonth() {
        // Logs in before seeding, so the two rows are local bills still waiting for upload when
        // the tab opens.
        Host.loginAs(server, "13800000011");
        bill("x", "1", "20.5", day(0, 1, 10));
        bill("y", "101", "300", day(0, 2, 10));
        ActMain main = open(R.id.tab_bill);
        ListView list = main.findViewById(R.id.lv_bills);
        // Two rows and no unsynced bills show that the tab uploaded x and y; income 300 and cost
        // 20.50 give the 279.50 balance.
        waitFor(() -> list.getAdapter().getCount(), 2);
        assertEquals(0, unsynced());
        assertEquals(View.GONE, main.findViewById(R.id.lay_login).getVisibility());
        waitFor(() -> split(main, R.id.tv_balance_int, R.id.tv_balance_decimal), "279.50");
        assertEquals("300.00", split(main, R.id.tv_income_int, R.id.tv_income_decimal));
        View newest = row(main, R.id.lv_bills, 0);
        assertEquals("收入：300.00", text(newest, R.id.tv_day_income));
        // Day 2 holds only y, so its first item is the income bill shown as 兼职, and tapping it
        // opens y's detail.
        View item = ((ViewGroup) newest.findViewById(R.id.lay_items)).getChildAt(0);
        assertEquals("兼职", text(item, R.id.tv_type_name));
        item.performClick();
        assertEquals("y", next(main).getStringExtra("detailId"));

        // Answers that are not JSON: the bill tab says the load failed and closes its progress dialog.
        HttpServer notJson = Host.startNotJsonServer();
        // The finally block stops the second server even when an assertion fails.
        try {
            ActMain again = open(R.id.tab_bill);
            // Both the failure toast and the closed dialog are required; idleUntil's result is
            // asserted, so a missing toast fails after 5000 ms.
            assertTrue(Host.idleUntil(() -> ShadowToast.showedToast(again.getString(R.string.msg_load_failed)), 5000));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            notJson.stop(0);
        }
    }

    @Test
    public void statisticsTab() {
        // Logged out, the tab shows its logged-out layout, and its login button opens the
        // register/login screen.
        ActMain out = open(R.id.tab_stat);
        assertEquals(View.VISIBLE, out.findViewById(R.id.logged_out_layout).getVisibility());
        tap(out, R.id.login_button);
        assertEquals(ActRegisterLogin.class.getName(), started(out));

        Host.loginAs(server, "13800000012");
        // All three bills are dated now, so they fall in the current week, month and year:
        // expenses 30 + 10 = 40 and income 500.
        long now = System.currentTimeMillis();
        bill("s1", "1", "30", now);
        bill("s2", "2", "10", now);
        bill("s3", "100", "500", now);
        // Opens on the bill tab, which uploads the bills. The test switches to statistics only
        // after unsynced() reaches zero, so its totals include them.
        ActMain main = open(R.id.tab_bill);
        waitFor(MainTabsTest::unsynced, 0);
        tap(main, R.id.tab_stat);
        View root = main.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.total_text), "总支出：40.00");
        // Counts the days elapsed this week, with Monday as 1. On a Wednesday the average is 40 /
        // 3 = 13.33, rounded half-up to two places.
        int days = LocalDate.now().getDayOfWeek().getValue();
        assertEquals("平均每天支出：" + new BigDecimal(40).divide(new BigDecimal(days), 2, RoundingMode.HALF_UP), text(root, R.id.average_text));
        // Ranked by amount: type 1 (餐饮) is 30 of 40, or 75.0%, and type 2's 10 is 25.0%.
        View top = row(main, R.id.rank_list, 0);
        assertEquals("餐饮", text(top, R.id.rank_name));
        assertEquals("30.00", text(top, R.id.rank_amount));
        assertEquals("75.0%", text(top, R.id.rank_percent));
        assertEquals(R.drawable.ic_food_selected, shadowOf(((ImageView) top.findViewById(R.id.rank_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("25.0%", text(row(main, R.id.rank_list, 1), R.id.rank_percent));
        LineChart line = main.findViewById(R.id.line_chart);
        LineDataSet points = (LineDataSet) line.getData().getDataSetByIndex(0);
        // One point per weekday; today's point, at index days − 1, carries the whole 40.
        assertEquals(7, points.getEntries().size());
        assertEquals(40f, points.getEntries().get(days - 1).getY(), 0.001f);

        // The income view has one 500 bill, ranked first as 工资. The second time tab plots one
        // point per day of this month (for example 30), the third one point per month (12), and
        // the year total is still 500.
        tap(main, R.id.income_button);
        waitFor(() -> text(root, R.id.total_text), "总收入：500.00");
        assertEquals("工资", text(row(main, R.id.rank_list, 0), R.id.rank_name));
        tap(main, R.id.time_tab_two);
        waitFor(() -> ((LineDataSet) line.getData().getDataSetByIndex(0)).getEntries().size(), Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
        tap(main, R.id.time_tab_three);
        waitFor(() -> ((LineDataSet) line.getData().getDataSetByIndex(0)).getEntries().size(), 12);
        assertEquals("总收入：500.00", text(root, R.id.total_text));
        // Back on the first time tab, the second day tab shows a period with none of the bills:
        // total 0.00 and the ranking title hidden.
        tap(main, R.id.time_tab_one);
        tap(main, R.id.day_tab_two);
        waitFor(() -> text(root, R.id.total_text), "总收入：0.00");
        assertEquals(View.GONE, root.findViewById(R.id.rank_title_text).getVisibility());

        // Without VIP, both the pie and export buttons open ActVipRight instead, and the pie chart
        // stays hidden.
        tap(main, R.id.pie_button);
        assertEquals(ActVipRight.class.getName(), started(main));
        assertEquals(View.GONE, main.findViewById(R.id.pie_chart).getVisibility());
        tap(main, R.id.export_button);
        assertEquals(ActVipRight.class.getName(), started(main));

        // Grants VIP until tomorrow on the server, and a visit to the mine tab lets the app pick
        // it up; the idleUntil result is not checked. Back on statistics, the total shows the
        // expense view again.
        server.setVipExpireTime(UserSession.getUserId(), now + 86400000L);
        tap(main, R.id.tab_mine);
        Host.idleUntil(UserSession::isVip, 8000);
        tap(main, R.id.tab_stat);
        waitFor(() -> text(root, R.id.total_text), "总支出：40.00");
        // Now the pie opens in place, its first slice is labelled with name and share, and export
        // starts ActExport.
        tap(main, R.id.pie_button);
        PieChart pie = main.findViewById(R.id.pie_chart);
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.line_button).getVisibility());
        assertEquals("餐饮\n75.0%", ((PieDataSet) pie.getData().getDataSetByIndex(0)).getEntries().get(0).getLabel());
        tap(main, R.id.export_button);
        assertEquals(ActExport.class.getName(), started(main));
    }

    /** The global layout listeners on that screen that StatisticsFragment added. */
    private static long statisticsLayoutListeners(View root) {
        // Reads ViewTreeObserver's private listener list by reflection; the field is null when no
        // global layout listener was ever added, which counts as zero. The name prefix also
        // matches StatisticsFragment's nested, anonymous and lambda classes.
        Object listeners = ReflectionHelpers.getField(root.getViewTreeObserver(), "mOnGlobalLayoutListeners");
        ArrayList<?> all = listeners == null ? new ArrayList<>() : ReflectionHelpers.getField(listeners, "mData");
        return all.stream().filter(l -> l.getClass().getName().startsWith(StatisticsFragment.class.getName())).count();
    }

    /** On a screen tall enough to show the ranking, the bars are sized and the rows leave no layout listener behind. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void statisticsRankRowsLeaveNoLayoutListener() {
        // Two expense bills, 30 and 10, so the top row's share is 75.0%.
        Host.loginAs(server, "13800000014");
        long now = System.currentTimeMillis();
        bill("r1", "1", "30", now);
        bill("r2", "2", "10", now);
        ActMain main = open(R.id.tab_bill);
        waitFor(MainTabsTest::unsynced, 0);
        tap(main, R.id.tab_stat);
        View root = main.getWindow().getDecorView();
        ListView list = main.findViewById(R.id.rank_list);
        // Waits until both rows are laid out as children and the top bar is wider than 1 px, which
        // shows it was sized.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.rank_progress).getWidth() > 1, 8000));
        View top = list.getChildAt(0);
        assertEquals("75.0%", text(top, R.id.rank_percent));
        // The bar is the indicator's width times the share, truncated by the int cast: an
        // indicator of 401 px gives 300.
        assertEquals((int) (top.findViewById(R.id.rank_indicator).getWidth() * 0.75), top.findViewById(R.id.rank_progress).getWidth());
        // No listener from StatisticsFragment may stay on the decor view's observer once the rows
        // are sized.
        assertEquals(0, statisticsLayoutListeners(root));
    }

    @Test
    public void statisticsWithAnEndedSessionShowsTheLoginView() {
        // Saving the first login's user back over the second leaves that earlier user in the
        // session, and the assertions below expect the app to treat it as ended.
        Host.loginAs(server, "13800000013");
        User stale = UserSession.getCurrentUser();
        Host.loginAs(server, "13800000013");
        UserSession.saveCurrentUser(stale);
        ActMain main = open(R.id.tab_stat);
        // The test expects a message dialog, a dropped session and a fall back to the logged-out
        // layout.
        assertTrue(Host.idleUntil(Host::messageDialogShown, 8000));
        assertFalse(UserSession.isLoggedIn());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logged_out_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.logged_in_layout).getVisibility());
    }

    @Test
    public void mineTab() {
        // Logged out, the nickname is the login prompt, the month figures and VIP row are hidden,
        // and the login row opens register/login.
        ActMain out = open(R.id.tab_mine);
        assertEquals("点击登录", text(out.getWindow().getDecorView(), R.id.nickname_text));
        assertEquals(View.GONE, out.findViewById(R.id.month_stats_layout).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.vip_right_item).getVisibility());
        tap(out, R.id.login_item);
        assertEquals(ActRegisterLogin.class.getName(), started(out));

        Host.loginAs(server, "13800000021");
        // Both bills are in this month: income 300 and cost 20.50, so the balance is 279.50.
        bill("m1", "1", "20.5", day(0, 1, 10));
        bill("m2", "100", "300", day(0, 1, 11));
        ActMain main = open(R.id.tab_bill);
        waitFor(MainTabsTest::unsynced, 0);
        tap(main, R.id.tab_mine);
        waitFor(() -> split(main, R.id.balance_int_text, R.id.balance_decimal_text), "279.50");
        View root = main.getWindow().getDecorView();
        // The expected nickname carries the last four digits of the login number.
        assertEquals("用户0021", text(root, R.id.nickname_text));
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月", text(root, R.id.month_text));
        assertEquals("300.00", split(main, R.id.income_int_text, R.id.income_decimal_text));
        assertEquals("20.50", split(main, R.id.expense_int_text, R.id.expense_decimal_text));
        assertEquals(R.drawable.default_avatar, shadowOf(((ImageView) root.findViewById(R.id.avatar_image)).getDrawable()).getCreatedFromResId());
        // Not VIP yet, so the VIP row shows and the expiry text is hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.vip_right_item).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.vip_expire_text).getVisibility());
        tap(main, R.id.vip_right_item);
        assertEquals(ActVipRight.class.getName(), started(main));

        tap(main, R.id.invite_item);
        // The latest alert dialog is the invite dialog. Copy puts its link on the clipboard and
        // shows a toast, and cancel closes the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("https://static.example/download/app/app.apk", text(dialog.getWindow().getDecorView(), R.id.dialog_url_text));
        dialog.findViewById(R.id.dialog_copy).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://static.example/download/app/app.apk", clip.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());

        tap(main, R.id.web_page_item);
        Intent web = next(main);
        assertEquals(ActWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/sczs/page/help.html", web.getStringExtra("url"));
        assertEquals("使用帮助", web.getStringExtra("title"));
        tap(main, R.id.about_item);
        assertEquals("一款简单好用的记账工具", ShadowToast.getTextOfLatestToast());
        tap(main, R.id.setting_item);
        assertEquals(ActSetting.class.getName(), started(main));
        // Once logged in, the same login row opens ActUserInfo rather than the register/login
        // screen.
        tap(main, R.id.login_item);
        assertEquals(ActUserInfo.class.getName(), started(main));

        // Grants three days of VIP. The mine tab is left and reopened, after which it must show
        // the expiry date as yyyy年MM月dd日 and hide the VIP row.
        long expire = System.currentTimeMillis() + 3 * 86400000L;
        server.setVipExpireTime(UserSession.getUserId(), expire);
        tap(main, R.id.tab_tools);
        tap(main, R.id.tab_mine);
        waitFor(() -> root.findViewById(R.id.vip_expire_text).getVisibility(), View.VISIBLE);
        assertEquals("VIP有效期：" + DateUtils.formatTime(expire, "yyyy年MM月dd日"), text(root, R.id.vip_expire_text));
        assertEquals(View.GONE, root.findViewById(R.id.vip_right_item).getVisibility());
    }

    @Test
    public void toolsTab() {
        ActMain main = open(R.id.tab_tools);
        assertEquals("实用工具", text(main.getWindow().getDecorView(), R.id.title_text));
        // rows[i] must open screens[i]; started() reports what each tap opened.
        int[] rows = {R.id.invoice_item, R.id.mortgage_item, R.id.exchange_rate_item};
        Class<?>[] screens = {ActFapiao.class, ActFangdai.class, ActHuilv.class};
        for (int i = 0; i < rows.length; i++) {
            tap(main, rows[i]);
            assertEquals(screens[i].getName(), started(main));
        }
    }
}
