/*
 * Builds the full endpoint URLs for the app's server calls by joining a base address, the fixed
 * API_PREFIX and one relative path constant. The base is read lazily from a system property on
 * first use, and trailing slashes are trimmed so that a single trailing slash on the base does not
 * produce a double slash.
 */
package app.model;

import android.text.TextUtils;

/**
 * app 用到的各种url
 */
public class ApiUrls {
	private static final boolean debug = false;
	
	/**
	 * Stays empty until the first getBaseUrl call or an explicit resetBaseUrl fills it; every URL
	 * getter shares it.
	 */
	private static String baseUrl = "";

	private static final String API_PREFIX = "/sczs/";
	
	/**
	 * Paths have no leading slash because API_PREFIX already ends with one, giving base + "/sczs/"
	 * + path.
	 */
	private static final String SEND_REGISTER_SMS_PATH = "user/v1/send/zhuce/smscode";
	private static final String VALIDATE_SMS_PATH = "user/v1/do/validsms/zhuceorlogin";
	private static final String USER_INFO_PATH = "user/v1/get/userinfo";
	private static final String VIP_BILL_PATH = "user/v1/get/buy/vip/billsczs";
	private static final String MONTH_BILL_SUMMARY_PATH = "user/v1/get/month/bill/summary";
	private static final String MONTH_BILL_LIST_PATH = "user/v1/get/month/bill/list";
	private static final String BILL_DETAIL_PATH = "user/v1/get/bill/detail";
	private static final String BILL_STATIC_PATH = "user/v1/get/bill/static";
	private static final String SAVE_BILL_PATH = "user/v1/save/bill";
	private static final String DELETE_BILL_PATH = "user/v1/delete/bill";
	private static final String UPLOAD_BILL_PATH = "user/v1/upload/bill";
	
	private static final String ADD_INVOICE_PATH = "user/v1/add/invoice";
	private static final String DELETE_INVOICE_PATH = "user/v1/delete/invoice";
	private static final String INVOICE_LIST_PATH = "user/v1/get/invoice/list";
	
	private static final String EXCHANGE_RATE_LIST_PATH = "user/v1/get/huilv/list";
	
	private static final String EXPORT_PATH = "user/v1/get/export";
	
	private static final String FEEDBACK_PATH ="user/v1/get/feedback";
	
	private static final String SEND_CANCEL_SMS_PATH = "user/v1/send/zhuxiao/smscode";
	private static final String CONFIRM_CANCEL_PATH = "user/v1/confirm/zhuxiao";
	
	private static final String BEIANHAO_PATH = "user/v1/get/beianhao";
	private static final String PAY_CONFIG_PATH = "user/v1/get/pay/config";
	
	/**
	 * Trims one more trailing slash on top of setBaseUrl's trim, so a base ending in two slashes,
	 * stored as "X/", is still returned as "X".
	 */
	private static String getBaseUrl() {
		if (TextUtils.isEmpty(baseUrl)) {
			// If the property is set to an empty string, setBaseUrl ignores it and baseUrl stays
			// empty. Every getter then returns a path starting with "/sczs/", and this branch runs
			// again on the next call.
			resetBaseUrl();
		}
		if (baseUrl.endsWith("/")) {
			return baseUrl.substring(0, baseUrl.length() - 1);
		} else {
			return baseUrl;
		}
	}
	
	/**
	 * Takes the base from the system property api.base.url (default host when unset), replacing
	 * whatever base was set.
	 */
	public static void resetBaseUrl() {
		// Because the property is read again on each reset, a changed api.base.url takes effect
		// for all later getter calls.
		setBaseUrl(System.getProperty("api.base.url", "https://app.example"));
	}
	
	private static void setBaseUrl(String url) {
		// A null or empty url is ignored and leaves the current base in place.
		if(TextUtils.isEmpty(url)){
			return;
		}
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		baseUrl = url;
	}
	
	/**获取注销账号地址*/
	public static String getCancelAccountUrl() {
		// Each getter concatenates afresh on every call, so a reset base shows up immediately in
		// every URL.
		return getBaseUrl() + API_PREFIX + CONFIRM_CANCEL_PATH;
	}
	
	/**获取添加发票地址*/
	public static String getAddInvoiceUrl() {
		return getBaseUrl() + API_PREFIX + ADD_INVOICE_PATH;
	}

	/**获取备案号地址*/
	public static String getBeianhaoUrl() {
		return getBaseUrl() + API_PREFIX + BEIANHAO_PATH;
	}

	/**获取账单统计地址*/
	public static String getBillStaticUrl() {
		return getBaseUrl() + API_PREFIX + BILL_STATIC_PATH;
	}

	/**获取账单详情地址*/
	public static String getBillDetailUrl() {
		return getBaseUrl() + API_PREFIX + BILL_DETAIL_PATH;
	}

	/**获取月账单列表地址*/
	public static String getMonthBillListUrl() {
		return getBaseUrl() + API_PREFIX + MONTH_BILL_LIST_PATH;
	}

	/**获取会员购买账单地址*/
	public static String getVipBillUrl() {
		return getBaseUrl() + API_PREFIX + VIP_BILL_PATH;
	}

	/**获取删除账单地址*/
	public static String getDeleteBillUrl() {
		return getBaseUrl() + API_PREFIX + DELETE_BILL_PATH;
	}

	/**获取删除发票地址*/
	public static String getDeleteInvoiceUrl() {
		return getBaseUrl() + API_PREFIX + DELETE_INVOICE_PATH;
	}

	/**获取导出地址*/
	public static String getExportUrl() {
		return getBaseUrl() + API_PREFIX + EXPORT_PATH;
	}

	/**获取反馈地址*/
	public static String getFeedbackUrl() {
		return getBaseUrl() + API_PREFIX + FEEDBACK_PATH;
	}

	/**获取汇率列表地址*/
	public static String getExchangeRateListUrl() {
		return getBaseUrl() + API_PREFIX + EXCHANGE_RATE_LIST_PATH;
	}

	/**获取发票列表地址*/
	public static String getInvoiceListUrl() {
		return getBaseUrl() + API_PREFIX + INVOICE_LIST_PATH;
	}

	/**获取月账单汇总地址*/
	public static String getMonthBillSummaryUrl() {
		return getBaseUrl() + API_PREFIX + MONTH_BILL_SUMMARY_PATH;
	}

	/**获取支付配置地址*/
	public static String getPayConfigUrl() {
		return getBaseUrl() + API_PREFIX + PAY_CONFIG_PATH;
	}

	/**获取保存账单地址*/
	public static String getSaveBillUrl() {
		return getBaseUrl() + API_PREFIX + SAVE_BILL_PATH;
	}

	/**获取安装包下载地址*/
	public static String getApkDownloadUrl() {
		// Unlike the other getters, this address is fixed and ignores the configured base.
		return "https://static.example/download/app/app.apk";
	}

	/**获取上传账单地址*/
	public static String getUploadBillUrl() {
		return getBaseUrl() + API_PREFIX + UPLOAD_BILL_PATH;
	}

	/**获取发送注册验证码地址*/
	public static String getSendRegisterSmsUrl() {
		return getBaseUrl() + API_PREFIX + SEND_REGISTER_SMS_PATH;
	}

	/**获取用户信息地址*/
	public static String getUserInfoUrl() {
		return getBaseUrl() + API_PREFIX + USER_INFO_PATH;
	}

	/**获取验证码校验地址*/
	public static String getValidateSmsUrl() {
		return getBaseUrl() + API_PREFIX + VALIDATE_SMS_PATH;
	}

	/**获取发送注销验证码地址*/
	public static String getSendCancelSmsUrl() {
		return getBaseUrl() + API_PREFIX + SEND_CANCEL_SMS_PATH;
	}
}
