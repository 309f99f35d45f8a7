/*
 * Converts an amount between RMB, US dollars and Hong Kong dollars across three linked input
 * fields, using two rates that start from built-in defaults and are replaced from a server
 * response. Each field's TextWatcher parses its own text and computes the other two currencies
 * through RMB. It writes those two fields with their watchers detached, so the writes don't
 * trigger further conversions. onCreate wires the fields and posts message 4; the handler then
 * calls refreshRates, which shows a progress dialog and runs fetchRates on a worker thread.
 * fetchRates reports back through the handler with message 5, 34 or 114, and each of these
 * dismisses the dialog.
 */
package com.drasatro.zhushou.act;

import app.data.UserSession;
import app.model.ApiUrls;
import app.res.ResourceIds;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActHuilv extends BaseActivity
{

    /**
     * Both rates are RMB per one unit of the foreign currency, read by the watchers on every edit
     * and overwritten by fetchRates; e.g. 100 RMB / 7.0865 ≈ 14.11 USD.
     */
    float hkdRate = 0.914328f;
    float usdRate = 7.0865f;
    EditText rmbInput;
    EditText usdInput;
    EditText hkdInput;

    /**
     * Formatted results of the latest conversion, shared by all three watchers; each watcher
     * assigns all three before using them.
     */
    String rmbText;
    String hkdText;
    String usdText;

    MessageHandler handler;

    /**
     * Created in onCreate on the UI thread, so messages posted from fetchRates' worker thread are
     * handled on the UI thread; the weak reference makes it drop messages once the activity has
     * been collected.
     */
    class MessageHandler extends Handler
    {

        WeakReference<ActHuilv> activityRef;

        MessageHandler(ActHuilv activity)
        {
            activityRef = new WeakReference<ActHuilv>(activity);

        }

        @Override
        public void handleMessage(@NonNull Message msg)
        {
            ActHuilv activity = activityRef.get();
            if (activity == null)
                return;

            // Message codes: 4 starts a rate refresh, 5 ends a successful load, 34 shows msg.obj
            // as a toast, 114 shows msg.obj in a dialog with one button.
            switch (msg.what)
            {
                case 4:
                    activity.refreshRates();
                    break;
                case 5:
                    ProgressDialogUtils.dismissProgressDialog();
                    break;
                case 34: // 提示
                    ProgressDialogUtils.dismissProgressDialog();
                    ToastUtils.showToast(activity, (String) msg.obj);
                    break;
                case 114:
                    ProgressDialogUtils.dismissProgressDialog();
                    DialogUtils.showDialogMessagePositiveOnly(activity, ResourceIds.StringRes.dialog_title, (String) msg.obj, ResourceIds.StringRes.ok, null);
                    break;
            }
        }
    }

    TextWatcher rmbWatcher = new TextWatcher()
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        // Empty text returns early, so clearing this field leaves the other two unchanged; text
        // that doesn't parse as a float, such as "." alone, makes the other two show "0". Example:
        // 100 gives USD 100 / 7.0865 = 14.11 and HKD 100 / 0.914328 = 109.37.
        @Override
        public void afterTextChanged(Editable s)
        {
            String text = s.toString();
            if (TextUtils.isEmpty(text))
                return;


            try
            {
                Float fRMB = Float.valueOf(text);

                // "##0.00" always prints at least one integer digit and exactly two decimals, so
                // 0.5 becomes "0.50".
                DecimalFormat df = new DecimalFormat("##0.00");

                rmbText = df.format(fRMB);

                usdText = df.format(fRMB / usdRate);

                hkdText = df.format(fRMB / hkdRate);
            } catch (Exception e)
            {
                e.printStackTrace();

                rmbText = "0";
                usdText = "0";
                hkdText = "0";

            }


            // Detaching the other watchers before setText keeps these writes from running their
            // conversions, which would rewrite this field while the user is typing in it; they are
            // reattached right after.
            usdInput.removeTextChangedListener(usdWatcher);
            hkdInput.removeTextChangedListener(hkdWatcher);

            usdInput.setText(usdText);
            hkdInput.setText(hkdText);

            usdInput.addTextChangedListener(usdWatcher);
            hkdInput.addTextChangedListener(hkdWatcher);


        }


    };

    TextWatcher usdWatcher = new TextWatcher()
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        // USD converts to RMB by multiplying by usdRate, and to HKD through RMB; e.g. 2 USD gives
        // RMB 14.17 and HKD 14.173 / 0.914328 = 15.50.
        @Override
        public void afterTextChanged(Editable s)
        {
            String text = s.toString();
            if (TextUtils.isEmpty(text))
                return;

            try
            {
                Float fUsd = Float.valueOf(text);

                DecimalFormat df = new DecimalFormat("##0.00");

                usdText = df.format(fUsd);

                rmbText = df.format(fUsd * usdRate);

                hkdText = df.format(fUsd * usdRate / hkdRate);

            } catch (Exception e)
            {
                e.printStackTrace();
                rmbText = "0";
                usdText = "0";
                hkdText = "0";
            }


            // Same detach, write and reattach order as in rmbWatcher, here for the RMB and HKD
            // fields.
            rmbInput.removeTextChangedListener(rmbWatcher);
            hkdInput.removeTextChangedListener(hkdWatcher);

            rmbInput.setText(rmbText);
            hkdInput.setText(hkdText);


            rmbInput.addTextChangedListener(rmbWatcher);
            hkdInput.addTextChangedListener(hkdWatcher);
        }
    };

    TextWatcher hkdWatcher = new TextWatcher()
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        // HKD converts to RMB by multiplying by hkdRate, and to USD through RMB; e.g. 100 HKD
        // gives RMB 91.43 and USD 91.4328 / 7.0865 = 12.90.
        @Override
        public void afterTextChanged(Editable s)
        {
            String text = s.toString();
            if (TextUtils.isEmpty(text))
                return;

            try
            {
                Float fHkd = Float.valueOf(text);

                DecimalFormat df = new DecimalFormat("##0.00");

                hkdText = df.format(fHkd);

                rmbText = df.format(fHkd * hkdRate);

                usdText = df.format(fHkd * hkdRate / usdRate);

            } catch (Exception e)
            {
                e.printStackTrace();
                rmbText = "0";
                usdText = "0";
                hkdText = "0";
            }


            rmbInput.removeTextChangedListener(rmbWatcher);
            usdInput.removeTextChangedListener(usdWatcher);

            rmbInput.setText(rmbText);
            usdInput.setText(usdText);

            rmbInput.addTextChangedListener(rmbWatcher);
            usdInput.addTextChangedListener(usdWatcher);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Id.act_huilv);

        handler = new MessageHandler(this);

        TextView tv = findViewById(ResourceIds.Drawable2.tv_title);
        tv.setText(ResourceIds.StringRes.huilv_title);

        findViewById(ResourceIds.Drawable2.btn_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActHuilv.this.finish();
            }
        });

        rmbInput = findViewById(ResourceIds.Drawable2.et_rmb);

        usdInput = findViewById(ResourceIds.Drawable2.et_usd);

        hkdInput = findViewById(ResourceIds.Drawable2.et_hkd);

        // Watchers are attached only after all three fields are found, because each watcher writes
        // to the other two.
        rmbInput.addTextChangedListener(rmbWatcher);
        usdInput.addTextChangedListener(usdWatcher);
        hkdInput.addTextChangedListener(hkdWatcher);

        // Message 4 reaches refreshRates on the UI thread about 300 ms after onCreate.
        handler.sendEmptyMessageDelayed(4, 300);// 隔一段时间试一下



    }

    /**
     * Runs on the worker thread started by refreshRates and blocks on the HTTP call. Each outcome
     * posts a message that dismisses the progress dialog. Updated rates apply from the next edit;
     * amounts already shown are not recomputed.
     */
    private void fetchRates()
    {
        try
        {

            JSONObject jBody = new JSONObject();
            jBody.put("upk", "0");
            jBody.put("deviceType", "1");
            jBody.put("deviceId", DeviceUtils.getDeviceId(this));
            jBody.put("token", UserSession.getUserToken());


            String url = ApiUrls.getExchangeRateListUrl();

            JSONObject jResponse = HttpClientUtil.postJsonWithSign(url, "POST", jBody);

            Message msg = Message.obtain();

            // A missing "code" defaults to "-1" and is treated as a failure.
            String code = JsonUtils.optString(jResponse, "code", "-1");// "代码：200 成功 其他失败";

            if (!"200".equals(code))
            {
                msg.what = 34;
                msg.obj = getResources().getString(ResourceIds.StringRes.network_error);
                handler.sendMessage(msg);
                return;
            }

            String ret = JsonUtils.optString(jResponse, "ret", "");

            // "ret" holds a JSON document as a string, so it is parsed a second time; an empty or
            // malformed value throws and ends in the network_anomaly toast.
            JSONObject jState = new JSONObject(ret);

            String state = JsonUtils.optString(jState, "state", "");// "成功：1 失败其他"
            if ("1".equals(state))
            {
                JSONArray rateRows = jState.getJSONObject("result").getJSONArray("data");
                int len = rateRows.length();

                for (int i = 0; i < len; i++)
                {
                    JSONObject rateRow = rateRows.getJSONObject(i);
                    {

                        // Rate = buying price / trade unit; e.g. price 708.65 quoted per 100 units
                        // gives 7.0865. A row missing both fields yields 100 / 100 = 1.0, a
                        // non-numeric value throws into the catch, and a later row of the same
                        // type overwrites an earlier one.
                        String type = JsonUtils.optString(rateRow, "type", "");
                        String tradeUnit = JsonUtils.optString(rateRow, "tradeUnit", "100");
                        String xianHuiMaiRuPrice = JsonUtils.optString(rateRow, "xianHuiMaiRuPrice", "100");

                        // Rows are matched on the Chinese names for US dollar and Hong Kong
                        // dollar; rows of any other type are skipped.
                        if ("美元".equals(type))
                        {
                            usdRate = Float.valueOf(xianHuiMaiRuPrice) / Float.valueOf(tradeUnit);

                        } else
                        {
                            if ("港币".equals(type))
                            {
                                hkdRate = Float.valueOf(xianHuiMaiRuPrice) / Float.valueOf(tradeUnit);

                            }
                        }
                    }
                }
                msg.what = 5;
            } else
            {
                // The server's rspMsg is shown if present, otherwise the request_failed text.
                msg.what = 114;
                msg.obj = JsonUtils.optString(jState, "rspMsg", getResources().getString(ResourceIds.StringRes.request_failed));
            }

            handler.sendMessage(msg);

        } catch (Exception exception)
        {
            exception.printStackTrace();

            Message msg = Message.obtain();

            msg.what = 34;
            msg.obj = getResources().getString(ResourceIds.StringRes.network_anomaly);
            handler.sendMessage(msg);
        }

    }

    /**
     * Guards against overlapping fetches: set on the UI thread in refreshRates and cleared on the
     * worker thread once fetchRates returns.
     */
    private boolean loading = false;

    private void refreshRates()
    {
        if (loading)
            return;
        loading = true;

        ProgressDialogUtils.showProgressDialog(this,
                ResourceIds.StringRes.progress_title,
                ResourceIds.StringRes.progress_message);

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                fetchRates();

                loading = false;
            }
        };
        thread.start();

    }

}
