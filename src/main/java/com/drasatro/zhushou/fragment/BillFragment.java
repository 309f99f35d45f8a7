/*
 * Shows one month of bill records grouped by day, with income, cost and balance totals for that
 * month. When the user is logged in, a worker thread uploads local records still marked
 * syncState=0 and then fetches the month summary and the day list from the server. Otherwise it
 * reads the local bill_record table and computes the totals itself. Worker threads never touch
 * views; they post messages to UiHandler, whose what codes drive the flow: 0 picks a loader, 5
 * redraws the totals, 1 fills the list, and 34 and 119 report errors. The selected year and month
 * in date are shared by the picker, both loaders and the summary.
 */
package com.drasatro.zhushou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.data.CategoryLists;
import app.data.UserSession;
import app.model.AmountSplitter;
import app.model.ApiUrls;
import app.model.Category;
import res.R;

import com.drasatro.common.components.DatePicker.DatePickerDialog;
import com.drasatro.common.utils.DatabaseManager;
import com.drasatro.common.utils.DateUtils;
import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.utils.ProgressDialogUtils;
import com.drasatro.common.utils.ToastUtils;
import com.drasatro.common.web.HttpClientUtil;
import com.drasatro.zhushou.act.ActMingxiDetail;
import com.drasatro.zhushou.act.ActRegisterLogin;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillFragment extends Fragment {

    private TextView yearText;
    private TextView monthText;
    private ArrayList<Category> incomeTypes;
    private ArrayList<Category> expenseTypes;
    /**
     * Month totals written by whichever loader ran last and read by refreshSummary on the main
     * thread. The loaders create it lazily, so it stays null until a load reaches that step.
     */
    AmountSplitter monthSummary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for starting activities and building the adapter's inflater; onCreateView runs
        // after this, so DayAdapter sees a non-null activity.
        activity=getActivity();
        if(handler==null){
            handler=new UiHandler(this);
        }
        // The selection is built only when absent, so a month picked earlier on this instance is
        // kept.
        if(date==null){
            date=new DateSelection();
            date.timestamp=String.valueOf(System.currentTimeMillis());
            try {
                date.year=String.valueOf(DateUtils.getYear(Long.valueOf(date.timestamp)));
                // The stored month is getMonth plus one, in unpadded decimal (a result of 4 is
                // stored as "5"); loadLocalBills pads it, and the server requests send it as is.
                // An exception here leaves year and month unset.
                date.month=String.valueOf(DateUtils.getMonth(Long.valueOf(date.timestamp))+1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Cached category lists searched by getTypeInfo.
        expenseTypes= CategoryLists.getExpenseCategories();
        incomeTypes=CategoryLists.getIncomeCategories();

    }

    /**
     * Created once in onCreate and posted to from worker threads; it holds the fragment only
     * through a weak reference.
     */
    private UiHandler handler = null;
    Activity activity;
    /**
     * Inflated on the first onCreateView and returned again on every later call.
     */
    private View rootView = null;
    ListView listView = null;

    DayAdapter adapter;
    /**
     * The selected month: year and month as decimal strings (e.g. "2024" and "5"), timestamp as
     * epoch milliseconds in a string.
     */
    DateSelection date;

    /**
     * Shared by every record row that DayAdapter builds. Each row carries its detailId as a tag,
     * and a row with an empty or null id opens nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String id = (String) v.getTag(R.id.tag_detail_id);
            if (!TextUtils.isEmpty(id)) {
                Intent intent = new Intent();
                intent.setClass(activity, ActMingxiDetail.class);
                intent.putExtra("detailId", id);
                startActivity(intent);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. On later calls the cached view is detached from its
        // previous parent by clearing that parent's children before it is returned again.
        if (rootView == null) {
            View view = inflater.inflate(R.layout.fragment_bill, container, false);
            view.findViewById(R.id.title_left).setVisibility(View.GONE);
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            titleView.setText(R.string.title_bill);

            View loginLayout = view.findViewById(R.id.lay_login);
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Long time = (Long) v.getTag(R.id.tag_click_time);
                    // Ignores taps within 1000 ms of the last accepted one, using the time stored
                    // in the view's tag. A second tap 400 ms later does nothing; one 1200 ms later
                    // opens login again.
                    if (time == null || System.currentTimeMillis() - time > 1000) {
                        goToLogin();
                        v.setTag(R.id.tag_click_time, System.currentTimeMillis());
                    }
                }
            });

            view.findViewById(R.id.lay_select_date).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Long time = (Long) v.getTag(R.id.tag_click_time);
                    if (time == null || System.currentTimeMillis() - time > 1000) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                        // The picker opens on the currently selected time, formatted to the
                        // minute.
                        String selectTime = df.format(new Date(Long.valueOf(date.timestamp)));
                        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(String dateStr, long timeMillis) {
                                // The picked time replaces the selection, and sendLoginState
                                // queues a reload for the new month. The header texts are updated
                                // right away, before that reload runs.
                                date.timestamp = String.valueOf(timeMillis);
                                try {
                                    date.year = String.valueOf(DateUtils.getYear(timeMillis));
                                    date.month = String.valueOf(DateUtils.getMonth(timeMillis) + 1);
                                    sendLoginState();

                                    yearText.setText("" + date.year);
                                    monthText.setText(date.month + "\u6708");

                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }, "2010-01-01 00:00", "2050-01-01 00:00");
                        // Date-only picking without wraparound scrolling, limited to the range
                        // passed to the constructor.
                        dialog.setScrollLoop(false);
                        dialog.setShowTime(false);
                        dialog.show(selectTime);
                        v.setTag(R.id.tag_click_time, System.currentTimeMillis());
                    }
                }
            });
            yearText = (TextView) view.findViewById(R.id.tv_year);
            monthText = (TextView) view.findViewById(R.id.tv_month);

            // The header shows the selection from onCreate, which is today's month on first
            // creation.
            yearText.setText("" + date.year);
            monthText.setText(date.month + "\u6708");
            adapter = new DayAdapter();

            listView = (ListView) view.findViewById(R.id.lv_bills);

            // Unlike the login bar, this button has no 1000 ms tap guard.
            view.findViewById(R.id.lay_empty).findViewById(R.id.btn_empty_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ActRegisterLogin.class);
                    startActivity(intent);
                }
            });
            listView.setAdapter(adapter);
            rootView = view;
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return rootView;
    }


    /**
     * Finds a category by linear search of the cached lists, reloading a list if it is null. Codes
     * of 100 and up are searched among income categories and lower codes among expense ones, so
     * "102" is looked up as income and "7" as expense. An unmatched code returns a new Category
     * with whatever defaults it has. Long.valueOf throws on a non-numeric or missing code, and
     * both callers catch that in their outer try.
     */
    Category getTypeInfo(String type) {
        // type codes from 100 upward are income categories
        if (Long.valueOf(type) >= 100L) {
            if (incomeTypes == null) {
                incomeTypes=CategoryLists.getIncomeCategories();
            }
            for (Category category : incomeTypes) {
                if (category.code.equals(type)) {
                    return category;
                }
            }
        } else {
            if (expenseTypes == null) {
                expenseTypes= CategoryLists.getExpenseCategories();
            }
            for (Category category : expenseTypes) {
                if (category.code.equals(type)) {
                    return category;
                }
            }
        }
        return new Category();
    }

    /**
     * Created in onCreate on the main thread, so it uses the main Looper and every view change it
     * makes happens there. When the fragment has been collected, messages are dropped.
     */
    private static class UiHandler extends Handler {

        WeakReference<BillFragment> fragmentRef;

        /**
         * Instantiates a new ui handler.
         *
         * @param fragment the fragment
         */
        UiHandler(BillFragment fragment) {
            fragmentRef = new WeakReference<BillFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BillFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // msg.obj is the login flag from sendLoginState. The delayed retries that
                // loadFromServer posts carry no obj, so they always fall through to the local
                // load.
                case 0:
                    ProgressDialogUtils.showProgressDialog(fragment.getActivity(), R.string.progress_title, R.string.progress_message);
                    Object loggedIn = msg.obj;
                    if(loggedIn != null && (Boolean) loggedIn){
                        fragment.startServerLoad();
                    } else {
                        fragment.startLocalLoad();
                    }
                    break;
                case 1:
                    // Replaces the list, sets the login hint from the current session and shows
                    // the empty layout when there are no day groups. The progress dialog is
                    // dismissed last.
                    fragment.adapter.setItems((ArrayList<DayGroup>) msg.obj);
                    if (!UserSession.isLoggedIn()) {
                        fragment.rootView.findViewById(R.id.lay_login_hint).setVisibility(View.VISIBLE);
                    } else {
                        fragment.rootView.findViewById(R.id.lay_login_hint).setVisibility(View.GONE);
                    }
                    if(fragment.adapter.getCount()==0){
                        fragment.rootView.findViewById(R.id.lay_empty).setVisibility(View.VISIBLE);
                    }else {
                        fragment.rootView.findViewById(R.id.lay_empty).setVisibility(View.GONE);
                    }
                    ProgressDialogUtils.dismissProgressDialog();
                    break;
                // Redraws the month totals from monthSummary.
                case 5:
                    fragment.refreshSummary();
                    break;
                // msg.obj is the error text to show as a toast.
                case 34:
                    ProgressDialogUtils.dismissProgressDialog();
                    ToastUtils.showToast(fragment.activity, (String) msg.obj);
                    break;
                case 119:
                    // The session is cleared here as well as on the worker thread before the
                    // message was sent; msg.obj is the server's text or the login-expired string.
                    UserSession.clearCurrentUser();
                    ProgressDialogUtils.dismissProgressDialog();

                    DialogUtils.showDialogMessagePositiveOnly(fragment.activity, R.string.dialog_title,
                            (String) msg.obj, R.string.btn_ok, null);
                    break;
            }
        }
    }

    /**
     * Set before a worker thread starts and cleared when its loader returns. A load request that
     * arrives while one is running is dropped rather than queued.
     */
    boolean loading = false;

    /**
     * Reads the selected month's rows from bill_record and groups them by day, newest first. It
     * then totals each day and the month and posts message 5 (summary) followed by message 1
     * (list). An exception is printed, and nothing further is posted.
     */
    private void loadLocalBills() {
        try {
            Date monthStart;
            // Pads a one-digit month to build a 14-digit year, month, day and time string for the
            // first of the month. Year "2024" and month "5" give "20240501000000"; month "11"
            // gives "20241101000000".
            if(date.month.length()<2){
                monthStart= DateUtils.parseDateTime(date.year+"0"+date.month+"01000000");
            } else {
                monthStart= DateUtils.parseDateTime(date.year+date.month+"01000000");
            }
            long monthStartTime=monthStart.getTime();
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(monthStart);
            // Adding one month through Calendar rolls December into January of the next year:
            // 2024-12-01 becomes 2025-01-01, the exclusive upper bound.
            calendar.add(Calendar.MONTH, 1);
            Date nextMonthStart=calendar.getTime();
            long nextMonthStartTime=nextMonthStart.getTime();
            ArrayList<DayGroup> allList = new ArrayList<DayGroup>();
            HashMap<String, DayGroup> dayMaps = new HashMap<String, DayGroup>();
            // day is compared as epoch milliseconds. The half-open range covers everything from
            // the month's first instant up to, but not including, the next month's.
            String timeCond="where day >="+monthStartTime+" and day <"+nextMonthStartTime;
            // Rows arrive newest first, and groups are appended in first-seen order, so both the
            // days and the records within each day end up newest first.
            String sql = "select * from bill_record " + timeCond + " order by day desc";
            Cursor cur = DatabaseManager.getInstance().rawQuery(sql);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        String detailId = cur.getString(cur.getColumnIndex("detailId"));
                        String serverId = cur.getString(cur.getColumnIndex("serverId"));
                        String type = cur.getString(cur.getColumnIndex("type"));
                        String amount = cur.getString(cur.getColumnIndex("amount"));
                        String day = cur.getString(cur.getColumnIndex("day"));
                        String syncState = cur.getString(cur.getColumnIndex("syncState"));
                        // The yyyy-MM-dd string serves both as the grouping key and as the source
                        // of the display fields below.
                        String key = DateUtils.formatTime(Long.valueOf(day), "yyyy-MM-dd");
                        BillItem item = new BillItem();
                        item.detailId = detailId;
                        item.type = type;
                        item.amount = amount;

                        item.day = day;
                        item.syncState = syncState;
                        Category typeInfo = getTypeInfo(type);
                        item.name = typeInfo.name;
                        // selectedIconId is the drawable resource id for the row icon.
                        item.iconRes = typeInfo.selectedIconId;
                        // group records by calendar day
                        DayGroup dayItem;
                        if (dayMaps.containsKey(key)) {
                            dayItem = dayMaps.get(key);
                        } else {
                            dayItem = new DayGroup();
                            // Substrings pick year, month and day out of yyyy-MM-dd. "2024-05-09"
                            // gives "2024", "05" and "09", so this month is zero-padded, unlike
                            // date.month.
                            dayItem.year=key.substring(0, 4);
                            dayItem.month = key.substring(5, 7);
                            dayItem.dayText=key.substring(8)+"\u65e5";
                            dayItem.weekText=DateUtils.getChineseWeekday(key);
                            // Left empty here and filled in once every row has been grouped.
                            dayItem.income="";
                            dayItem.cost="";
                            dayItem.items = new ArrayList<BillItem>();
                            dayMaps.put(key, dayItem);
                            allList.add(dayItem);
                        }
                        if (dayItem.items != null) {
                            dayItem.items.add(item);
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
            }
            double monthIncome = 0;
            double monthCost = 0;
            // Totals are stored as text with at least one integer digit and exactly two decimals.
            DecimalFormat formatter = new DecimalFormat("##0.00");
            // calc income and cost
            for (DayGroup day: allList) {
                double income = 0;
                double cost = 0;
                for (BillItem item: day.items) {
                    // Uses the same threshold of 100 as getTypeInfo. A day with type 101 amount
                    // "50" and type 3 amount "12.5" gets income "50.00" and cost "12.50". A
                    // non-numeric amount throws and abandons the whole load.
                    if (Long.valueOf(item.type) >= 100L) {
                        income += Double.parseDouble(item.amount);
                    } else {
                        cost += Double.parseDouble(item.amount);
                    }
                }
                day.income=formatter.format(income);
                day.cost=formatter.format(cost);
            }

            // calc monthly income and expense;
            if(monthSummary==null){
                monthSummary=new AmountSplitter();
            }
            monthSummary.title=date.year;
            monthSummary.category=date.month;
            // Month totals re-parse the formatted day strings, so each day is rounded to two
            // decimals before it is added.
            for (DayGroup day: allList) {
                monthIncome = monthIncome + Double.valueOf(day.income);
                monthCost = monthCost + Double.valueOf(day.cost);
            }

            monthSummary.incomeText=formatter.format(monthIncome);
            monthSummary.expenseText=formatter.format(monthCost);
            // Balance is income minus cost: 50.00 and 12.50 give "37.50", and a month with more
            // cost than income gives a negative text.
            monthSummary.amountText=formatter.format(monthIncome - monthCost);
            // All three texts are set before this call. refreshSummary later reads the incomeInt,
            // expenseInt and amountInt fields and the matching Decimal fields of this same object.
            monthSummary.splitAllAmounts();

            // Because message 5 is queued before message 1, the handler redraws the totals before
            // the list.
            handler.sendEmptyMessage(5);

            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = allList;
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // uploads unsynced local records, then loads the month summary and bill list from the server
    private void loadFromServer() {
        // Runs on a worker thread, and each of its three requests blocks that thread. A failed
        // upload posts an error plus a delayed message 0, which falls back to the local load. A
        // failed summary or list request only reports the error, except for an expired token,
        // which also schedules the local load.
        try {
            JSONArray records = new JSONArray();
            DatabaseManager dbManager = DatabaseManager.getInstance();
            // Rows with syncState 0 are the ones not yet uploaded.
            String nosync = "select * from bill_record where syncState=0";
            Cursor cur = dbManager.rawQuery(nosync);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        String detailId = cur.getString(cur.getColumnIndex("detailId"));
                        String type = cur.getString(cur.getColumnIndex("type"));
                        String amount = cur.getString(cur.getColumnIndex("amount"));
                        String remark = cur.getString(cur.getColumnIndex("remark"));
                        String day = cur.getString(cur.getColumnIndex("day"));
                        String accountType = cur.getString(cur.getColumnIndex("accountType"));
                        JSONObject record = new JSONObject();
                        record.put("detailId", detailId);
                        record.put("type", type);
                        record.put("amount", amount);
                        record.put("remark", remark);
                        record.put("day", day);
                        // "time" carries the same value as "day".
                        record.put("time", day);

                        record.put("accountType", accountType);
                        records.put(record);
                    } while (cur.moveToNext());
                }
                cur.close();
            }
            // The upload is skipped when nothing is pending; the summary and list are fetched
            // either way.
            if(records.length()>0){
                JSONObject json = new JSONObject();
                json.put("upk", UserSession.getUserId());
                json.put("deviceType", "1");
                json.put("deviceId", DeviceUtils.getDeviceId(activity));
                json.put("token", UserSession.getUserToken());
                json.put("content", records.toString());
                JSONObject response = HttpClientUtil.postJsonWithSign(ApiUrls.getUploadBillUrl(), "POST", json);
                Message msg = Message.obtain();
                // A response without a code counts as a failure, because the default "-1" is not
                // "200".
                String code = JsonUtils.optString(response, "code", "-1");
                if (!"200".equals(code)) {
                    msg.what = 34;
                    msg.obj=getResources().getString(R.string.msg_network_error);
                    handler.sendMessage(msg);

                    handler.sendEmptyMessageDelayed(0, 300);
                    return;
                }

                String ret = JsonUtils.optString(response, "ret", "");
                // ret holds a JSON document as a string and is parsed a second time. Its state is
                // "1" for success, "0" for a failure reported by the server, and "-1" for an
                // expired token.
                JSONObject jsonRet = new JSONObject(ret);

                String state = JsonUtils.optString(jsonRet, "state", "");
                if ("-1".equals(state)) {// token expired
                    UserSession.clearCurrentUser();
                    msg.what = 119;
                    msg.obj = JsonUtils.optString(jsonRet, "rspMsg", getString(R.string.msg_login_expired));
                    handler.sendMessage(msg);

                    handler.sendEmptyMessageDelayed(0, 300);
                    return;
                }
                // State "0" only reports the failure and goes on to the summary and list requests,
                // leaving the pending rows for the next upload.
                if ("0".equals(state)) {
                    msg.what = 34;
                    msg.obj=JsonUtils.optString(jsonRet, "rspMsg", getString(R.string.msg_upload_failed));
                    handler.sendMessage(msg);
                }
                if("1".equals(state)){
                    // After a successful upload the rows are deleted rather than marked as synced,
                    // so the local load no longer finds them.
                    dbManager.deleteRows("bill_record", "syncState=?", new String[]{"0"});
                }
            }

            JSONObject json = new JSONObject();
            json.put("upk", UserSession.getUserId());
            json.put("deviceType", "1");
            json.put("deviceId", DeviceUtils.getDeviceId(getActivity()));
            json.put("token", UserSession.getUserToken());
            json.put("year", date.year);
            json.put("month", date.month);

            // The summary and list requests send the same body: session fields plus the selected
            // year and the unpadded month.
            JSONObject response = HttpClientUtil.postJsonWithSign(ApiUrls.getMonthBillSummaryUrl(), "POST", json);
            String code = JsonUtils.optString(response, "code", "-1");
            if (!"200".equals(code)) {
                Message msg = Message.obtain();
                msg.what = 34;
                msg.obj=getResources().getString(R.string.msg_network_error);
                handler.sendMessage(msg);
                return;
            }

            String ret = JsonUtils.optString(response, "ret", "");
            JSONObject jsonRet = new JSONObject(ret);

            String state = JsonUtils.optString(jsonRet, "state", "");
            if ("-1".equals(state)) {// token expired
                UserSession.clearCurrentUser();

                Message msg = Message.obtain();
                msg.what = 119;
                msg.obj=JsonUtils.optString(jsonRet, "rspMsg", getString(R.string.msg_login_expired));
                handler.sendMessage(msg);
                handler.sendEmptyMessageDelayed(0, 300);
                return;
            }

            if ("0".equals(state)) {
                Message msg = Message.obtain();
                msg.what = 34;
                msg.obj= JsonUtils.optString(jsonRet, "rspMsg", getString(R.string.msg_load_failed));
                handler.sendMessage(msg);
                return;
            }

            // The server supplies income, cost and balance as text, which is stored as given; a
            // missing key becomes an empty string.
            if ("1".equals(state)) {
                JSONObject jsonResult = jsonRet.getJSONObject("result");
                if(monthSummary==null){
                    monthSummary=new AmountSplitter();
                }
                monthSummary.title=date.year;
                monthSummary.category=date.month;
                monthSummary.incomeText=JsonUtils.optString(jsonResult, "income", "");
                monthSummary.expenseText=JsonUtils.optString(jsonResult, "cost", "");
                monthSummary.amountText=JsonUtils.optString(jsonResult,"balance","");
                monthSummary.splitAllAmounts();

                Message msg = Message.obtain();
                msg.what = 5;
                handler.sendMessage(msg);
            }

            // The list request reuses the variables but builds a fresh body.
            json = new JSONObject();
            json.put("upk", UserSession.getUserId());
            json.put("deviceType", "1");
            json.put("deviceId", DeviceUtils.getDeviceId(activity));
            json.put("token", UserSession.getUserToken());
            json.put("year", date.year);
            json.put("month", date.month);

            response = HttpClientUtil.postJsonWithSign(ApiUrls.getMonthBillListUrl(), "POST", json);
            code = JsonUtils.optString(response, "code", "-1");
            if (!"200".equals(code)) {
                Message msg = Message.obtain();
                msg.what = 34;
                msg.obj=getResources().getString(R.string.msg_network_error);
                handler.sendMessage(msg);
                return;
            }

            ret = JsonUtils.optString(response, "ret", "");
            jsonRet = new JSONObject(ret);

            state = JsonUtils.optString(jsonRet, "state", "");
            if ("-1".equals(state)) {// token expired
                Message msg = Message.obtain();
                UserSession.clearCurrentUser();

                msg.what = 119;
                msg.obj = JsonUtils.optString(jsonRet, "rspMsg", getString(R.string.msg_login_expired));
                handler.sendMessage(msg);
                handler.sendEmptyMessageDelayed(0, 300);
                return;
            }

            if ("0".equals(state)) {
                Message msg = Message.obtain();
                msg.what = 34;
                msg.obj=JsonUtils.optString(jsonRet, "rspMsg", getString(R.string.msg_load_failed));
                handler.sendMessage(msg);
                return;
            }

            // Each element of result.data becomes one DayGroup in array order. dayDesc and week
            // are used directly as display text, and year and month come from the selection.
            if ("1".equals(state)) {
                ArrayList<DayGroup> groups = new ArrayList<DayGroup>();

                JSONObject jsonResult = jsonRet.getJSONObject("result");
                JSONArray dayArray=jsonResult.getJSONArray("data");
                for (int i = 0; i < dayArray.length(); i++) {
                    JSONObject jsonItem = dayArray.getJSONObject(i);
                    String dayDesc = JsonUtils.optString(jsonItem, "dayDesc", "");
                    String week = JsonUtils.optString(jsonItem, "week", "");
                    String income = JsonUtils.optString(jsonItem, "income", "");
                    String cost = JsonUtils.optString(jsonItem, "cost", "");
                    // getJSONArray throws when detailList is absent, which abandons the whole
                    // response through the catch below.
                    JSONArray detailList=jsonItem.getJSONArray("detailList");
                    DayGroup group = new DayGroup();
                    groups.add(group);
                    group.items=new ArrayList<BillItem>();
                    group.cost=cost;
                    group.income=income;
                    group.weekText=week;
                    group.dayText=dayDesc;
                    group.year=date.year;
                    group.month=date.month;

                    for (int j = 0; j < detailList.length(); j++) {
                        JSONObject detail = detailList.getJSONObject(j);
                        String detailId = JsonUtils.optString(detail, "detailId", "");
                        String type = JsonUtils.optString(detail, "type", "");
                        String amount = JsonUtils.optString(detail, "amount", "");

                        // Server items never get day or syncState; those are filled only by the
                        // local load.
                        BillItem item = new BillItem();
                        item.type=type;
                        item.detailId=detailId;
                        item.amount=amount;
                        Category typeInfo = getTypeInfo(type);
                        item.name = typeInfo.name;
                        item.iconRes = typeInfo.selectedIconId;
                        group.items.add(item);
                    }
                }
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = groups;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            // Any exception, including a JSON parse error or a failed type lookup, ends in message
            // 34 with the load-failed text.
            e.printStackTrace();
            handler.obtainMessage(34, activity.getString(R.string.msg_load_failed)).sendToTarget();
        }
    }

    /**
     * The login state is read now and posted as message 0. The choice between the server and local
     * load is therefore made on the main thread, after any messages already queued.
     */
    private void sendLoginState() {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = UserSession.isLoggedIn();
        handler.sendMessage(msg);
    }

    /**
     * Each amount is split over two views, an integer part and a decimal part, taken from
     * monthSummary. Nothing changes while monthSummary is null.
     */
    private void refreshSummary() {
        TextView incomeIntView = (TextView) rootView.findViewById(R.id.tv_income_int);
        TextView incomeDecimalView = (TextView) rootView.findViewById(R.id.tv_income_decimal);
        TextView costIntView = (TextView) rootView.findViewById(R.id.tv_cost_int);
        TextView costDecimalView = (TextView) rootView.findViewById(R.id.tv_cost_decimal);
        TextView balanceIntView = (TextView) rootView.findViewById(R.id.tv_balance_int);
        TextView balanceDecimalView = (TextView) rootView.findViewById(R.id.tv_balance_decimal);
        if (monthSummary != null) {
            incomeIntView.setText(monthSummary.incomeInt);
            incomeDecimalView.setText(monthSummary.incomeDecimal);
            costIntView.setText(monthSummary.expenseInt);
            costDecimalView.setText(monthSummary.expenseDecimal);
            balanceIntView.setText(monthSummary.amountInt);
            balanceDecimalView.setText(monthSummary.amountDecimal);
        }
    }

    /**
     * Runs loadLocalBills on a new thread. loading is cleared when it returns, whether or not it
     * posted results, since loadLocalBills catches its own exceptions.
     */
    private void startLocalLoad() {
        if (!loading) {
            loading = true;
            ProgressDialogUtils.showProgressDialog(getActivity(), R.string.progress_title, R.string.progress_message);
            new Thread() {
                @Override
                public void run() {
                    loadLocalBills();
                    loading = false;
                }
            }.start();
        }
    }

    /**
     * Same guard as startLocalLoad, so a local and a server load never run at the same time.
     */
    private void startServerLoad() {
        if (!loading) {
            loading = true;
            ProgressDialogUtils.showProgressDialog(getActivity(), R.string.progress_title, R.string.progress_message);
            new Thread() {
                @Override
                public void run() {
                    loadFromServer();
                    loading = false;
                }
            }.start();
        }
    }

    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(activity, ActRegisterLogin.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the selected month and then sets the login bar, which is shown only
        // while logged out.
        sendLoginState();
        if (UserSession.isLoggedIn()) {
            rootView.findViewById(R.id.lay_login).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.lay_login).setVisibility(View.VISIBLE);
        }
    }

    class DateSelection {
        String year;
        String month;
        String timestamp;
    }

    /**
     * One day's section of the list. income and cost hold preformatted text, and a group is shown
     * even when items is empty.
     */
    class DayGroup {
        String year;
        String month;
        String dayText;
        String weekText;
        String income;
        String cost;
        ArrayList<BillItem> items;
    }

    /**
     * iconRes is a drawable id passed to setImageResource; detailId becomes the row tag that opens
     * the detail screen.
     */
    class BillItem {
        String name;
        String amount;
        String detailId;
        int iconRes;
        String type;
        String day;
        String syncState;
    }

    /**
     * Each list row is a whole day. Its record rows are inflated into lay_items again on every
     * getView call.
     */
    class DayAdapter extends BaseAdapter {
        ArrayList<DayGroup> items = new ArrayList<DayGroup>();
        LayoutInflater inflater = LayoutInflater.from(activity);

        /**
         * Copies the given groups into the adapter's own list. It is called from the handler, so
         * notifyDataSetChanged runs on the main thread.
         */
        public void setItems(ArrayList<DayGroup> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public DayGroup getItem(int i) {
            return items.get(i);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DayGroup item = getItem(i);
            // A recycled day view is reused as is; only its texts and record rows are replaced.
            if (view == null) {
                view = inflater.inflate(R.layout.item_bill_day, viewGroup, false);
            }
            TextView dayView = (TextView) view.findViewById(R.id.tv_day);
            TextView weekView = (TextView) view.findViewById(R.id.tv_week);
            TextView incomeView = (TextView) view.findViewById(R.id.tv_day_income);
            TextView costView = (TextView) view.findViewById(R.id.tv_day_cost);
            LinearLayout layItems = (LinearLayout) view.findViewById(R.id.lay_items);
            dayView.setText(item.dayText);
            weekView.setText(item.weekText);
            incomeView.setText("\u6536\u5165\uff1a"+item.income);
            costView.setText("\u652f\u51fa\uff1a" + item.cost);

            // A recycled view still holds the previous day's record rows, so they are removed
            // before the new ones are added.
            layItems.removeAllViews();
            if (item.items != null) {
                for (BillItem record : item.items) {
                    View itemView = inflater.inflate(R.layout.item_bill_record, layItems, false);
                    ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_type_icon);
                    TextView nameView = (TextView) itemView.findViewById(R.id.tv_type_name);
                    TextView amountView = (TextView) itemView.findViewById(R.id.tv_amount);
                    iconView.setImageResource(record.iconRes);
                    nameView.setText(record.name);
                    amountView.setText(record.amount);
                    // itemClickListener reads this tag back to find the record to open.
                    itemView.setTag(R.id.tag_detail_id, record.detailId);
                    itemView.setOnClickListener(itemClickListener);
                    layItems.addView(itemView);
                }
            }

            return view;
        }
    }
}
