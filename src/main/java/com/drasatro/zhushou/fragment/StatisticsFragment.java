/*
 * Shows the signed-in user's statistics: a type, time and week filter, a total and an average, a
 * ranking list, and a line chart or a pie chart. Each filter tap and each onResume calls
 * refreshView, which sets the tabs and panels from the filter and, when logged in, posts message
 * 4. Message 4 runs startLoading, which calls loadStatistics on a worker thread. loadStatistics
 * posts message 5 with a Summary, or message 6, 34 or 119 on failure, and MessageHandler applies
 * it to the views. onCreate must run before onCreateView and onResume, because refreshView needs
 * the handler and filter that onCreate makes.
 */
package com.drasatro.zhushou.fragment;

import chart.PieDataSetInterface;
import chart.ChartDataSet;

import app.model.ApiUrls;
import app.model.Category;

import app.data.CategoryLists;
import app.data.UserSession;

import app.res.ResourceIds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.utils.ProgressDialogUtils;
import com.drasatro.common.utils.ToastUtils;
import com.drasatro.common.web.HttpClientUtil;
import com.drasatro.zhushou.act.ActExport;
import com.drasatro.zhushou.act.ActRegisterLogin;
import com.drasatro.zhushou.act.ActVipRight;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsFragment extends Fragment {
    /**
     * Taken in onCreate and used for intents, toasts, dialogs and device info, including from the
     * worker thread in loadStatistics.
     */
    Activity activity;

    /**
     * Handler created in onCreate with no Looper argument, so it is bound to that thread's Looper
     * and every message, even one sent from the worker thread, is handled there. The weak
     * reference means queued messages do not keep the fragment in memory.
     */
    private static class MessageHandler extends Handler {
        WeakReference<StatisticsFragment> fragment;

        MessageHandler(StatisticsFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            StatisticsFragment fragment = this.fragment.get();
            // A message that arrives after the fragment has been collected is dropped.
            if (fragment == null) return;
            switch (msg.what) {
                // Posted by refreshView and by a finished load that had a pending reload.
                case 4:
                    fragment.startLoading();
                    break;
                // A load succeeded. The summary is drawn before the progress dialog from
                // startLoading is closed.
                case 5:
                    fragment.showSummary((Summary) msg.obj);
                    ProgressDialogUtils.dismissProgressDialog();
                    break;
                // loadStatistics threw: a network error, bad JSON, a missing field or an unknown
                // category code.
                case 6:
                    ProgressDialogUtils.dismissProgressDialog();
                    ToastUtils.showToast(fragment.activity, (String) msg.obj);
                    break;
                // The server did not return code "200", or the body's state was something other
                // than "1" or "-1".
                case 34:
                    ProgressDialogUtils.dismissProgressDialog();
                    ToastUtils.showToast(fragment.activity, (String) msg.obj);
                    break;
                // State "-1": loadStatistics has already cleared the session, so refreshView now
                // shows the logged-out panel and posts no new load.
                case 119:
                    ProgressDialogUtils.dismissProgressDialog();
                    DialogUtils.showDialogMessagePositiveOnly(fragment.activity, ResourceIds.StringRes.dialog_title, (String) msg.obj, ResourceIds.StringRes.dialog_confirm, null);
                    fragment.refreshView();
                    break;
            }
        }
    }

    /**
     * Created once per instance in onCreate. Messages go through it so that the views are only
     * updated on its thread.
     */
    private MessageHandler handler = null;

    /**
     * The first inflated layout, kept so that later onCreateView calls return the same views and
     * their listeners.
     */
    private View cachedView = null;
    private View loggedInView;
    private View loggedOutView;

    private View unusedView;
    private View typeOneView;
    private View typeTwoView;

    private TextView unusedTitleText;
    private TextView unusedSubtitleText;

    private TextView timeTabOne;
    private TextView timeTabTwo;
    private TextView timeTabThree;

    private TextView weekTextOne;
    private TextView weekTextTwo;

    private View dayTabOne;
    private View dayTabTwo;
    private View timeIndicatorTwo;
    private View timeIndicatorThree;
    private View weekIndicatorOne;
    private View weekIndicatorTwo;
    private Button pieButton;
    private Button lineButton;

    private PieChart pieChart;
    private LineChart lineChart;
    private LineDataSet lineDataSet;
    private TextView totalText;
    private TextView averageText;
    private TextView rankTitleText;

    private ListView rankList;

    private RankAdapter rankAdapter;
    /**
     * The current query, sent as-is in loadStatistics. It is reset to all "1" in onCreate.
     */
    FilterState filter;

    /**
     * Looked up by findCategory. Ranking codes below 100 are searched here; the list is reloaded
     * if it is null.
     */
    private ArrayList<Category> defaultCategoryList;
    /**
     * Searched by findCategory for codes of 100 and above.
     */
    private ArrayList<Category> categoryList;
    /**
     * Set and cleared only by startLoading and its worker thread, so at most one loadStatistics
     * runs at a time.
     */
    boolean loading = false;
    private boolean reloadPending = false;

    private void showPieChart() {
        lineChart.setVisibility(View.GONE);
        pieChart.setVisibility(View.VISIBLE);
    }

    /**
     * Syncs the visible panels and tabs with the filter and the session, then asks for fresh data.
     * Because of that, every filter listener only sets a field and calls this method.
     */
    private void refreshView() {
        if (UserSession.isLoggedIn()) {
            loggedInView.setVisibility(View.VISIBLE);
            loggedOutView.setVisibility(View.GONE);
        } else {
            loggedInView.setVisibility(View.GONE);
            loggedOutView.setVisibility(View.VISIBLE);
        }
        // Type "1" shows the first panel; any other value, including "2", shows the second.
        if ("1".equals(filter.type)) {
            typeOneView.setVisibility(View.VISIBLE);
            typeTwoView.setVisibility(View.GONE);
        } else {
            typeOneView.setVisibility(View.GONE);
            typeTwoView.setVisibility(View.VISIBLE);
        }

        // Only timeType "1" shows the two day tabs. Values "2" and "3" hide them and show their
        // own indicator. An unknown value changes no tab state.
        if ("1".equals(filter.timeType)) {
            timeTabOne.setSelected(true);
            timeTabTwo.setSelected(false);
            timeTabThree.setSelected(false);

            dayTabOne.setVisibility(View.VISIBLE);
            dayTabTwo.setVisibility(View.VISIBLE);
            timeIndicatorTwo.setVisibility(View.GONE);
            timeIndicatorThree.setVisibility(View.GONE);
            // The week indicator that is not selected is INVISIBLE rather than GONE, so both tabs
            // keep their space while the selection moves.
            if ("1".equals(filter.weekType)) {
                weekIndicatorOne.setVisibility(View.VISIBLE);
                weekIndicatorTwo.setVisibility(View.INVISIBLE);
                weekTextOne.setTextColor(getResources().getColor(ResourceIds.Color2.text_selected));
                weekTextTwo.setTextColor(getResources().getColor(ResourceIds.Color2.text_normal));
            } else {
                weekIndicatorOne.setVisibility(View.INVISIBLE);
                weekIndicatorTwo.setVisibility(View.VISIBLE);
                weekTextOne.setTextColor(getResources().getColor(ResourceIds.Color2.text_normal));
                weekTextTwo.setTextColor(getResources().getColor(ResourceIds.Color2.text_selected));
            }
        } else if ("2".equals(filter.timeType)) {
            timeTabOne.setSelected(false);
            timeTabTwo.setSelected(true);
            timeTabThree.setSelected(false);

            dayTabOne.setVisibility(View.GONE);
            dayTabTwo.setVisibility(View.GONE);
            timeIndicatorTwo.setVisibility(View.VISIBLE);
            timeIndicatorThree.setVisibility(View.GONE);
        } else if ("3".equals(filter.timeType)) {
            timeTabOne.setSelected(false);
            timeTabTwo.setSelected(false);
            timeTabThree.setSelected(true);

            dayTabOne.setVisibility(View.GONE);
            dayTabTwo.setVisibility(View.GONE);
            timeIndicatorTwo.setVisibility(View.GONE);
            timeIndicatorThree.setVisibility(View.VISIBLE);
        }

        // A logged-out refresh sends no request. The login button opens the login screen, and the
        // next onResume reloads.
        if (UserSession.isLoggedIn()) {
            handler.sendEmptyMessage(4);
        }
    }

    private void showLineChart() {
        lineChart.setVisibility(View.VISIBLE);
        pieChart.setVisibility(View.GONE);
    }

    /**
     * One-time pie styling, called from onCreateView before any data is set. updatePieChart adds
     * the legend and label styling each time data arrives.
     */
    private void setupPieChart() {
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setCenterText("");
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // Radii are percentages of the pie radius, so the hole covers 58% and a semi-transparent
        // white ring shows from 58% to 61%.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0f);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
    }

    /**
     * One-time line chart styling. The data set's own look is set in updateLineChart the first
     * time data arrives.
     */
    private void setupLineChart() {
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(true);
        lineChart.animateX(0);

        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        // x轴
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * Runs only on the worker thread from startLoading. It never touches views and reports each
     * outcome as a message to the handler. Every exception, including JSON errors and
     * NumberFormatException from findCategory, ends in the catch as message 6.
     */
    private void loadStatistics() {
        try {
            JSONObject requestData = new JSONObject();
            // The same session id and token that UserSession holds, plus the three filter values,
            // all sent as strings.
            requestData.put("upk", UserSession.getUserId());
            requestData.put("deviceType", "1");  // 设备类型
            requestData.put("deviceId", DeviceUtils.getDeviceId(activity));
            requestData.put("token", UserSession.getUserToken());
            requestData.put("type", filter.type);
            requestData.put("timeType", filter.timeType);
            requestData.put("weekType", filter.weekType);
            // Blocking network call. This is why the method runs off the handler's thread.
            JSONObject respData = HttpClientUtil.postJsonWithSign(ApiUrls.getBillStaticUrl(), "POST", requestData);
            Message message = Message.obtain();
            // A missing code reads as "-1", so a response without one also counts as a server
            // error.
            if (!"200".equals(JsonUtils.optString(respData, "code", "-1"))) {
                message.what = 34;
                message.obj = getResources().getString(ResourceIds.StringRes.server_error);
                handler.sendMessage(message);
                return;
            }
            // "ret" holds the business payload as a JSON string, which is parsed again here. When
            // it is missing, the empty default makes the JSONObject constructor throw, and the
            // catch reports it.
            JSONObject body = new JSONObject(JsonUtils.optString(respData, "ret", ""));
            String state = JsonUtils.optString(body, "state", "");
            // State "-1" means the session is no longer valid. The local user is cleared before
            // message 119 is posted, so refreshView in the handler sees the user logged out.
            if ("-1".equals(state)) {
                UserSession.clearCurrentUser();
                message.what = 119;
                message.obj = JsonUtils.optString(body, "rspMsg", getString(ResourceIds.StringRes.login_expired));
                handler.sendMessage(message);
                return;
            }
            // "0" and any other state but "1", or none, are a failed query.
            if (!"1".equals(state)) {
                message.what = 34;
                message.obj = JsonUtils.optString(body, "rspMsg", getString(ResourceIds.StringRes.query_failed));
                handler.sendMessage(message);
                return;
            }
            if ("1".equals(state)) {
                // "result", "data" and "rankList" are required: getJSONObject and getJSONArray
                // throw when one is missing. The scalar fields fall back to "0".
                JSONObject result = body.getJSONObject("result");
                Summary summary = new Summary();
                summary.trendPoints = new ArrayList<>();
                summary.rankItems = new ArrayList<>();
                summary.total = JsonUtils.optString(result, "total", "0");
                summary.average = JsonUtils.optString(result, "average", "0");
                JSONArray dataArray = result.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    TrendPoint point = new TrendPoint();
                    // One trend point per "data" element, in server order. Its position in the
                    // list becomes its x value in updateLineChart.
                    point.label = JsonUtils.optString(item, "xAxis", "0");
                    point.value = JsonUtils.optString(item, "yAxis", "0");
                    summary.trendPoints.add(point);
                }

                JSONArray rankingArray = result.getJSONArray("rankList");
                for (int i = 0; i < rankingArray.length(); i++) {
                    JSONObject item = rankingArray.getJSONObject(i);
                    RankItem rankItem = new RankItem();
                    rankItem.type = JsonUtils.optString(item, "type", "");
                    rankItem.amount = JsonUtils.optString(item, "amount", "0");
                    rankItem.percentage = JsonUtils.optString(item, "percentage", "0");
                    // The code from the server is mapped to a local category for the name and
                    // icon. If no category matches, the row shows the fields of a new Category().
                    Category category = findCategory(rankItem.type);
                    rankItem.name = category.name;
                    rankItem.icon = category.selectedIconId;
                    summary.rankItems.add(rankItem);
                }

                // The Summary is fully built on this thread before it is handed off as msg.obj.
                message.what = 5;
                message.obj = summary;
            }
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            // The text comes from the activity, as the fragment may have left it by now.
            handler.sendMessage(handler.obtainMessage(6, activity.getString(ResourceIds.StringRes.server_error)));
        }
    }

    /**
     * One slice per ranking item. The slice value is the parsed percentage and the label is the
     * name, a line break, then the percentage, so "Food" at "25.5" gives value 25.5 and label
     * "Food\n25.5%".
     */
    private void updatePieChart(ArrayList<RankItem> results) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        for (int i = 0; i < results.size(); i++) {
            entries.add(new PieEntry(Float.valueOf(results.get(i).percentage),
                    results.get(i).name + "\n" + results.get(i).percentage + "%"));
        }

        // The data is set before the animation, because animateY replays the data that is already
        // on the chart.
        setPieData(entries);

        // 动画
        pieChart.animateY(1400, Easing.EaseInOutQuad);

        // 图例
        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);

        pieChart.setEntryLabelColor(Color.rgb(66, 51, 0));
        pieChart.setEntryLabelTextSize(12f);
    }

    /**
     * Builds a new data set every time, so nothing from the previous query's slices carries over.
     */
    private void setPieData(ArrayList<PieEntry> dataPoints) {
        PieDataSet pieDataSet = new PieDataSet(dataPoints, "");
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setSelectionShift(5f);
        pieDataSet.setDrawValues(false);

        // Five fixed colours first, then the library palettes. Slices take colours in order and
        // start again from the first colour when there are more slices than colours.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(126, 132, 242));
        colors.add(Color.rgb(94, 227, 218));
        colors.add(Color.rgb(255, 214, 0));
        colors.add(Color.rgb(0, 179, 255));
        colors.add(Color.rgb(242, 126, 126));
        for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());

        pieDataSet.setColors(colors);

        ChartData<PieDataSetInterface> pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(10f);
        pieData.setValueTextColor(Color.WHITE);

        pieChart.setData(pieData);
        // Clears any slice left selected from the previous data.
        pieChart.highlightValues(null);
    }

    /**
     * Type "1" uses the expense labels; any other type uses the income labels. The total and
     * average are shown exactly as the server sent them.
     */
    private void showSummary(Summary data) {
        if ("1".equals(filter.type)) {
            totalText.setText("总支出：" + data.total);
            averageText.setText("平均每天支出：" + data.average);
            rankTitleText.setText("支出排行榜");
        } else {
            totalText.setText("总收入：" + data.total);
            averageText.setText("平均每天收入：" + data.average);
            rankTitleText.setText("收入排行榜");
        }

        rankAdapter.setItems(data.rankItems);
        // The ranking heading is hidden for an empty list. The pie chart is still given an empty
        // data set.
        if (data.rankItems.size() == 0) {
            rankTitleText.setVisibility(View.GONE);
        } else {
            rankTitleText.setVisibility(View.VISIBLE);
        }
        // Both charts are always filled, whichever one is visible, so the pie and line buttons
        // switch between them without a reload.
        updateLineChart(data.trendPoints);
        updatePieChart(data.rankItems);

        lineChart.invalidate();
        pieChart.invalidate();
    }

    /**
     * Plots one point per trend value at x = 1..n. The first call creates and styles the data set
     * and the axis formatter. Later calls only replace the values, so that styling stays.
     */
    private void updateLineChart(ArrayList<TrendPoint> values) {
        // The points are stored on the chart under a resource-id key, as View.setTag with a key
        // requires. The formatter made on the first call reads the current list from here instead
        // of capturing its own copy.
        lineChart.setTag(ResourceIds.Drawable2.line_chart_points, values);
        ArrayList<Entry> entries = new ArrayList<>();
        // x starts at 1, so three points sit at x = 1, 2 and 3. Each y value must parse as a
        // float; the "0" default does.
        for (int i = 0; i < values.size(); i++) entries.add(new Entry(i + 1, Float.valueOf(values.get(i).value)));

        // Reuse path: the chart already holds data, so the first data set is updated in place.
        // Both the data and the chart must be notified, or the chart keeps its old bounds.
        if (lineChart.getData() != null && ((LineData) lineChart.getData()).getDataSetCount() > 0) {
            lineDataSet = (LineDataSet) ((LineData) lineChart.getData()).getDataSetByIndex(0);
            lineDataSet.setValues(entries);
            lineChart.getXAxis().setLabelCount(values.size(), true);
            ((LineData) lineChart.getData()).notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            lineDataSet = new LineDataSet(entries, "线图");

            lineDataSet.enableDashedLine(10f, 5f, 0f);
            lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);

            lineDataSet.setColor(Color.BLACK);
            lineDataSet.setCircleColor(Color.BLACK);
            lineDataSet.setLineWidth(1f);
            lineDataSet.setCircleRadius(3f);
            lineDataSet.setDrawCircleHole(false);

            lineDataSet.setValueTextSize(9f);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFormLineWidth(1f);
            lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0));
            lineDataSet.setFormSize(15f);

            ArrayList<ChartDataSet> dataSets = new ArrayList<>();
            dataSets.add(lineDataSet); // add the data sets
            LineData lineData = new LineData(dataSets);

            // Forcing exactly n labels spreads them evenly from the lowest x to the highest. With
            // points at 1..n, they land on whole x values.
            lineChart.getXAxis().setLabelCount(values.size(), true);
            // Maps an axis value back to its point: value 2.0 gives index 2 and the label of the
            // second point. Values outside 1..n, or a missing tag, give an empty label.
            lineChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    ArrayList<TrendPoint> values = (ArrayList<TrendPoint>) lineChart.getTag(ResourceIds.Drawable2.line_chart_points);
                    int index = (int) value;
                    if (values != null && index > 0 && index <= values.size()) {
                        return values.get(index - 1).label;
                    } else {
                        return "";
                    }
                }
            });

            lineChart.setData(lineData);
        }
    }

    /**
     * The loading flag allows one request at a time. A tap during a load starts no second request
     * but marks one as pending, which is posted (message 4) once the load ends, with the filter as
     * it is by then. The flag is cleared on the worker thread after loadStatistics returns,
     * including on failure, because loadStatistics catches every exception.
     */
    private void startLoading() {
        if (!loading) {
            loading = true;
            // The dialog stays up until handleMessage closes it on message 5, 6, 34 or 119. A
            // pending reload arrives as message 4 and shows it again.
            ProgressDialogUtils.showProgressDialog(activity, ResourceIds.StringRes.loading_title, ResourceIds.StringRes.loading_message);
            new Thread() {
                @Override
                public void run() {
                    loadStatistics();
                    loading = false;
                    if (reloadPending) {
                        reloadPending = false;
                        handler.sendEmptyMessage(4);
                    }
                }
            }.start();
        } else {
            reloadPending = true;
        }

    }

    /**
     * Runs before onCreateView, so the handler, filter and category lists exist before any
     * listener or refreshView can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Kept if already set, so one instance never holds two handlers.
        if (handler == null) {
            handler = new MessageHandler(StatisticsFragment.this);
        }
        filter = new FilterState();
        defaultCategoryList = CategoryLists.getExpenseCategories();
        categoryList = CategoryLists.getIncomeCategories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and listeners bound only on the first call. Later calls reuse
        // cachedView, so the filter and the drawn charts survive the view being recreated.
        if (cachedView == null) {
            final View layout = inflater.inflate(ResourceIds.Id.fragment_statistics, container, false);

            loggedInView = layout.findViewById(ResourceIds.Drawable2.logged_in_layout);
            loggedOutView = layout.findViewById(ResourceIds.Drawable2.logged_out_layout);
            layout.findViewById(ResourceIds.Drawable2.login_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent fragmentIntent = new Intent();
                    fragmentIntent.setClass(activity, ActRegisterLogin.class);
                    startActivity(fragmentIntent);
                }
            });

            // Each type button changes the filter only when the value differs, so tapping the
            // selected tab neither refreshes nor reloads.
            layout.findViewById(ResourceIds.Drawable2.income_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"2".equals(filter.type)) {
                        filter.type = "2";
                        refreshView();
                    }
                }
            });
            layout.findViewById(ResourceIds.Drawable2.expense_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"1".equals(filter.type)) {
                        filter.type = "1";
                        refreshView();
                    }
                }
            });
            layout.findViewById(ResourceIds.Drawable2.export_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Export is open only to VIP users. Others who are logged in are sent to the
                    // VIP screen; everyone else goes to login.
                    if (UserSession.isVip()) {
                        Intent fragmentIntent = new Intent();
                        fragmentIntent.setClass(activity, ActExport.class);
                        startActivity(fragmentIntent);
                    } else {
                        if (UserSession.isLoggedIn()) {
                            Intent fragmentIntent = new Intent();
                            fragmentIntent.setClass(activity, ActVipRight.class);
                            startActivity(fragmentIntent);
                        } else {
                            Intent fragmentIntent = new Intent();
                            fragmentIntent.setClass(activity, ActRegisterLogin.class);
                            startActivity(fragmentIntent);
                        }
                    }
                }
            });
            // The ids here are looked up inside the newly inflated layout. Every later listener
            // and refresh reads these fields.
            typeOneView = layout.findViewById(ResourceIds.Drawable2.type_one_layout);
            typeTwoView = layout.findViewById(ResourceIds.Drawable2.type_two_layout);

            timeTabOne = layout.findViewById(ResourceIds.Drawable2.time_tab_one);
            timeTabTwo = layout.findViewById(ResourceIds.Drawable2.time_tab_two);
            timeTabThree = layout.findViewById(ResourceIds.Drawable2.time_tab_three);
            weekTextTwo = layout.findViewById(ResourceIds.Drawable2.week_text_two);
            weekTextOne = layout.findViewById(ResourceIds.Drawable2.week_text_one);

            unusedTitleText = layout.findViewById(ResourceIds.Drawable2.title_text);
            unusedSubtitleText = layout.findViewById(ResourceIds.Drawable2.subtitle_text);

            timeIndicatorThree = layout.findViewById(ResourceIds.Drawable2.time_indicator_three);
            timeIndicatorTwo = layout.findViewById(ResourceIds.Drawable2.time_indicator_two);
            dayTabTwo = layout.findViewById(ResourceIds.Drawable2.day_tab_two);
            dayTabOne = layout.findViewById(ResourceIds.Drawable2.day_tab_one);
            weekIndicatorTwo = layout.findViewById(ResourceIds.Drawable2.week_indicator_two);
            weekIndicatorOne = layout.findViewById(ResourceIds.Drawable2.week_indicator_one);
            pieButton = layout.findViewById(ResourceIds.Drawable2.pie_button);
            lineButton = layout.findViewById(ResourceIds.Drawable2.line_button);

            lineChart = layout.findViewById(ResourceIds.Drawable2.line_chart);
            pieChart = layout.findViewById(ResourceIds.Drawable2.pie_chart);
            // Charts are styled as soon as they are found, before onResume first fills them with
            // data.
            setupLineChart();
            setupPieChart();
            totalText = layout.findViewById(ResourceIds.Drawable2.total_text);
            averageText = layout.findViewById(ResourceIds.Drawable2.average_text);
            rankTitleText = layout.findViewById(ResourceIds.Drawable2.rank_title_text);

            // Switching to the line chart is not gated. Each button hides itself and shows the
            // other, so exactly one of the two is visible.
            lineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLineChart();
                    lineButton.setVisibility(View.GONE);
                    pieButton.setVisibility(View.VISIBLE);
                }
            });
            // The pie view is gated the same way as export: VIP users switch, logged-in users go
            // to the VIP screen, others go to login.
            pieButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSession.isVip()) {
                        showPieChart();
                        lineButton.setVisibility(View.VISIBLE);
                        pieButton.setVisibility(View.GONE);
                    } else {
                        if (UserSession.isLoggedIn()) {
                            Intent fragmentIntent = new Intent();
                            fragmentIntent.setClass(activity, ActVipRight.class);
                            startActivity(fragmentIntent);
                        } else {
                            Intent fragmentIntent = new Intent();
                            fragmentIntent.setClass(activity, ActRegisterLogin.class);
                            startActivity(fragmentIntent);
                        }
                    }
                }
            });

            // A time tab sets timeType only when the value changes. refreshView then moves the
            // highlight and reloads.
            timeTabOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"1".equals(filter.timeType)) {
                        filter.timeType = "1";
                        refreshView();
                    }
                }
            });
            timeTabTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"2".equals(filter.timeType)) {
                        filter.timeType = "2";
                        refreshView();
                    }
                }
            });
            timeTabThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"3".equals(filter.timeType)) {
                        filter.timeType = "3";
                        refreshView();
                    }
                }
            });
            // Day tabs set weekType. They are visible only while timeType is "1", but weekType is
            // sent with every request.
            dayTabOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"1".equals(filter.weekType)) {
                        filter.weekType = "1";
                        refreshView();
                    }
                }
            });
            dayTabTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"2".equals(filter.weekType)) {
                        filter.weekType = "2";
                        refreshView();
                    }
                }
            });

            // The adapter is created after the activity is set in onCreate, because it takes its
            // inflater from it.
            rankList = layout.findViewById(ResourceIds.Drawable2.rank_list);
            rankAdapter = new RankAdapter();
            rankList.setAdapter(rankAdapter);
            return cachedView = layout;
        } else {
            // cacheView已经有parent的话，先移除parent中的view
            // parent不为null时，移除view
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            return cachedView;
        }
    }

    /**
     * Codes that parse to 100 or more are looked up in categoryList, lower ones in
     * defaultCategoryList. The match compares the original strings, so "105" finds code "105", but
     * "05" goes to the lower list and matches only a code spelled "05".
     */
    Category findCategory(String id) {
        // Long.valueOf throws on an empty or non-numeric code, such as the "" default in
        // loadStatistics. That call's catch turns it into message 6.
        if (Long.valueOf(id) >= 100) {
            if (categoryList == null) {
                categoryList = CategoryLists.getIncomeCategories();
            }
            for (Category cat : categoryList) {
                if (cat.code.equals(id)) {
                    return cat;
                }
            }
        } else {
            if (defaultCategoryList == null) {
                defaultCategoryList = CategoryLists.getExpenseCategories();
            }
            for (Category cat : defaultCategoryList) {
                if (cat.code.equals(id)) {
                    return cat;
                }
            }
        }

        // No match returns a new Category, so callers never get null.
        return new Category();
    }

    /**
     * Refreshing on every resume updates the logged-in panel and reloads after returning from the
     * login, VIP or export screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * Ranking rows with an icon, a name, the amount, the percentage and a bar scaled by the
     * percentage. The full width of the bar's track is learned from layout.
     */
    class RankAdapter extends BaseAdapter {
        /**
         * Measured width of a row's indicator view. It stays 0 until the first layout, so bars
         * start at the 1 px minimum.
         */
        int indicatorWidth = 0;
        ArrayList<RankItem> items = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(activity);

        /**
         * Copies the items into the adapter's own list, then redraws the rows.
         */
        public void setItems(ArrayList<RankItem> results) {
            items.clear();
            items.addAll(results);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RankItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RankItem item = getItem(position);
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIds.Id.item_rank, parent, false);
            }
            holder = new ViewHolder(convertView);
            holder.iconImage.setImageResource(item.icon);

            // Until a real width is known, a layout listener is added to the row. It removes
            // itself once the row is laid out with a real width, so binds made before that leave
            // no listener behind. It stores the measured width and rebinds all rows when that
            // width changed (a rebind lays the rows out again, so rebinding on every layout would
            // never stop).
            if (indicatorWidth <= 1) {
                convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (holder.indicatorView.getWidth() > 1) {
                            holder.indicatorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        if (indicatorWidth != holder.indicatorView.getWidth()) {
                            indicatorWidth = holder.indicatorView.getWidth();
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            holder.nameText.setText(item.name);
            holder.percentText.setText(item.percentage + "%");
            holder.amountText.setText(item.amount);
            // The bar is the given share of the measured track: a width of 400 px at "25" gives
            // 100 px. The percentage must parse as a double.
            int width = (int) (indicatorWidth * Double.parseDouble(item.percentage) / 100);
            // Keeps the bar at least 1 px, such as for 0% or before the track has been measured.
            if (width < 1) width = 1;
            holder.progressView.getLayoutParams().width = width;
            return convertView;
        }

        /**
         * Finds a row's child views again on every bind. getView makes a new one each time.
         */
        class ViewHolder {
            final ImageView iconImage;
            final TextView nameText;
            final TextView amountText;
            final TextView percentText;
            final View indicatorView;
            final View progressView;

            ViewHolder(View view) {
                iconImage = view.findViewById(ResourceIds.Drawable2.rank_icon);
                nameText = view.findViewById(ResourceIds.Drawable2.rank_name);
                amountText = view.findViewById(ResourceIds.Drawable2.rank_amount);
                percentText = view.findViewById(ResourceIds.Drawable2.rank_percent);
                indicatorView = view.findViewById(ResourceIds.Drawable2.rank_indicator);
                progressView = view.findViewById(ResourceIds.Drawable2.rank_progress);
            }
        }
    }

    /**
     * One point of the trend: label is the x-axis text shown by the line chart formatter, and
     * value is the y value parsed in updateLineChart.
     */
    class TrendPoint {
        private String label;
        private String value;
    }

    /**
     * All values are kept as the server's strings. percentage must be numeric, because the pie
     * chart and the bar width parse it. icon holds the category's selectedIconId and is set directly as
     * an image resource.
     */
    class RankItem {
        String type;
        String percentage;
        String amount;
        String name;
        int icon;

        RankItem() {
        }

    }

    /**
     * All filter values are strings compared with "1", "2" and "3". The defaults select type "1",
     * timeType "1" and weekType "1".
     */
    class FilterState {
        String type = "1";
        String timeType = "1";
        String weekType = "1";
        String unusedValue = "0";
    }

    /**
     * Built on the worker thread by loadStatistics and passed to showSummary as msg.obj. Both
     * lists are always non-null, though they may be empty.
     */
    class Summary {

        String total;
        String average;

        ArrayList<TrendPoint> trendPoints;
        ArrayList<RankItem> rankItems;
    }
}
