/*
 * Shows the signed-in user's saved invoice headers in a list and reloads them whenever a child
 * screen reports a change. Message 4 makes the handler call refreshInvoices on the main thread; it
 * is sent 200 ms after onCreate and again from onActivityResult. refreshInvoices starts a worker
 * thread running loadInvoices, which posts exactly one outcome back through handler: 5 carries the
 * parsed list for the adapter, 34 a text for a toast and 114 a server message for a dialog. Each
 * of the three dismisses the progress dialog, and the loading flag keeps a second refresh from
 * starting while one is in flight.
 */
package com.drasatro.zhushou.act;

import app.data.UserSession;
import app.model.ApiUrls;
import app.model.InvoiceInfo;
import app.res.ResourceIds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActFapiao extends BaseActivity {

    ListView listView;

    /**
     * Shared by the add and detail screens, so onActivityResult cannot tell which one returned;
     * either way a RESULT_OK triggers a full reload.
     */
    private final int invoiceRequestCode = 10;
    InvoiceHandler handler;
    InvoiceAdapter adapter = null;

    /**
     * Looks the tapped row up in the adapter and opens its detail screen; positions come from the
     * adapter's own list, so getItem stays in range.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            InvoiceInfo info = adapter.getItem(position);
            if (info != null) {
                openInvoiceView(info);
            }
        }
    };

    class InvoiceAdapter extends BaseAdapter {
        List<InvoiceInfo> items = new ArrayList<>();

        InvoiceAdapter() {
            items.clear();
        }

        public void addItem(InvoiceInfo info) {
            this.items.add(info);
            notifyDataSetChanged();
        }
        /**
         * Replaces the whole list rather than merging, so a reload that returns an empty array
         * leaves the list empty.
         */
        public void replaceItems (List<InvoiceInfo> infos) {
            this.items.clear();
            this.items.addAll(infos);
            notifyDataSetChanged();
        }

        @Override
        public InvoiceInfo getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * The position doubles as the id, so after replaceItems the same id can belong to a
         * different invoice.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView has no recycled view to hand back; a recycled
            // row keeps its old texts until both are overwritten below, so every field must be set
            // on each call.
            if (null == convertView) {
                LayoutInflater inflater = LayoutInflater.from(ActFapiao.this);
                convertView = inflater.inflate(ResourceIds.Id.item_fapiao, parent, false);
            }

            TextView titleView = convertView.findViewById(ResourceIds.Drawable2.tv_item_title);
            TextView taxNoView = convertView.findViewById(ResourceIds.Drawable2.tv_item_tax_no);

            InvoiceInfo info = getItem(position);
            titleView.setText(info.title);
            taxNoView.setText(getString(ResourceIds.StringRes.format_tax_no, info.taxNo));
            return convertView;
        }
    }

    private boolean loading = false;

    /**
     * Runs on the worker thread started by refreshInvoices and touches no views; it only builds
     * the request and hands its result to the handler. The response is checked in two layers: the
     * outer code must be "200" (a missing code reads as "-1" and fails), then the ret field,
     * itself a JSON string, is parsed again and its state must be "1".
     */
    private void loadInvoices() {
        Message msg = Message.obtain();

        try {
            JSONObject req = new JSONObject();
            req.put("upk", UserSession.getUserId());
            req.put("deviceType", "1");
            req.put("deviceId", DeviceUtils.getDeviceId(this));
            req.put("token", UserSession.getUserToken());

            JSONObject jsonObject = HttpClientUtil.postJsonWithSign(ApiUrls.getInvoiceListUrl(), "POST", req);

            String code = JsonUtils.optString(jsonObject, "code", "-1");
            if (!"200".equals(code)) {
                msg.what = 34;
                msg.obj = getResources().getString(ResourceIds.StringRes.network_error);
                handler.sendMessage(msg);
                return;
            }

            String ret = JsonUtils.optString(jsonObject, "ret", "");
            // A missing ret gives an empty string, which the JSONObject constructor rejects, so
            // that case lands in the catch block as a request failure.
            JSONObject retJson = new JSONObject(ret);

            String state = JsonUtils.optString(retJson, "state", "");
            if ("1".equals(state)) {
                JSONObject result = retJson.getJSONObject("result");
                JSONArray array = result.getJSONArray("data");
                List<InvoiceInfo> infos = new ArrayList<>();
                // Each array element becomes one InvoiceInfo; a malformed element throws and the
                // whole load fails rather than showing a partial list.
                for (int index = 0; index < array.length(); index++) {
                    InvoiceInfo info = new InvoiceInfo(array.getJSONObject(index));
                    infos.add(info);
                }

                msg.what = 5;
                msg.obj = infos;
                handler.sendMessage(msg);

            } else {
                msg.what = 114;
                msg.obj = JsonUtils.optString(retJson, "rspMsg", getResources().getString(ResourceIds.StringRes.request_failed));
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 34;
            msg.obj = getResources().getString(ResourceIds.StringRes.request_failed);
            handler.sendMessage(msg);
        }
    }

    private void openAddInvoice() {

        Intent intent = new Intent();
        intent.setClass(ActFapiao.this, ActFapiaoEdit.class);

        startActivityForResult(intent, invoiceRequestCode);
    }
    /**
     * Called from the handler on the main thread. The flag is cleared on the worker after
     * loadInvoices returns, which is after the result message has been posted, so a refresh
     * requested while loading is dropped, not queued.
     */
    private void refreshInvoices() {
        if (!loading) {
            loading = true;
            ProgressDialogUtils.showProgressDialog(this, ResourceIds.StringRes.progress_title, ResourceIds.StringRes.progress_message);
            new Thread() {
                @Override
                public void run() {
                    loadInvoices();

                    loading = false;
                }
            }.start();
        }
    }

    private void openInvoiceView(InvoiceInfo info) {

        Intent intent = new Intent();
        intent.setClass(ActFapiao.this, ActFapiaoView.class);
        intent.putExtra("info", info.toJson());

        startActivityForResult(intent, invoiceRequestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Id.act_fapiao);

        // Created here on the main thread so its messages are handled there; it must exist before
        // message 4 is sent, since the worker posts back through this field.
        handler = new InvoiceHandler(ActFapiao.this);

        findViewById(ResourceIds.Drawable2.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(ResourceIds.Drawable2.tv_title)).setText(ResourceIds.StringRes.title_fapiao);

        adapter = new InvoiceAdapter();
        listView = this.findViewById(ResourceIds.Drawable2.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        findViewById(ResourceIds.Drawable2.btn_add).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // 忽略 1 秒内的重复点击
                Long lastClickTime = (Long)v.getTag(ResourceIds.Drawable2.tag_last_click);
                if (lastClickTime == null || (System.currentTimeMillis() - lastClickTime > 1000)) {
                    v.setTag(ResourceIds.Drawable2.tag_last_click, System.currentTimeMillis());
                    openAddInvoice();
                }
            }
        });

        handler.sendEmptyMessageDelayed(4, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // The returned Intent's data is ignored; the list is always refetched from the server.
        if (requestCode == invoiceRequestCode && resultCode == RESULT_OK) {

            handler.sendEmptyMessage(4);
        }
    }

    private class InvoiceHandler extends Handler {

        WeakReference<ActFapiao> activityRef;

        InvoiceHandler(ActFapiao activity) {

            activityRef = new WeakReference<ActFapiao>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            // The activity is held weakly, so a result that arrives after the activity has been
            // collected is dropped.
            ActFapiao activity = activityRef.get();
            if (null == activity) {

                return ;
            }

            switch (msg.what) {

                case 4: // 刷新列表
                    activity.refreshInvoices();
                    break;
                case 5: // 列表加载完成
                    if (msg.obj != null) {
                        // The unchecked cast holds because only loadInvoices sends message 5,
                        // always with a List<InvoiceInfo>.
                        List<InvoiceInfo> infos = (List<InvoiceInfo>)msg.obj;
                        activity.adapter.replaceItems(infos);
                    }
                    ProgressDialogUtils.dismissProgressDialog();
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
