/*
 * Carries one invoice's header details. They are filled from a JSONObject or JSON text and written
 * back by toJson under the same keys, so the two round-trip.
 */
package app.model;

import com.drasatro.common.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票实体类
 *
 */
public class InvoiceInfo {
	public String recordId;
	public String type;
	/** 发票抬头 */
	public String title;
	/** 税号 */
	public String taxNo;
	/** 公司地址 */
	public String companyAddr;
	/** 电话号码 */
	public String telephoneNo;
	public String bankName;
	public String bankNo;

	public InvoiceInfo(JSONObject json) {
		readFields(json);
	}

	/**
	 * Text that cannot be parsed is swallowed, leaving every field null rather than "".
	 */
	public InvoiceInfo(String json) {
		try {
			readFields(new JSONObject(json));
		} catch (Exception e) {

		}
	}

	/**
	 * A null JSONObject leaves all fields null; otherwise each field is read with "" as its
	 * fallback.
	 */
	private void readFields(JSONObject json) {
		try {
			if (json != null) {
				recordId = JsonUtils.optString(json, "recordId", "");
				type = JsonUtils.optString(json, "type", "");
				title = JsonUtils.optString(json, "title", "");
				taxNo = JsonUtils.optString(json, "taxNo", "");
				companyAddr = JsonUtils.optString(json, "companyAddr", "");
				telephoneNo = JsonUtils.optString(json, "telephoneNo", "");
				bankName = JsonUtils.optString(json, "bankName", "");
				bankNo = JsonUtils.optString(json, "bankNo", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * org.json's put removes the key for a null value, so fields that were never set are left out
	 * of the output rather than written as null.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("recordId", recordId);
			json.put("type", type);
			json.put("title", title);
			json.put("taxNo", taxNo);
			json.put("companyAddr", companyAddr);
			json.put("telephoneNo", telephoneNo);
			json.put("bankName", bankName);
			json.put("bankNo", bankNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
