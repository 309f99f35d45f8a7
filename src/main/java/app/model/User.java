/*
 * Holds the signed-in account as read from and written to JSON. readFields fills defaults for
 * absent keys and toJson writes the same nine keys, which is how UserSession stores and restores
 * the account.
 */
package app.model;

import com.drasatro.common.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	/** 用户主键 */
	public String upk;
	public String name;
	public String ossMd5Url;
	public String ossMd5Etag;
	public String ossThumbUrl;
	public String ossThumbEtag;
	public String token;
	public String sex;
	/** 会员过期时间 */
	public String vipExpireTime;
	/**
	 * syncState, level and avatarUrl are neither read by readFields nor written by toJson, so they
	 * exist only in memory.
	 */
	public int syncState;
	public int level;
	public String avatarUrl;

	/**
	 * Parsing an empty object applies every default: upk "0", sex "1", vipExpireTime "0" and ""
	 * for the rest.
	 */
	public User() {
		try {
			readFields(new JSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public User(String json) throws JSONException {
		// Null or empty text skips readFields, so all fields stay null; the null-upk checks in
		// UserSession depend on this.
		if (json != null && json.length() != 0) {
			readFields(new JSONObject(json));
		}
	}

	public User(JSONObject json) throws JSONException {
		readFields(json);
	}

	private void readFields(JSONObject json) throws JSONException {
		if (json != null) {
			upk = JsonUtils.optString(json, "upk", "0");
			name = JsonUtils.optString(json, "name", "");
			sex = JsonUtils.optString(json, "sex", "1");
			ossMd5Url = JsonUtils.optString(json, "ossMd5Url", "");
			ossMd5Etag = JsonUtils.optString(json, "ossMd5Etag", "");
			ossThumbUrl = JsonUtils.optString(json, "ossThumbUrl", "");
			ossThumbEtag = JsonUtils.optString(json, "ossThumbEtag", "");

			token = JsonUtils.optString(json, "token", "");
			vipExpireTime = JsonUtils.optString(json, "vipExpireTime", "0");
		}
	}

	public String toJson() {
		if (upk != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("upk", upk);
				json.put("name", name);
				json.put("sex", sex);
				json.put("ossMd5Url", ossMd5Url);
				json.put("ossMd5Etag", ossMd5Etag);
				json.put("ossThumbUrl", ossThumbUrl);
				json.put("ossThumbEtag", ossThumbEtag);
				json.put("token", token);
				json.put("vipExpireTime", vipExpireTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		// Without a upk no JSON is produced and the caller gets null.
		return null;
	}

}
