/*
 * Thin static wrapper over PrefsUtils system preferences that reads and writes a few app-wide
 * values under fixed keys, each getter supplying its own default when nothing is stored.
 */
package app.data;

import com.drasatro.common.utils.PrefsUtils;

public class AppPrefs {
	private static final String KEY_ANS_GOOD_STATE_PREFIX = "ans_good_state_";
	/**
	 * These key strings are what already-saved data is found under, so editing any of them loses
	 * access to values stored earlier.
	 */
	private static final String KEY_PROTOCOL_STATE = "protocal_state";
	private static final String KEY_LAST_VIEW_QUESTION_TIME = "last_view_quesetion_time";
	private static final String KEY_LOGIN_PHONE = "login_phone";
	
	public static long getLastViewQuestionTime() {
		return PrefsUtils.getSystemLong(KEY_LAST_VIEW_QUESTION_TIME, 0L);
	}
	public static String getLoginPhone() {
		return PrefsUtils.getSystemString(KEY_LOGIN_PHONE, "");
	}

	public static String getProtocolState() {
		return PrefsUtils.getSystemString(KEY_PROTOCOL_STATE, "0");
	}

	public static void setLastViewQuestionTime(long time) {
		PrefsUtils.putSystemLong(KEY_LAST_VIEW_QUESTION_TIME, time);
	}
	public static void setLoginPhone(String phone) {
		PrefsUtils.putSystemString(KEY_LOGIN_PHONE, phone);
	}
	public static void setProtocolState(String state) {
		PrefsUtils.putSystemString(KEY_PROTOCOL_STATE, state);
	}
	
	/**
	 * The key is prefix + userId + "_" + answerId, e.g. user "42" and answer "7" give
	 * "ans_good_state_42_7"; an unset pair reads as "0".
	 */
	public static String getAnswerGoodState(String answerId, String userId) {
        return PrefsUtils.getSystemString(KEY_ANS_GOOD_STATE_PREFIX + userId + "_" + answerId, "0");
    }
	
	public static void setAnswerGoodState(String answerId, String userId, String newValue) {
        PrefsUtils.putSystemString(KEY_ANS_GOOD_STATE_PREFIX + userId + "_" + answerId, newValue);
    }
}
