/*
 * Runs a VIP purchase screen where the user picks one of two fixed plans or a per-day plan of 1 to
 * 30 days, picks a payment channel, and submits. Shortly after creation a delayed message 4 makes
 * PayHandler load the channel config on a worker thread; that thread sets the three visibility
 * flags and posts message 5 so the main thread shows the enabled channel rows and preselects one.
 * Submitting runs payChannelPayment on a worker thread, which answers by posting 95, 123, 34 or
 * 119 to PayHandler. The fields payMethod, payType and payDays are written by click handlers and
 * read by the worker thread. The payment result comes back through onActivityResult.
 */
package com.drasatro.zhushou.act;

import res.R;

import app.model.WxPayRequest;
import app.model.ApiUrls;

import app.data.UserSession;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pingplusplus.android.Pingpp;
import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.utils.ThreadUtils;
import com.drasatro.common.utils.ProgressDialogUtils;
import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.ToastUtils;
import com.drasatro.common.web.HttpClientUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 */
public class ActPay extends BaseActivity {
	//支付方式：1-pingpp微信，2-pingpp支付宝，5-微信直连
	private String payMethod = "0";
	//支付天数
	private int payDays = 1;
	//付费类型：1-第一个套餐，3-第二个套餐，-1-按天计费
    private String payType ;
    //是否正在提交支付 
    private boolean isSubmitPaids = false;
    
    /**
     * These flags decide which channel rows are visible; the defaults hold until
     * loadPayChannelConfig overwrites them on a worker thread, and displayPayChannelWidget reads
     * them only after message 5 arrives.
     */
    private boolean isDisplayPingppWx = true;
    private boolean isDisplayPingppAlip = true;
    private boolean isDisplayDirectWx = false;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay);
		// The handler is created before any listener or the delayed message 4 can use it; it is
		// bound to the main looper because onCreate runs there.
		payHandler = new PayHandler(this);
		((TextView)findViewById(R.id.textview_title_bar)).setText(R.string.str_vip_privilege);
		
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Preselecting the second plan means payType is "3" before the user taps anything.
		selectSecondPlan();
		
		findViewById(R.id.relativelayout_second_day).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view's tag keeps the time of the last accepted click, and a click within 500
				// ms of it is ignored; for example, clicks at 0 ms and 300 ms select once, and a
				// third at 600 ms selects again because only accepted clicks update the tag.
				Long time = (Long) v.getTag(R.id.tag_click_time);
//                防止双击
                if (time == null || System.currentTimeMillis() - time > 500){
                	selectSecondPlan();
                	v.setTag(R.id.tag_click_time, System.currentTimeMillis());
                }
			}
		});
		findViewById(R.id.relativelayout_first_day).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long time = (Long) v.getTag(R.id.tag_click_time);
//                防止双击
                if (time == null || System.currentTimeMillis() - time > 500){
                	selectFirstPlan();
                	v.setTag(R.id.tag_click_time, System.currentTimeMillis());
                }
			}
		});
		
		findViewById(R.id.relativelayout_vip_date).setOnClickListener(new View.OnClickListener() {
			@Override
	         public void onClick(View v) {
	        	 Long time = (Long) v.getTag(R.id.tag_click_time);
	                 if (time == null || System.currentTimeMillis() - time > 500){
	        	selectDayPlan();
	        	v.setTag(R.id.tag_click_time, System.currentTimeMillis());
	        	 }
	         }
	    });
		
		findViewById(R.id.imageview_reduce_button).setOnClickListener(new View.OnClickListener() {
			@Override
       	 public void onClick(View v) {
       		 	Long time = (Long) v.getTag(R.id.tag_click_time);
	                 // The +/- buttons use a 100 ms window instead of 500 so that stepping the day
	                 // count quickly still registers.
	                 if (time == null || System.currentTimeMillis() - time > 100){
       		 	decreaseDays();
       		 	v.setTag(R.id.tag_click_time, System.currentTimeMillis());
	                 }
       	 }
	    });
		
		findViewById(R.id.imageview_plus_button).setOnClickListener(new View.OnClickListener() {
			@Override
       	 public void onClick(View v) {
       		 Long time = (Long) v.getTag(R.id.tag_click_time);
                 if (time == null || System.currentTimeMillis() - time > 100){
       		 increaseDays();
       		 v.setTag(R.id.tag_click_time, System.currentTimeMillis());
                 }
       	 }
	    });
		
		findViewById(R.id.relativelayout_paymethod_pingpp_alipay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long time = (Long) v.getTag(R.id.tag_click_time);
	                if (time == null || System.currentTimeMillis() - time > 500){
	        	selectPingppAlipayPaids();
	        	v.setTag(R.id.tag_click_time, System.currentTimeMillis());
	                 }
			}
		});
		
		findViewById(R.id.relativelayout_paymethod_pingpp_wxpay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long time = (Long) v.getTag(R.id.tag_click_time);
                if (time == null || System.currentTimeMillis() - time > 500){
                	selectPingppWxpayPaids();
                	v.setTag(R.id.tag_click_time, System.currentTimeMillis());
                }
			}
		});
		findViewById(R.id.relativelayout_paymethod_direct_wxpay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long time = (Long) v.getTag(R.id.tag_click_time);
                if (time == null || System.currentTimeMillis() - time > 500){
                	selectDirectWxpayPaids();
                	v.setTag(R.id.tag_click_time, System.currentTimeMillis());
                }
			}
		});
		
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Long time = (Long) v.getTag(R.id.tag_click_time);
            // A 1000 ms window guards the pay button, and isSubmitPaids in submitePayment also
            // blocks a second request while one is running.
            if (time == null || System.currentTimeMillis() - time > 1000){
    			submitePayment();
    			v.setTag(R.id.tag_click_time, System.currentTimeMillis());
            }
		}
		});
		// After 300 ms, message 4 calls asynGetPayChlConfItems, which loads the channel config.
		payHandler.sendEmptyMessageDelayed(4, 300);
	}
	/**
	 * 选中第一个套餐
	 */
	private void selectFirstPlan() {
		findViewById(R.id.view_first_day_selected).setSelected(true);
		findViewById(R.id.view_second_day_selected).setSelected(false);
		findViewById(R.id.view_vip_date_selected).setSelected(false);
		((TextView)findViewById(R.id.textview_pay_vip_title)).setText( R.string.str_month_vip);
		((TextView)findViewById(R.id.textview_type_price)).setText( R.string.str_month_vip_info); 
		// payType is sent as the "choice" parameter: "1" for the first plan, "3" for the second
		// and "-1" for per-day billing.
		payType = "1";
	}
	/**
	 * 选中第二个套餐
	 */
	private void selectSecondPlan() {
		findViewById(R.id.view_second_day_selected).setSelected(true);
		findViewById(R.id.view_first_day_selected).setSelected(false);
		findViewById(R.id.view_vip_date_selected).setSelected(false);
		((TextView)findViewById(R.id.textview_pay_vip_title)).setText( R.string.str_day_week_vip);
		((TextView)findViewById(R.id.textview_type_price)).setText( R.string.str_day_week_vip_info);
		payType = "3";
	}
	/**
	 * 选中按天计费
	 */
	private void selectDayPlan() {
		findViewById(R.id.view_vip_date_selected).setSelected(true);
		findViewById(R.id.view_second_day_selected).setSelected(false);
		findViewById(R.id.view_first_day_selected).setSelected(false);
		//获取按天计费的天数
		String strDayCount = findViewById(R.id.edittext_vip_date).getTag().toString(); 
		payDays = Integer.parseInt(strDayCount);
		((TextView)findViewById(R.id.edittext_vip_date)).setText(payDays + "天");
		((TextView)findViewById(R.id.textview_price)).setText("￥" + payDays );
		((TextView)findViewById(R.id.textview_pay_vip_title)).setText(payDays + "元");
		((TextView)findViewById(R.id.textview_type_price)).setText("开通" + payDays + "天VIP");
		payType = "-1"; 
	}
	/**
	 * 天数+1，最多30天
	 */
	private void increaseDays() {
		// At 30 a further tap leaves payDays at 30 but still refreshes the per-day display and
		// makes it the selected plan.
		if (payDays < 30)
			payDays++;
		
		// The tag must be written first because selectDayPlan sets payDays again from this tag.
		findViewById(R.id.edittext_vip_date).setTag(payDays);
		//设置按照天数显示
		selectDayPlan();
	}
	
	/**
	 * 天数-1，最少1天
	 */
	private void decreaseDays() {
		// 1 is the lower bound, so pressing minus at 1 only reselects the per-day plan.
		if (payDays > 1)
			payDays--;
		
		findViewById(R.id.edittext_vip_date).setTag(payDays); 
		//设置按照天数显示
		selectDayPlan();
		
	}
	
	/**
	 * 提交支付信息
	 */
	private void submitePayment() { 
		// A user who is not logged in is sent to the login screen, and isSubmitPaids is left unset
		// so a later tap can submit.
		if (!UserSession.isLoggedIn()) {
			Intent intent = new Intent();  
			intent.setClass(this, ActRegisterLogin.class);
			startActivity(intent);
			return;
		}  
		if (TextUtils.isEmpty(payMethod))  {
			ToastUtils.showToast(this, "请选择支付方式");
			return;
		}
		// The flag is set here on the main thread and cleared by the worker after
		// payChannelPayment returns; because results are posted to the handler, it can clear
		// before the dialog is dismissed.
		if(!isSubmitPaids){
			isSubmitPaids = true;
			ProgressDialogUtils.showProgressDialog(this,R.string.str_prompt, R.string.str_wait);
			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					// The worker reads payMethod, payType and payDays when it runs, not when the
					// button was tapped.
					payChannelPayment(payMethod, payType, payDays);  
					isSubmitPaids = false;
				}
			} 
			);
		}
	}
	
	/**
	 * 异步获取支付渠道配置信息
	 */
	private void asynGetPayChlConfItems() {
		// The dialog opened here is dismissed by handler case 5, 34 or 119.
		ProgressDialogUtils.showProgressDialog(this,R.string.str_prompt, R.string.str_wait);
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				loadPayChannelConfig();
			}
		});
	}

	private PayHandler payHandler;
	
	/**
	 * Every request result reaches the UI through this handler, so any view or dialog work happens
	 * on the main thread.
	 */
	static class PayHandler extends Handler{ 
		WeakReference<ActPay> mActivity;
		PayHandler(ActPay activity){
			mActivity = new WeakReference<ActPay>(activity);
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			// If the activity has already been collected, the weak reference returns null and the
			// message is dropped.
			ActPay actPay = mActivity.get();
			if (actPay == null)
				return;
			switch (msg.what) {
			case 4: //加载支付渠道配置
				actPay.asynGetPayChlConfItems();
				break;
			case 5: //支付渠道配置加载完成
				ProgressDialogUtils.dismissProgressDialog();
				actPay.displayPayChannelWidget();
				break;
			case 123: //微信支付
				ProgressDialogUtils.dismissProgressDialog();
				// For case 123, msg.obj must be the WxPayRequest built in payChannelPayment.
				actPay.executeRealWxPay((WxPayRequest)msg.obj);
				break;
			case 95: //pingpp支付
				ProgressDialogUtils.dismissProgressDialog();
				// For case 95, msg.obj is the raw Ping++ charge string from the server.
				actPay.executPingppPaynment((String)msg.obj);
				break;
			case 34: //请求失败
				ProgressDialogUtils.dismissProgressDialog();
				String errorInfo = (String)msg.obj;
				ToastUtils.showToast(actPay, errorInfo);
				break;
			case 119: //登录凭证失效
				// The session is cleared before the dialog appears, so the next submit goes to the
				// login screen.
				UserSession.clearCurrentUser(); //清除当前用户
				ProgressDialogUtils.dismissProgressDialog();
				String bodyInfo = (String)msg.obj;
				DialogUtils.showDialogMessagePositiveOnly(actPay, R.string.str_dialog_title, bodyInfo, R.string.ok, null); 
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 展示支付渠道的内容
	 */
	private void displayPayChannelWidget() {
		// Each row is shown or hidden by its flag, and then the first visible channel is
		// preselected in the order Ping++ alipay, Ping++ wx, direct wx; if none is visible,
		// payMethod stays as it was.
		if (isDisplayPingppAlip)
			findViewById(R.id.relativelayout_paymethod_pingpp_alipay).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.relativelayout_paymethod_pingpp_alipay).setVisibility(View.GONE);
		if (isDisplayPingppWx)
			findViewById(R.id.relativelayout_paymethod_pingpp_wxpay).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.relativelayout_paymethod_pingpp_wxpay).setVisibility(View.GONE);
		if (isDisplayDirectWx)
			findViewById(R.id.relativelayout_paymethod_direct_wxpay).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.relativelayout_paymethod_direct_wxpay).setVisibility(View.GONE); 
		
		if (isDisplayPingppAlip)
			selectPingppAlipayPaids();
		else {
			if (isDisplayPingppWx)
				selectPingppWxpayPaids();
			else {
				if (isDisplayDirectWx)
					selectDirectWxpayPaids();
			}
		}
	}
	
	/**
	 * 提交支付请求
	 * @param paytype 支付方式
	 * @param buytype 付费类型
	 * @param cardnum 天数
	 */
	private void payChannelPayment(String paytype, String buytype, int cardnum) {
		// The server reply is nested: the outer "code" must be "200", then the "ret" string is
		// parsed as JSON and its "state" selects the result, -1 for expired login, 1 for a payment
		// credential and 0 for failure. Other states, or state 1 with an unknown type, post no
		// message.
		try {
			JSONObject params = new JSONObject();
			params.put("upk", UserSession.getUserId());
			params.put("deviceType", "1");
			params.put("deviceId", DeviceUtils.getDeviceId(this));
			params.put("token", UserSession.getUserToken());
			params.put("chnl", paytype);  
			params.put("choice", buytype);  
			params.put("count", cardnum);
			JSONObject rspJsnObject = HttpClientUtil.postJsonWithSign(ApiUrls.getVipBillUrl(), "POST", params);
			// A missing "code" defaults to "-1" and takes the network-failure branch.
			String responseCode = JsonUtils.optString(rspJsnObject, "code", "-1");
			
			//请求成功
			if("200".equals(responseCode)){
				// A missing "ret" becomes "{}", whose state defaults to "0", so the user sees the
				// "rspMsg" fallback "支付失败" through message 34.
				String ret = JsonUtils.optString(rspJsnObject, "ret", "{}");
				JSONObject rntJsnObject = new JSONObject(ret);
				String state = JsonUtils.optString(rntJsnObject, "state", "0");
				
				//登录校验失败
				if("-1".equals(state)){
					 Message message = new Message();
					 message.what = 119;
					 message.obj  = JsonUtils.optString(rntJsnObject, "rspMsg", getString(R.string.login_credentials_error));
					 payHandler.sendMessage(message);
					 
				}else if("1".equals(state)){
					String type = JsonUtils.optString(rntJsnObject, "type", "");
					if("pingpp".equals(type)) {
						// The charge is passed as a string and given unchanged to
						// Pingpp.createPayment by handler case 95.
						String charge = JsonUtils.optString(rntJsnObject, "charge", "{}");
						Message message = Message.obtain();
		        		message.obj = charge;
		        		message.what = 95;
		        		payHandler.sendMessage(message); // 将Message对象发送出去
					}else if("wx".equals(type)){

						Message message = Message.obtain();  
		        		// The fields are copied into a WxPayRequest for executeRealWxPay; note
		        		// that the server key "timestamp" is stored in timeStamp.
		        		WxPayRequest payReq = new WxPayRequest();
		        		payReq.appId = JsonUtils.optString(rntJsnObject, "appId", "");
		        		payReq.nonceStr  =JsonUtils.optString(rntJsnObject, "nonceStr", "");
		        		payReq.packageValue  = JsonUtils.optString(rntJsnObject, "package", "");
		        		payReq.partnerId  =JsonUtils.optString(rntJsnObject, "partnerId", "");
		        		payReq.timeStamp  = JsonUtils.optString(rntJsnObject, "timestamp", "");
		        		payReq.sign  = JsonUtils.optString(rntJsnObject, "sign", "");
		        		payReq.prepayId = JsonUtils.optString(rntJsnObject, "prepayId", "");
		                
		        		message.obj = payReq;
		        		message.what = 123;
		        		payHandler.sendMessage(message); // 将Message对象发送出去
					}
				}else if("0".equals(state)){
					Message message = Message.obtain();
	        		message.obj = JsonUtils.optString(rntJsnObject, "rspMsg", "支付失败");
	        		message.what = 34;
	        		payHandler.sendMessage(message); // 将Message对象发送出去
				}
			}else{
				Message message = Message.obtain();
	    		message.what = 34;
	    		message.obj = getString(R.string.network_request_failed);
	    		payHandler.sendMessage(message); // 将Message对象发送出去
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = Message.obtain();
    		message.obj = "支付失败";
    		message.what = 34;
    		payHandler.sendMessage(message); // 将Message对象发送出去
		}
	}

	/**
	 * 获取支付渠道配置
	 */
	private void loadPayChannelConfig() {
		try {
			JSONObject params = new JSONObject();
			params.put("upk", UserSession.getUserId());
			params.put("deviceType", "1");
			params.put("deviceId", DeviceUtils.getDeviceId(this));
			params.put("token", UserSession.getUserToken());
			
			// The request uses the same identity parameters as payChannelPayment, without channel
			// or plan.
			JSONObject rspJsnObject = HttpClientUtil.postJsonWithSign(ApiUrls.getPayConfigUrl(), "POST", params);
			
			Message message = Message.obtain();
			String responseCode = JsonUtils.optString(rspJsnObject, "code", "-1");
			
			//请求成功
			if("200".equals(responseCode)){
				// A missing "ret" defaults to an empty string, so the JSONObject constructor
				// throws and the catch block reports network_anomaly.
				String ret = JsonUtils.optString(rspJsnObject, "ret", "");
				JSONObject rntJsnObject = new JSONObject(ret);
				String state = JsonUtils.optString(rntJsnObject, "state", "");
				
				//登录校验失败
				if("-1".equals(state)){
					message.what = 119;
					message.obj  = JsonUtils.optString(rntJsnObject, "rspMsg", getString(R.string.login_credentials_error));
					payHandler.sendMessage(message);
					
				}else if("1".equals(state)){
					// getJSONObject throws if "result" is missing, which also ends in the catch
					// block.
					String result = rntJsnObject.getJSONObject("result").toString();
					JSONObject object = new JSONObject(result);
					String zfbPingpp = JsonUtils.optString(object, "zfbPingpp", "0");
					String wxPingpp = JsonUtils.optString(object, "wxPingpp", "0");
					String wxDirect = JsonUtils.optString(object, "wxDirect", "0");
					
					// Only the value "0" hides a channel; a missing key defaults to "0" and so
					// hides it, and any other value shows it.
					if ("0".equals(zfbPingpp))
						isDisplayPingppAlip = false;
					else
						isDisplayPingppAlip = true;
					if ("0".equals(wxPingpp))
						isDisplayPingppWx = false;
					else
						isDisplayPingppWx = true;
					if ("0".equals(wxDirect))
						isDisplayDirectWx = false;
					else
						isDisplayDirectWx = true;
					//请求成功
            		message.what = 5;
            		// Only the what code 5 is sent; the handler needs no payload, because the
            		// flags were already written to the fields.
            		payHandler.sendEmptyMessage(message.what); // 将Message对象发送出去 
				}else{
					message.what = 34;
            		
            		message.obj  = JsonUtils.optString(rntJsnObject, "rspMsg", getResources().getString(R.string.server_request_failed));
            		payHandler.sendMessage(message);
				}
			}else{
				message.what = 34;
        		message.obj = getResources().getString(R.string.network_request_failed);
        		payHandler.sendMessage(message); // 将Message对象发送出去
			}
        } catch (Exception e) {
        	e.printStackTrace();
        	Message message = Message.obtain();
    		message.what = 34;
    		message.arg1 = -1;
    		String rtnStr = getResources().getString(R.string.network_anomaly);
    		message.obj = rtnStr;
    		payHandler.sendMessage(message); // 将Message对象发送出去
        }
	}

	private void selectPingppAlipayPaids(){
		findViewById(R.id.view_pingpp_alipay_selected).setSelected(true);  
		findViewById(R.id.view_pingpp_wxpay_selected).setSelected(false);  
		findViewById(R.id.view_direct_wxpay_selected).setSelected(false);  
		// payMethod is sent as "chnl": "2" for Ping++ alipay, "1" for Ping++ wx and "5" for direct
		// wx.
		payMethod = "2"; 
	}
	private void selectPingppWxpayPaids(){
		findViewById(R.id.view_pingpp_alipay_selected).setSelected(false);  
		findViewById(R.id.view_pingpp_wxpay_selected).setSelected(true);  
		findViewById(R.id.view_direct_wxpay_selected).setSelected(false);  
		payMethod = "1";  
	}
	private void selectDirectWxpayPaids(){
		findViewById(R.id.view_pingpp_alipay_selected).setSelected(false);  
		findViewById(R.id.view_pingpp_wxpay_selected).setSelected(false);  
		findViewById(R.id.view_direct_wxpay_selected).setSelected(true);  
		payMethod = "5";
	} 
	
	/**
	 * 调起Pingpp支付
	 * @param pingpDataString
     */
	private void executPingppPaynment(String pingpDataString){  
		// Ping++ starts its payment screen, and the result returns to onActivityResult under
		// Pingpp.REQUEST_CODE_PAYMENT.
		Pingpp.createPayment(this, pingpDataString);
	}
	
	/**
	 * 通过Pingpp调起微信支付
	 * @param payReq 
	 */
	private void executeRealWxPay(WxPayRequest payReq){ 
		// The server's direct-wx fields are wrapped as
		// {"credential":{"object":"credential","wx":{...}},"channel":"wx"} so that Ping++ can open
		// the payment from a ready credential; a JSONException is only logged and nothing is shown
		// to the user.
		try {
			// 构建JSONObject对象，该对象用于描述订单对象  
			JSONObject order = new JSONObject();
			// 参数object对象(用于描述支付请求的类型)  
			order.put("object", "credential");
			// 参数wx(微信支付的调用参数)对象   
			JSONObject wxObject = new JSONObject();
			wxObject.put("appId", payReq.appId);
			
			wxObject.put("partnerId", payReq.partnerId);
			wxObject.put("prepayId", payReq.prepayId);  
			wxObject.put("nonceStr", payReq.nonceStr);  
			wxObject.put("timeStamp", payReq.timeStamp);  
			wxObject.put("packageValue", payReq.packageValue);  
			wxObject.put("sign", payReq.sign);  
			order.put("wx", wxObject); 

			// 参数credential(支付凭证的内容)
			JSONObject credential = new JSONObject(); 
			credential.put("credential", order); 
			
			credential.put("channel", "wx"); 
			
			String orderData = credential.toString(); 
			//调起ping++微信支付控件
			Pingpp.createPayment(this, orderData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only a successful Ping++ result ("pay_result" equal to "success" with RESULT_OK) closes this
	 * screen with RESULT_OK; cancel or failure leaves it open so the user can try again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
	    if (resultCode == Activity.RESULT_OK && requestCode == Pingpp.REQUEST_CODE_PAYMENT
	    		&& "success".equals(data.getExtras().getString("pay_result"))) {
	        this.setResult(Activity.RESULT_OK,new Intent());
	        this.finish();
	    }
	}
}
