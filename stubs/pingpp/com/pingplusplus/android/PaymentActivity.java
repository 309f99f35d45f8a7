package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Ping++ SDK payment screen (billing is not rebuilt). It takes no payment: it
 * finishes at once with RESULT_OK and the extras pay_result "fail", error_msg "unpaid" and
 * extra_msg = the charge's channel. Only a test's own call to setResultForTest changes pay_result.
 */
public class PaymentActivity extends Activity {
    static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static volatile String testPayResult;

    /** For tests only: the pay_result to answer (null restores "fail"). */
    public static void setResultForTest(String payResult) {
        testPayResult = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channel = "";
        try {
            channel = new JSONObject(String.valueOf(getIntent().getStringExtra(EXTRA_CHARGE))).optString("channel", "");
        } catch (JSONException e) {
            PingppLog.e(e);
        }
        String payResult = testPayResult == null ? "fail" : testPayResult;
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("error_msg", "success".equals(payResult) ? "" : "unpaid");
        data.putExtra("extra_msg", channel);
        PingppLog.i("payment " + channel + ": " + payResult);
        setResult(RESULT_OK, data);
        finish();
    }
}
