/*
 * Declares overloads of a that take a nullable Intent, a non-null PaymentActivity or a non-null
 * JSONObject, plus boolean a and b with no arguments.
 */
package com.pingplusplus.android;

import android.content.Intent;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface g_2 {
    void a(@Nullable Intent intent);

    void a(@NotNull PaymentActivity paymentActivity);

    void a(@NotNull JSONObject jsonObject);

    boolean a();

    boolean b();
}
