/*
 * Shows the VIP benefits page and, after the payment page reports success, refreshes the user's
 * data from the server before closing. The pay button opens ActPay for a result, and
 * onActivityResult posts H_RELOAD to the handler, which calls requestUserInfoAsync on the main
 * thread. That method shows a progress dialog and runs fetchUserInfo on a new thread.
 * fetchUserInfo saves the returned user into UserSession and posts H_DISMISS, whose handling
 * dismisses the dialog and finishes the activity. The handler holds the activity only weakly, so a
 * message that arrives after the page is gone does nothing.
 */
package com.drasatro.zhushou.act;

import app.data.UserSession;
import app.model.ApiUrls;
import app.model.User;
import app.res.ResourceIds.Id;
import app.res.ResourceIds.Layout;
import app.res.ResourceIds.StringRes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.utils.ProgressDialogUtils;
import com.drasatro.common.web.HttpClientUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ActVipRight extends BaseActivity{

	/**
	 * Ties the ActPay result back to this page. onActivityResult reloads only for this code
	 * together with RESULT_OK.
	 */
	private final int payRequestCode = 1000;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.act_vip_right);
		
		// Created before any click can fire, because onActivityResult and the worker thread both
		// post to it.
		handler = new RightHandler(this);

		TextView titleView = findViewById(Id.title_text);
		titleView.setText(StringRes.vip_right_title);
		
		findViewById(Id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(Id.pay_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long preClickTime = (Long) v.getTag(Id.tag_click_time);
				if(preClickTime != null) {
					long now = System.currentTimeMillis();
					if((now - preClickTime) <= 1000) {
						return;
					}
				}
				// The click time is stored before the pay page opens, so a second tap within 1000
				// ms is dropped instead of starting ActPay twice.
				v.setTag(Id.tag_click_time, System.currentTimeMillis());
				openPayPage();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed payment leaves the page unchanged; only a successful one triggers
		// the reload.
		if(resultCode == RESULT_OK){
			if(requestCode == payRequestCode){
				handler.sendEmptyMessage(H_RELOAD);
			}
		}
	}
	
	static class RightHandler extends Handler{
		WeakReference<ActVipRight> activityRef;
		RightHandler(ActVipRight activity){
			activityRef = new WeakReference<ActVipRight>(activity);
		}
		@Override
		public void handleMessage(@NonNull Message msg) {
			ActVipRight activity = activityRef.get();
			// The activity may already be collected when a message arrives from the worker, and
			// the message is then dropped.
			if(activity == null) {
				return;
			}
			switch (msg.what) {
			case H_RELOAD:
				activity.requestUserInfoAsync();
				break;
			// Closes the page however the fetch ended, success or failure.
			case H_DISMISS:
				ProgressDialogUtils.dismissProgressDialog();
				activity.finish();
				break;
			default:
				break;
			}
		}
	}
	private RightHandler handler; 
	
	private static final int H_DISMISS = 0x0005;
	private static final int H_RELOAD = 0x0004;
	
	/**
	 * Runs on a worker thread. Every path, including an exception, posts H_DISMISS exactly once.
	 * Returns true only when state is "1" and the user was saved.
	 */
	private boolean fetchUserInfo(){
		try {
			JSONObject jsonObject = new JSONObject();
			// The request carries the session's user id and token plus this device's id, and sends
			// deviceType as the fixed string 1.
			jsonObject.put("upk", UserSession.getUserId());
			jsonObject.put("deviceType", "1");
			jsonObject.put("deviceId", DeviceUtils.getDeviceId(this));
			jsonObject.put("token", UserSession.getUserToken());

			JSONObject userRet = HttpClientUtil.postJsonWithSign(ApiUrls.getUserInfoUrl(),
					"POST", jsonObject);

			Message result = Message.obtain();
			// A missing code defaults to -1, so a response without one goes to the failure branch.
			if("200".equals(JsonUtils.optString(userRet, "code", "-1"))){
				String retString = JsonUtils.optString(userRet, "ret", "");
				// ret is itself a JSON string and is parsed a second time. When it is absent, its
				// empty default fails to parse and the catch block posts H_DISMISS.
				JSONObject retObj = new JSONObject(retString);
				String retCode = JsonUtils.optString(retObj, "state", "");
				if("-1".equals(retCode)){
					result.what = H_DISMISS;
					handler.sendMessage(result);

					return false;
				}else if("1".equals(retCode)){
					// getJSONObject throws when result or userinfo is absent, which also ends in
					// the catch block with nothing saved.
					JSONObject resultObj = retObj.getJSONObject("result");
					JSONObject userInfoObj = resultObj.getJSONObject("userinfo");
					User user = new User(userInfoObj);
					UserSession.saveCurrentUser(user);
					result.what = H_DISMISS;

					handler.sendMessage(result);

					return true;
				}else{
					result.what = H_DISMISS;
					handler.sendMessage(result);

					return false;
				}
			}else{
				result.what = H_DISMISS;
				handler.sendMessage(result);

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();

			Message result = Message.obtain();
			result.what = H_DISMISS;
			handler.sendMessage(result);

			return false;
		}
	}
	
	private void openPayPage(){
		Intent intent = new Intent();
		intent.setClass(this, ActPay.class);
		startActivityForResult(intent, payRequestCode);
	}
	
	private boolean loading = false;
	private void requestUserInfoAsync(){
		// Prevents a second fetch while one is running. The flag is cleared on the worker thread
		// after fetchUserInfo returns.
		if(loading){
			return;
		}
		if(UserSession.isLoggedIn()){
			loading = true;
			ProgressDialogUtils.showProgressDialog(this, StringRes.progress_title, StringRes.progress_message);
			new Thread(){
				@Override
				public void run() {
					fetchUserInfo();
					loading = false;
				}
			}.start();
		}else{
			// With no logged-in user there is nothing to fetch, so the page closes directly
			// through H_DISMISS.
			handler.sendEmptyMessage(H_DISMISS);
		}
	}
	
}
