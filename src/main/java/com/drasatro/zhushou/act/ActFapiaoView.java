/*
 * Runs two flows from one detail screen. Delete goes through startDelete, which guards with
 * deleting, shows a progress dialog and posts the request from a worker thread; the handler's
 * success branch then sets RESULT_OK and finishes so the list reloads. Edit opens ActFapiaoEdit
 * with the current record. An OK result from it replaces invoice, redraws the six fields and marks
 * this screen's own result OK as well, so the list reloads even if the user then just goes back.
 */
package com.drasatro.zhushou.act;

import app.data.UserSession;
import app.model.ApiUrls;
import app.model.InvoiceInfo;
import app.res.ResourceIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.utils.ProgressDialogUtils;
import com.drasatro.common.utils.ToastUtils;
import com.drasatro.common.web.HttpClientUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Shows one invoice header passed as "info" JSON. Edit opens the editor, and delete sends the
 * record id through deleteInvoice.
 */
public class ActFapiaoView extends BaseActivity {

    ListView listView;
    InvoiceInfo invoice;

    /**
     * Matched in onActivityResult; the value equals the list screen's code, but each activity
     * receives only the results of its own requests.
     */
    private final int editRequestCode = 10;
    ViewHandler handler;

    private boolean deleting = false;

    /**
     * Runs on the worker thread and sends the session fields plus the recordId of the shown
     * invoice. It applies the same two-layer check as the other screens: outer code "200", then
     * state "1" inside the re-parsed ret string.
     */
    private void deleteInvoice() {
        Message msg = Message.obtain();

        try {
            JSONObject req = new JSONObject();
            req.put("upk", UserSession.getUserId());
            req.put("deviceType", "1");
            req.put("deviceId", DeviceUtils.getDeviceId(this));
            req.put("token", UserSession.getUserToken());
            req.put("recordId", invoice.recordId);

            JSONObject jsonObject = HttpClientUtil.postJsonWithSign(ApiUrls.getDeleteInvoiceUrl(), "POST", req);

            String code = JsonUtils.optString(jsonObject, "code", "-1");
            if (!"200".equals(code)) {
                msg.what = 34;
                msg.obj = getResources().getString(ResourceIds.StringRes.network_error);
                handler.sendMessage(msg);
                return;
            }

            String ret = JsonUtils.optString(jsonObject, "ret", "");
            JSONObject retJson = new JSONObject(ret);

            String state = JsonUtils.optString(retJson, "state", "");
            if ("1".equals(state)) {
                msg.what = 5;
                // The empty message 5 is enough, as success carries no data back.
                handler.sendEmptyMessage(5);

            } else {
                msg.what = 114;
                msg.obj = JsonUtils.optString(retJson, "rspMsg", getResources().getString(ResourceIds.StringRes.request_failed));
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions, including a ret that does not parse, are reported as an error dialog
            // (114).
            msg.what = 114;
            msg.obj = getResources().getString(ResourceIds.StringRes.request_failed);
            handler.sendMessage(msg);
        }
    }

    /**
     * Called on the main thread from the debounced delete button, and no confirmation is asked
     * before the request starts. The flag is cleared on the worker after the result has been
     * posted, so taps during a delete are dropped.
     */
    private void startDelete() {
        if (!deleting) {
            ProgressDialogUtils.showProgressDialog(this, ResourceIds.StringRes.progress_title, ResourceIds.StringRes.progress_message);
            deleting = true;
            new Thread() {
                @Override
                public void run() {
                    deleteInvoice();

                    deleting = false;
                }
            }.start();
        }
    }
	
	/**
	 * Passes the current invoice, which may already be the result of an earlier edit, so repeated
	 * edits build on each other.
	 */
	private void openEdit() {
        Intent intent = new Intent();
        intent.setClass(ActFapiaoView.this, ActFapiaoEdit.class);
        intent.putExtra("info", invoice.toJson());

        startActivityForResult(intent, editRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        if (requestCode == editRequestCode && resultCode == Activity.RESULT_OK) {
            // Rebuilds the record from the editor's returned JSON, which the editor attaches to
            // every OK result.
            String infoJson = data.getStringExtra("info");
            invoice = new InvoiceInfo(infoJson);

            titleView.setText(invoice.title);
            taxNoView.setText(invoice.taxNo);
            companyAddrView.setText(invoice.companyAddr);
            telephoneView.setText(invoice.telephoneNo);
            bankNameView.setText(invoice.bankName);
            bankNoView.setText(invoice.bankNo);

            // Without this, the list would keep showing the old row when the user leaves by the
            // back button after an edit.
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Id.act_fapiao_view);

        handler = new ViewHandler(ActFapiaoView.this);

        String infoJson = getIntent().getStringExtra("info");
        // Unlike the editor, this screen has no add-mode fallback and parses whatever the "info"
        // extra holds.
        invoice = new InvoiceInfo(infoJson);

        ((TextView)findViewById(ResourceIds.Drawable2.tv_title)).setText(ResourceIds.StringRes.title_fapiao);

        findViewById(ResourceIds.Drawable2.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        titleView = (TextView)findViewById(ResourceIds.Drawable2.field_title);
        taxNoView = (TextView)findViewById(ResourceIds.Drawable2.field_tax_no);
        companyAddrView = (TextView)findViewById(ResourceIds.Drawable2.field_company_addr);
        telephoneView = (TextView)findViewById(ResourceIds.Drawable2.field_telephone);
        bankNameView = (TextView)findViewById(ResourceIds.Drawable2.field_bank_name);
        bankNoView = (TextView)findViewById(ResourceIds.Drawable2.field_bank_no);

        findViewById(ResourceIds.Drawable2.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 忽略 1 秒内的重复点击
                Long lastClickTime = (Long)v.getTag(ResourceIds.Drawable2.tag_last_click);
                if (lastClickTime == null || (System.currentTimeMillis() - lastClickTime > 1000)) {
                    v.setTag(ResourceIds.Drawable2.tag_last_click, System.currentTimeMillis());
                    startDelete();
                }
            }
        });

        findViewById(ResourceIds.Drawable2.btn_edit).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Same 1-second debounce as the delete button: a second tap within 1000 ms of the
                // last accepted one is ignored and does not reset the window.
                Long lastClickTime = (Long)v.getTag(ResourceIds.Drawable2.tag_last_click);
                if (lastClickTime == null || (System.currentTimeMillis() - lastClickTime > 1000)) {
                    v.setTag(ResourceIds.Drawable2.tag_last_click, System.currentTimeMillis());
                    openEdit();
                }
            }
        });
        titleView.setText(invoice.title);
        taxNoView.setText(invoice.taxNo);
        companyAddrView.setText(invoice.companyAddr);
        telephoneView.setText(invoice.telephoneNo);
        bankNameView.setText(invoice.bankName);
        bankNoView.setText(invoice.bankNo);
    }

    /**
     * Assigned in onCreate and reused by onActivityResult to redraw the record after an edit.
     */
    TextView titleView, taxNoView, companyAddrView, telephoneView, bankNameView, bankNoView;

    private class ViewHandler extends Handler {

        WeakReference<ActFapiaoView> activityRef;

        ViewHandler(ActFapiaoView activity) {

            activityRef = new WeakReference<ActFapiaoView>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            // A message arriving after the activity has been collected is dropped.
            ActFapiaoView activity = activityRef.get();
            if (null == activity) {

                return ;
            }

            switch (msg.what) {
                case 5: // 请求成功
                    ProgressDialogUtils.dismissProgressDialog();
                    // Tells ActFapiao to reload, so the deleted row disappears from its list.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    break;
                case 34:
                    ProgressDialogUtils.dismissProgressDialog();
                    // 网络错误，直接用 toast
                    ToastUtils.showToast(activity, (String) msg.obj);
                    break;
                case 114: // 接口返回错误
                    ProgressDialogUtils.dismissProgressDialog();
                    DialogUtils.showDialogMessagePositiveOnly(activity, ResourceIds.StringRes.dialog_title, (String)msg.obj, ResourceIds.StringRes.dialog_ok, null);

                    break;
            }
        }
    }
}
