/*
 * Runs the account cancellation flow: an intro panel, then a phone and SMS-code form with an
 * agreement checkbox, then a confirmation dialog and a server request that ends the session. The
 * bottom button swaps the intro for the form on its first tap, and on later taps validates and
 * submits. Network calls run on ThreadUtils workers and report back by posting numbered messages
 * to a weakly held handler. Depending on the message, the handler dismisses the progress dialog
 * and shows a toast, clears the session, or logs out. The same handler drives the once-a-second
 * SMS resend countdown.
 */
package com.drasatro.zhushou.act;

import app.data.AppPrefs;
import app.data.UserSession;
import app.model.ApiUrls;
import app.model.User;
import app.res.R;
import app.res.ResourceIds.Id;
import app.res.ResourceIds.Layout;
import app.res.ResourceIds.StringRes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.utils.ProgressDialogUtils;
import com.drasatro.common.utils.ThreadUtils;
import com.drasatro.common.utils.ToastUtils;
import com.drasatro.common.web.HttpClientUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 注销账号
 *
 */
public class ActZhuxiao extends BaseActivity{

	/**
	 * Created in initViews before any listener is wired. Worker results and countdown ticks are
	 * both posted to it.
	 */
	private ZhuxiaoHandler handler;
	/**
	 * Starts checked, so the agreement is accepted by default. sendSmsCode and
	 * confirmCancelAccount both refuse to go on while it is false.
	 */
	private boolean agreed = true;
	private EditText phoneEdit, smsEdit;
	/**
	 * Seconds left before the SMS button is enabled again. It is reset to 60 on each send.
	 */
	private int countdown = 60;
	private Button cancelAccountButton;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.act_zhuxiao);
				
		initViews();
	}
	
	private void initViews(){
		TextView titleView = findViewById(Id.title_text);
		titleView.setText(StringRes.zhuxiao_title);
		
		findViewById(Id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		handler = new ZhuxiaoHandler(this);

		ImageView agreedImageView = findViewById(Id.agree_check_image);
		if (agreed) {
			agreedImageView.setImageResource(R.drawable.check_on);
		} else {
			agreedImageView.setImageResource(R.drawable.check_off);
		}

		
		cancelAccountButton = findViewById(Id.cancel_account_button);
		cancelAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intro panel's visibility shows which step the page is on: visible means the
				// form has not been revealed yet.
				View introPanel = findViewById(Id.intro_panel);
				if(introPanel.getVisibility() == View.VISIBLE){
					introPanel.setVisibility(View.GONE);
					findViewById(Id.verify_form_panel).setVisibility(View.VISIBLE);
					findViewById(Id.verify_agree_panel).setVisibility(View.VISIBLE);
					cancelAccountButton.setText(StringRes.confirm_zhuxiao);
				}else {
					confirmCancelAccount();
				}
			}
		});
		
		phoneEdit = (EditText) findViewById(Id.phone_edit);
		smsEdit = (EditText) findViewById(Id.sms_code_edit);
		
		findViewById(Id.sms_code_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSmsCode();
			}
		});
		
		// The checkbox image and its label share this listener, so tapping either one toggles
		// agreed and its icon.
		View.OnClickListener agreeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView agreedImageView = findViewById(Id.agree_check_image);
				if (agreed) {
					agreed = false;
					agreedImageView.setImageResource(R.drawable.check_off);
				} else {
					agreed = true;
					agreedImageView.setImageResource(R.drawable.check_on);
				}
			}
		};
		findViewById(Id.agree_check_image).setOnClickListener(agreeListener);
		findViewById(Id.agree_text).setOnClickListener(agreeListener);
		
		//查看注销协议
		findViewById(Id.agreement_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActZhuxiao.this, ActWebView.class);
				// The user id is appended as a query parameter. ActWebView reads the url and title
				// extras and shows the title in its toolbar.
				intent.putExtra("url", getString(StringRes.zhuxiao_agreement_url) + "?upk=" + UserSession.getUserId());
				intent.putExtra("title", getString(StringRes.zhuxiao_agreement));
				startActivity(intent);
			}
		});
		
		phoneEdit.setText(AppPrefs.getLoginPhone());
		// A saved phone of 11 characters is locked, so the code goes to that number. A shorter or
		// empty value stays editable.
		if(phoneEdit.getText().length() == 11) {
			phoneEdit.setEnabled(false);
		}
	}
	
	private void sendSmsCode(){
		if(!agreed){
			ToastUtils.showToast(this, "请阅读并同意" + getString(StringRes.zhuxiao_agreement));
			return;
		}
		User user = UserSession.getCurrentUser();
		String phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(this, "请输入手机号码");
			return;
		}
		// Accepts 11 digits that start with 1 and have a second digit from 3 to 9.
		if (phone.length() != 11 || !phone.matches("^1[3-9]\\d{9}$")) {
			ToastUtils.showToast(this, "请输入正确的手机号码");
			return;
		}

		// The button is disabled before the request starts, so it stays locked for the whole
		// countdown even if the request fails.
		countdown = 60;
		TextView smsCodeButton = findViewById(Id.sms_code_button);
		smsCodeButton.setEnabled(false);
		
		handler.postDelayed(countdownRunnable, 1000);
		
		ProgressDialogUtils.showProgressDialog(this, StringRes.progress_title, StringRes.progress_message);
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				requestSmsCode();
			}
		});
	}
	
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			TextView smsCodeButton = findViewById(Id.sms_code_button);
			// Trace from 60: the first tick shows 59s and each later tick shows one less. The
			// sixtieth tick shows 0s, and the sixty-first restores the label and enables the
			// button, about 61 seconds after the send.
			if(countdown <= 0){
				smsCodeButton.setText(StringRes.get_sms_code);
				smsCodeButton.setEnabled(true);
				return;
			}
			
			countdown --;
			smsCodeButton.setText(countdown+"s");
			handler.postDelayed(this, 1000);
		}
	};
	
	private void requestSmsCode(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("upk", UserSession.getUserId());
			jsonObject.put("deviceType", "1");
			jsonObject.put("deviceId", DeviceUtils.getDeviceId(this));
			jsonObject.put("token", UserSession.getUserToken());
			jsonObject.put("phone", phoneEdit.getText().toString());

			JSONObject response = HttpClientUtil.postJsonWithSign(ApiUrls.getSendCancelSmsUrl(),
					"POST", jsonObject);

			Message result = Message.obtain();
			//connect to base service error
			if(!"200".equals(JsonUtils.optString(response,"code", "-1"))){
				result.what = 118;
				result.obj = getString(StringRes.network_error);
				handler.sendMessage(result);
				return;
			}

			// A missing ret defaults to an empty object, so getString for state throws and the
			// catch block reports failure as 68.
			String retString = JsonUtils.optString(response, "ret", "{}");
			JSONObject retJsonObj = new JSONObject(retString);
			String state = retJsonObj.getString("state");

			// State -1 means the session is invalid (119), 0 means the server refused with a
			// message (68), and 1 means success (67). Any other state is a generic failure.
			if("-1".equals(state)) {
				result.what = 119;
				result.obj = JsonUtils.optString(retJsonObj, "rspMsg", getString(StringRes.login_invalid));
				handler.sendMessage(result);
			}else if("0".equals(state)){
				result.what = 68;
				result.obj = JsonUtils.optString(retJsonObj, "rspMsg", getString(StringRes.request_failed));
				handler.sendMessage(result);
			}else if("1".equals(state)){
				handler.sendEmptyMessage(67);
			}else{
				handler.sendEmptyMessage(68);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(68);
		}
	}
	
	/**
	 * The code is only checked for being non-empty here; its text is sent as sms by
	 * submitAccountCancel.
	 */
	private void confirmCancelAccount() {
		if(!agreed) {
			ToastUtils.showToast(this, "请阅读并同意" + getString(StringRes.zhuxiao_agreement));
			return;
		}
		String code = smsEdit.getText().toString();
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showToast(this, "请输入验证码");
			return;
		}
		// Nothing is sent until the user confirms in this dialog, and cancel only closes it.
		DialogUtils.showDialog(ActZhuxiao.this, StringRes.account_cancel_title, StringRes.account_cancel_confirm_message,
				StringRes.account_cancel_confirm_button,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitAccountCancelAsync();
					}
				},StringRes.cancel,null);
	}

	private void submitAccountCancelAsync() {
		ProgressDialogUtils.showProgressDialog(this, StringRes.progress_title, StringRes.progress_message);
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				submitAccountCancel();
			}
		});
	}

	/**
	 * Builds the same request and maps errors the same way as requestSmsCode, adding the entered
	 * code as sms. Success posts 93 instead of 67.
	 */
	private void submitAccountCancel() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("upk", UserSession.getUserId());
			jsonObject.put("deviceType", "1");
			jsonObject.put("deviceId", DeviceUtils.getDeviceId(this));
			jsonObject.put("token", UserSession.getUserToken());
			jsonObject.put("phone", phoneEdit.getText().toString());
			jsonObject.put("sms", smsEdit.getText().toString());

			JSONObject response = HttpClientUtil.postJsonWithSign(ApiUrls.getCancelAccountUrl(),
					"POST", jsonObject);

			Message result = Message.obtain();
			//connect to base service error
			if(!"200".equals(JsonUtils.optString(response,"code", "-1"))){
				result.what = 118;
				result.obj = getString(StringRes.network_error);
				handler.sendMessage(result);
				return;
			}
			String retString = JsonUtils.optString(response, "ret", "{}");
			JSONObject retJsonObj = new JSONObject(retString);
			String state = retJsonObj.getString("state");

			if("-1".equals(state)) {
				result.what = 119;
				result.obj = JsonUtils.optString(retJsonObj, "rspMsg", getString(StringRes.login_invalid));
				handler.sendMessage(result);
			}else if("0".equals(state)){

				result.what = 68;
				result.obj = JsonUtils.optString(retJsonObj, "rspMsg", getString(StringRes.request_failed));
				handler.sendMessage(result);
			}else if("1".equals(state)){
				handler.sendEmptyMessage(93);
			}else{
				handler.sendEmptyMessage(68);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(68);
		}
	}

	private void closePage() {
		finish();
	}

	/**
	 * Stops the countdown and drops pending replies, so a page left during the countdown is not
	 * held on to.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Static and holding only a weak reference, so queued messages do not keep a finished activity
	 * alive. A message for a collected activity is dropped.
	 */
	private static class ZhuxiaoHandler extends Handler{
		WeakReference<ActZhuxiao> activityRef;
		ZhuxiaoHandler(ActZhuxiao activity){
			activityRef = new WeakReference<ActZhuxiao>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			ActZhuxiao activity = activityRef.get();
			if(activity == null) {
				return;
			}
			switch (msg.what) {
				case 67: {
					ProgressDialogUtils.dismissProgressDialog();
					activity.showSmsSentToast();
				} break;
				case 68: {
					ProgressDialogUtils.dismissProgressDialog();

					// Empty messages carry no obj, and TextUtils.isEmpty treats null as empty, so
					// they fall back to the request_failed text.
					if(TextUtils.isEmpty((String) msg.obj)) {
						ToastUtils.showToastRes(activity, StringRes.request_failed);
					}else {
						ToastUtils.showToast(activity, (String) msg.obj);
					}
				}
				break;
				case 53: {
					ProgressDialogUtils.dismissProgressDialog();

					if(TextUtils.isEmpty((String) msg.obj)) {
						ToastUtils.showToastRes(activity, StringRes.request_failed);
					}else {
						ToastUtils.showToast(activity, (String) msg.obj);
					}
				}
				break;
				case 118: {
					ProgressDialogUtils.dismissProgressDialog();
					// Both senders of 118 set obj to the network error text.
					ToastUtils.showToast(activity, (String) msg.obj);
				}
				break;
				// The session is cleared and its message shown, but the page stays open.
				case 119: {
					ProgressDialogUtils.dismissProgressDialog();
					UserSession.clearCurrentUser();
					ToastUtils.showToast(activity, (String) msg.obj);
				} break;
				case 93: {
					// logout dismisses the progress dialog itself.
					activity.logout();
					}
					break;
				default:
					break;
			}
		}
	}
	
	private void showSmsSentToast(){
		ToastUtils.showToast(this, "短信验证码已发送至"+phoneEdit.getText().toString()+", 请注意查收");
	}

	private void logout() {
		UserSession.clearCurrentUser();
		// The saved login phone is cleared as well, so the next visit does not prefill the
		// cancelled number.
		AppPrefs.setLoginPhone("");

		ProgressDialogUtils.dismissProgressDialog();

		// Only a positive button is offered, and pressing it closes the page.
		DialogUtils.showDialogPositiveOnly(
				ActZhuxiao.this, StringRes.account_cancel_title, StringRes.account_cancelled_message, StringRes.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closePage();
					}
				});
	}
}
