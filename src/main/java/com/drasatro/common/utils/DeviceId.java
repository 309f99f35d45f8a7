/*
 * Builds one identifier for the device, keeps it in a static field shared by all instances, and
 * saves it to a private preference file so later launches reuse it. The first constructor call
 * reads the stored value. If none exists, it derives a UUID from ANDROID_ID, the telephony device
 * id or randomness, prefixes it with the MD5 of a display-and-build description, and saves the
 * result. getDeviceId only reads the static, so a constructor must run first.
 */
package com.drasatro.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceId {

  protected static String deviceId;

  protected static final String deviceIdFile = "device_id.xml";
  protected static final String deviceIdKey = "device_id";


  public DeviceId(Activity context) {
    // The outer check skips locking once the id is set; the inner check stops a thread that waited
    // on the lock from rebuilding and overwriting it.
    if (deviceId == null) {
      synchronized (DeviceId.class) {
        if (deviceId == null) {
          final SharedPreferences prefs = context.getSharedPreferences(deviceIdFile, 0);
          final String id = prefs.getString(deviceIdKey, null);

          if (!TextUtils.isEmpty(id)) {
            deviceId = id;
          } else {
            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            UUID uuid;
            try {
              // When ANDROID_ID differs from this fixed constant, it is hashed into a name-based
              // UUID, so the same ANDROID_ID always gives the same UUID. Otherwise the telephony
              // id is tried if READ_PHONE_STATE is granted, and a random UUID is the fallback.
              if (!"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
              } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                  uuid = UUID.randomUUID();
                } else {
                  final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                  final String phoneDeviceId = tm.getDeviceId();

                  uuid = phoneDeviceId != null && phoneDeviceId.length() != 0 ? UUID.nameUUIDFromBytes(phoneDeviceId.getBytes("utf8")) : UUID.randomUUID();
                }
              }
            } catch (UnsupportedEncodingException e) {
              throw new RuntimeException(e);
            }

            String deviceInfo = getDeviceInfo(context);

            String deviceInfoHash = HashUtils.md5(deviceInfo);

            // Example shape: 32 lowercase hex characters from md5, an underscore, then the
            // 36-character UUID, 69 characters in all.
            deviceId = deviceInfoHash+"_"+uuid.toString();

            // commit writes synchronously, so even a random UUID is on disk before the constructor
            // returns and is reused on later runs instead of regenerated.
            prefs.edit().putString(deviceIdKey, deviceId).commit();
          }
        }
      }
    }
  }

  /** The device description the id is hashed from: density, pixels, brand, board, product, model, manufacturer. */
  static String getDeviceInfo(Activity context) {
            final DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);

            String deviceInfo = "DENSITY: " + dm.densityDpi;
            deviceInfo += ", PIXELS: " + dm.heightPixels + " x " + dm.widthPixels;
            deviceInfo += ", BRAND: " + Build.BRAND;
            deviceInfo += ", BOARD: " + Build.BOARD;
            deviceInfo += ", Product: " + Build.PRODUCT;
            deviceInfo += ", MODEL: " + Build.MODEL;
            deviceInfo += ", MANUFACTURER: " + Build.MANUFACTURER;
            return deviceInfo;
  }

  @SuppressWarnings("unused")
  public String getDeviceId() {
    return deviceId;
  }

  
}
