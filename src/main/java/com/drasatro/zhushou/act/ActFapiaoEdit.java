/*
 * Edits or creates one invoice header and returns it to the caller when the server accepts it.
 * onCreate picks add or edit mode from the "info" extra and fills six fields from invoice. The
 * submit button leads to collectAndSave, which validates, copies the fields back into invoice and
 * starts a worker running uploadInvoice. The worker reports through handler, and on success the
 * handler hands invoice back as JSON with RESULT_OK and closes the screen, a result that both the
 * list and the detail screen act on.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

public class ActFapiaoEdit extends BaseActivity {

    ListView listView;
    /**
     * The single record being edited; collectAndSave writes the form into it and the handler's
     * success branch serializes it, so the caller receives the fields of the last submission.
     */
    InvoiceInfo invoice;

    EditHandler handler;

    EditText titleEdit, taxNoEdit, companyAddrEdit, telephoneEdit, bankNameEdit, bankNoEdit;
    /**
     * Set on the main thread before the worker starts and cleared on the worker once uploadInvoice
     * has posted its result.
     */
    private boolean saving = false;

    /**
     * Runs on the worker thread. Add and edit both post to the same add-invoice URL; the fields
     * sent are the ones collectAndSave just copied into invoice, with recordId taken from whatever
     * the parsed "info" gave.
     */
    private void uploadInvoice() {
        Message msg = Message.obtain();

        try {
            JSONObject req = new JSONObject();
            req.put("upk", UserSession.getUserId());
            req.put("deviceType", "1");
            req.put("deviceId", DeviceUtils.getDeviceId(this));
            req.put("token", UserSession.getUserToken());
            req.put("recordId", invoice.recordId);
            req.put("type", "2");
            req.put("title", invoice.title);
            req.put("taxNo", invoice.taxNo);
            req.put("companyAddr", invoice.companyAddr);
            req.put("telephoneNo", invoice.telephoneNo);
            req.put("bankName", invoice.bankName);
            req.put("bankNo", invoice.bankNo);

            JSONObject jsonObject = HttpClientUtil.postJsonWithSign(ApiUrls.getAddInvoiceUrl(), "POST", req);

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

                // Success needs no payload, because the handler reads the saved fields from
                // activity.invoice.
                handler.sendEmptyMessage(5);

            } else {
                msg.what = 114;
                msg.obj = JsonUtils.optString(retJson, "rspMsg", getResources().getString(ResourceIds.StringRes.request_failed));
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Unlike the list screen, a thrown exception here, including an unparsable ret, is
            // shown as a dialog (114) rather than a toast.
            e.printStackTrace();
            msg.what = 114;
            msg.obj = getResources().getString(ResourceIds.StringRes.request_failed);
            handler.sendMessage(msg);
        }
    }

    private void collectAndSave() {

        // 做校验
        String title = titleEdit.getText().toString();
        // Only the title is required; an empty title stops here before invoice is changed, while
        // the other five fields are taken as typed, empty strings included.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToastRes(this, ResourceIds.StringRes.title_required);
            return;
        }

        invoice.title = title;
        invoice.taxNo = taxNoEdit.getText().toString();
        invoice.companyAddr = companyAddrEdit.getText().toString();
        invoice.bankNo = bankNoEdit.getText().toString();
        invoice.bankName = bankNameEdit.getText().toString();
        invoice.telephoneNo = telephoneEdit.getText().toString();

        // The form is copied into invoice even when a save is already running; the flag only stops
        // a second upload thread from starting.
        if (!saving) {
            ProgressDialogUtils.showProgressDialog(this, ResourceIds.StringRes.progress_title, ResourceIds.StringRes.progress_message);
            saving = true;
            new Thread() {
                @Override
                public void run() {
                    uploadInvoice();
                    saving = false;
                }
            }.start();
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Id.act_fapiao_edit);

        handler = new EditHandler(this);

        TextView titleView = ((TextView)findViewById(ResourceIds.Drawable2.tv_title));
        String infoJson = getIntent().getStringExtra("info");
        // An absent or empty extra means add mode, starting from an InvoiceInfo parsed from an
        // empty JSON object; otherwise the passed record is edited.
        if (TextUtils.isEmpty(infoJson)) {
            invoice = new InvoiceInfo("{}");
            titleView.setText(ResourceIds.StringRes.title_add_fapiao);
        } else {
            invoice = new InvoiceInfo(infoJson);
            titleView.setText(ResourceIds.StringRes.title_edit_fapiao);
        }

        titleEdit = (EditText)findViewById(ResourceIds.Drawable2.field_title);
        taxNoEdit = (EditText)findViewById(ResourceIds.Drawable2.field_tax_no);
        companyAddrEdit = (EditText)findViewById(ResourceIds.Drawable2.field_company_addr);
        telephoneEdit = (EditText)findViewById(ResourceIds.Drawable2.field_telephone);
        bankNameEdit = (EditText)findViewById(ResourceIds.Drawable2.field_bank_name);
        bankNoEdit = (EditText)findViewById(ResourceIds.Drawable2.field_bank_no);

        findViewById(ResourceIds.Drawable2.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 忽略 1 秒内的重复点击
                Long lastClickTime = (Long)v.getTag(ResourceIds.Drawable2.tag_last_click);
                // Example: a click at 5000 ms is taken, one at 5600 ms (600 ms later) is ignored
                // and leaves the stored time unchanged, so one at 6100 ms is taken again.
                if (lastClickTime == null || (System.currentTimeMillis() - lastClickTime > 1000)) {
                    v.setTag(ResourceIds.Drawable2.tag_last_click, System.currentTimeMillis());
                    collectAndSave();
                }
            }
        });

        // Fills the form from invoice, so in add mode the fields show whatever the empty-object
        // parse produced.
        titleEdit.setText(invoice.title);
        taxNoEdit.setText(invoice.taxNo);
        companyAddrEdit.setText(invoice.companyAddr);
        telephoneEdit.setText(invoice.telephoneNo);
        bankNameEdit.setText(invoice.bankName);
        bankNoEdit.setText(invoice.bankNo);
    }

    private class EditHandler extends Handler {

        WeakReference<ActFapiaoEdit> activityRef;

        EditHandler(ActFapiaoEdit activity) {

            activityRef = new WeakReference<ActFapiaoEdit>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            ActFapiaoEdit activity = activityRef.get();
            if (null == activity) {

                return ;
            }

            switch (msg.what) {
                case 5: // 保存成功
                    ProgressDialogUtils.dismissProgressDialog();
                    Intent intent = new Intent();
                    // The returned "info" is what ActFapiaoView parses in its onActivityResult;
                    // ActFapiao only checks RESULT_OK.
                    intent.putExtra("info", activity.invoice.toJson());
                    activity.setResult(Activity.RESULT_OK, intent);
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
