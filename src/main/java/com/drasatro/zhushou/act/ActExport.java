/*
 * Lets the user pick a start day, an end day and an email, then asks the server to export records
 * for that range to the email. The save button validates the input, and startExport shows a
 * progress dialog and runs sendExportRequest on a new thread. That request posts a signed JSON
 * body and maps the reply to a message code, which ExportHandler handles on the main thread by
 * dismissing the dialog and showing a toast or a dialog. startDate and endDate are shared by the
 * date pickers, the label updaters, validateInput and the worker thread. exporting is set on the
 * main thread and cleared on the worker.
 */
package com.drasatro.zhushou.act;

import app.res.R;

import app.model.ApiUrls;

import app.data.UserSession;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drasatro.common.components.DatePicker.DatePickerDialog;
import com.drasatro.common.utils.DateUtils;
import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.utils.ProgressDialogUtils;
import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.ToastUtils;
import com.drasatro.common.web.HttpClientUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ActExport extends BaseActivity {

    /**
     * These are millisecond epoch timestamps kept as decimal strings. They start at the current
     * time and are replaced by the picker's timestamp, and every reader turns them back into a
     * long with Long.valueOf.
     */
    private String startDate;
    private String endDate;
    /**
     * Filled from the email field only inside validateInput, so the request sends the value
     * present when save was last accepted.
     */
    private String email;

    private ExportHandler handler;

    /**
     * True from startExport until the worker thread's request returns, so a second export cannot
     * start while one is running.
     */
    boolean exporting = false;

    /**
     * Created in onCreate with the no-argument constructor, so it handles messages on the main
     * thread's looper, where toasts and dialogs may be shown.
     */
    private class ExportHandler extends Handler {

        WeakReference<ActExport> activityRef;

        ExportHandler(ActExport activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ActExport activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Failure path: the text in msg.obj is shown as a toast and the screen stays open,
                // so the user can try again.
                case 34:
                    ProgressDialogUtils.dismissProgressDialog();
                    ToastUtils.showToast(activity, (String) msg.obj);
                    break;
                // Success path: the dialog's confirm button finishes this screen.
                case 93: {
                    ProgressDialogUtils.dismissProgressDialog();
                    DialogUtils.showDialogMessagePositiveOnly(activity, R.string.dialog_title, (String) msg.obj, R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
                    break;
                }
                // Sent when the server reports state -1. The stored session is cleared before the
                // dialog is shown, and the dialog's confirm button has no action.
                case 119: {
                    UserSession.clearCurrentUser();
                    ProgressDialogUtils.dismissProgressDialog();
                    DialogUtils.showDialogMessagePositiveOnly(activity, R.string.dialog_title, (String) msg.obj, R.string.confirm, null);
                    break;
                }
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast. A start
     * later than the end is rejected; an equal or later end passes.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(startDate)) {
            ToastUtils.showToast(this, "请填写开始日期");
            return false;
        }
        if (TextUtils.isEmpty(endDate)) {
            ToastUtils.showToast(this, "请填写结束日期");
            return false;
        }
        if (Long.valueOf(startDate) > Long.valueOf(endDate)) {
            ToastUtils.showToast(this, "开始时间大于结束时间");
            return false;
        }
        EditText txtEmail = findViewById(R.id.et_email);
        email = txtEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(this, "请填写邮箱");
            return false;
        }
        return true;
    }


    private void updateEndDateLabel() {
        try {
            long ets = Long.valueOf(endDate);
            Date enDate = new Date(ets);
            Date today = new Date();
            // "今天" needs all three tests to hold: the time is not in the future, it is less than
            // 24 hours old, and its day of month equals today's. The last test rejects the
            // previous day. For example, at 09:00 a time of 20:00 the day before is 13 hours old
            // but has a different day of month, so it is shown as yyyy-MM-dd.
            if (enDate.getTime() <= today.getTime() && today.getTime() - enDate.getTime() < 24 * 60 * 60 * 1000 && DateUtils.getDayOfMonth(ets) == DateUtils.getDayOfMonth(today.getTime())) {
                ((TextView) findViewById(R.id.tv_edate)).setText("今天");
            } else {
                ((TextView) findViewById(R.id.tv_edate)).setText(DateUtils.formatTime(ets, "yyyy-MM-dd"));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Applies the same rule as updateEndDateLabel, to startDate and tv_sdate.
     */
    private void updateStartDateLabel() {
        try {
            long sts = Long.valueOf(startDate);
            Date stDate = new Date(sts);
            Date today = new Date();
            if (stDate.getTime() <= today.getTime() && today.getTime() - stDate.getTime() < 24 * 60 * 60 * 1000 && DateUtils.getDayOfMonth(sts) == DateUtils.getDayOfMonth(today.getTime())) {
                ((TextView) findViewById(R.id.tv_sdate)).setText("今天");
            } else {
                ((TextView) findViewById(R.id.tv_sdate)).setText(DateUtils.formatTime(sts, "yyyy-MM-dd"));
            }
        } catch (Exception e) {

        }
    }


    private void startExport() {
        // The flag is checked and set on the main thread before the thread starts, so a rapid
        // second tap sees it at once.
        if (exporting) return;
        exporting = true;
        ProgressDialogUtils.showProgressDialog(ActExport.this, R.string.progress_title, R.string.progress_message);
        new Thread() {
            @Override
            public void run() {
                sendExportRequest();
                // Cleared only after sendExportRequest returns. That method catches its own
                // exceptions and has already posted its message by then.
                exporting = false;
            }
        }.start();
    }


    /**
     * Runs on the worker thread and reports only through handler messages, never touching views.
     * Each outcome (bad code, any state, or an exception) posts a message.
     */
    private void sendExportRequest() {
        try {
            final JSONObject paramsJson = new JSONObject();
            paramsJson.put("upk", UserSession.getUserId());
            paramsJson.put("deviceType", "1");
            paramsJson.put("deviceId", DeviceUtils.getDeviceId(this));
            paramsJson.put("token", UserSession.getUserToken());
            paramsJson.put("start", startDate);
            paramsJson.put("end", endDate);
            paramsJson.put("email", email);

            // The body goes through postJsonWithSign. A reply whose code field is missing (read as
            // "-1") or not "200" is reported as a server error before ret is read.
            final JSONObject jsonObject = HttpClientUtil.postJsonWithSign(ApiUrls.getExportUrl(), "POST", paramsJson);
            final Message mess = Message.obtain();
            if(!"200".equals(JsonUtils.optString(jsonObject, "code", "-1"))) {
                mess.what = 34;
                mess.obj = getResources().getString(R.string.server_error);
                handler.sendMessage(mess);
                return;
            }
            // ret holds a JSON document as a string, so it is parsed a second time. An empty or
            // malformed ret throws a JSONException and is handled by the catch.
            final String retData = JsonUtils.optString(jsonObject, "ret", "");
            final JSONObject json = new JSONObject(retData);
            String state = JsonUtils.optString(json, "state", "");
            // States "1" and "-1" have their own messages; "0" and any other state are reported
            // as a failed export. When the server sends rspMsg, it replaces the default text.
            if ("1".equals(state)) {
                mess.what = 93;
                mess.obj = getString(R.string.export_success);
            } else if ("0".equals(state)) {
                mess.what = 34;
                mess.obj = JsonUtils.optString(json, "rspMsg", getResources().getString(R.string.export_failed));
            } else if ("-1".equals(state)) {
                mess.what = 119;
                mess.obj = JsonUtils.optString(json, "rspMsg", getString(R.string.login_expired));
            } else {
                mess.what = 34;
                mess.obj = JsonUtils.optString(json, "rspMsg", getResources().getString(R.string.export_failed));
            }
            handler.sendMessage(mess);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed parse of ret, ends as the network_error toast
            // through code 34.
            Message mes = Message.obtain();
            mes.what = 34;
            mes.arg1 = 0xFFFFFFFF;
            mes.obj = getResources().getString(R.string.network_error);
            handler.sendMessage(mes);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_export);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.export_title);

        handler = new ExportHandler(ActExport.this);

        // Both default to the current time, so the start does not exceed the end until the user
        // picks a later start.
        startDate = String.valueOf(new Date().getTime());
        endDate = String.valueOf(new Date().getTime());
        email = "";

        findViewById(R.id.return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.relay_sdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker's show takes the current value in this pattern to preselect it.
                    // setShowTime(false) hides the time columns, and the two range strings bound
                    // the values that can be picked.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    String dateStr = sdf.format(new Date(Long.valueOf(startDate)));
                    DatePickerDialog datePicker = new DatePickerDialog(ActExport.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(String formatDate, long timestamp) {
                            // The picked timestamp replaces startDate as a string, and then the
                            // label is refreshed from it.
                            startDate = "" + timestamp;
                            updateStartDateLabel();
                        }
                    }, "2010-01-01 00:00", "2050-01-01 00:00");
                    datePicker.setShowTime(false);
                    datePicker.setScrollLoop(false);
                    datePicker.show(dateStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.relay_edate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    String dateStr = sdf.format(new Date(Long.valueOf(endDate)));
                    DatePickerDialog datePicker = new DatePickerDialog(ActExport.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(String formatDate, long timestamp) {
                            endDate = "" + timestamp;
                            updateEndDateLabel();
                        }
                    }, "2010-01-01 00:00", "2050-01-01 00:00");
                    datePicker.setShowTime(false);
                    datePicker.setScrollLoop(false);
                    datePicker.show(dateStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time of the last accepted tap is kept in the view's tag, and any tap within
                // one second of it is ignored.
                final Long lastClickTime = (Long) v.getTag(R.id.tag_first);
                if (lastClickTime == null || System.currentTimeMillis() - lastClickTime > 1000) {
                    //第一次点击或 距离上次点击时间间隔大于1秒  这里更新上次点击的时间
                    if (validateInput()) {
                        startExport();
                        // The tag is stamped only after validation passes and an export starts, so
                        // a tap rejected by validateInput does not block the next tap for a
                        // second.
                        v.setTag(R.id.tag_first, System.currentTimeMillis());
                    }
                    return;
                }

            }
        });


    }
}
