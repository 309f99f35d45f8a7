/*
 * Plain public fields with no logic; whatever fills them sets every value.
 */
package app.model;

/**
 * WeChat pay parameters from the buy-VIP answer (type "wx"), handed on to Ping++ as a wx credential.
 */
public class WxPayRequest {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
