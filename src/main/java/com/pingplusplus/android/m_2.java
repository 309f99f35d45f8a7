/*
 * Declares a returning int, overloads of a taking a nullable Intent, PaymentActivity or
 * JSONObject, and b returning boolean.
 */
package com.pingplusplus.android;

import android.content.Intent;

import org.json.JSONObject;

import org.jetbrains.annotations.Nullable;

public interface m_2 {

    int a();

    void a(@Nullable Intent intent);

    void a(@Nullable PaymentActivity paymentActivity);

    void a(@Nullable JSONObject jsonObject);

    boolean b();
}
