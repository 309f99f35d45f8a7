package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Ping++ SDK entry point (billing is not rebuilt; see stubs/pingpp and the README).
 * createPayment opens the stand-in PaymentActivity, which takes no money and answers unpaid.
 */
public class Pingpp {
    /** Request code of the payment screen; the caller's onActivityResult checks it. */
    public static final int REQUEST_CODE_PAYMENT = 0x2F1;

    public static void createPayment(Activity activity, String chargeJson) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, chargeJson);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
