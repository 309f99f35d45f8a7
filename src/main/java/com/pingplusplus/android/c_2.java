/*
 * Declares three overloads of a: one with no arguments, one taking a non-null JSONObject, and one
 * taking a nullable Intent that returns boolean.
 */
package com.pingplusplus.android;

import android.content.Intent;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface c_2 {
    void a();

    void a(@NotNull JSONObject jsonObject);

    boolean a(@Nullable Intent intent);
}
