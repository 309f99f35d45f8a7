package com.drasatro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Set preferences file of security
 *
 */
public class SecureSettingUtils {

  /**
   * Name of security
   */
  public static final String prefsName = "SecureSetting";

  /**
   * Password key
   */
  public static final String passwordKey = "Password";

  /**
   * Encryption switch
   */
  public static final String enableSecureKey = "EnableSecure";

  /**
   * Number key of password input
   */
  public static final String passwordCountKey = "PasswordCount";

  /**
   * Value of open key
   */
  public static final String enabledValue = "1";

  /**
   * Value of close key
   */
  public static final String disabledValue = "0";

  /**
   * max value of number input of password
   */
  public static final String maxPasswordCount = "5";

  /**
   * Get string content
   *
   * @param key
   * @return value
   */
  public static String getSecureString(String preName, Context context, String key) {
    // Uses the application context, so any Context works. A missing key returns "".
    return context.getApplicationContext().getSharedPreferences(preName, Context.MODE_PRIVATE).getString(key, "");
  }

  /**
   * Write new content
   *
   * @param key
   * @param value
   */
  public static void putSecureString(String preName, Context context, String key, String value) {
    SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(preName, Context.MODE_PRIVATE).edit();

    editor.putString(key, value);
    // Written synchronously. Flag values such as "1", "0" and the "5" limit are stored as strings
    // and must be parsed by callers.
    editor.commit();
  }
}
