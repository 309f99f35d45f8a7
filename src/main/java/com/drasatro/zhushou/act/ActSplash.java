/*
 * Splash screen that gates entry on a stored protocol acceptance and on permissions, then opens
 * ActMain after 1200 ms. With acceptance stored as "1", it hides the protocol panel and schedules
 * the delayed open if PermissionUtils reports the permissions granted. Otherwise it shows the
 * panel with links to the user agreement and the privacy policy. Agreeing stores "1", calls
 * initServices and runs the same permission check, while disagreeing finishes the splash. The
 * permission result for request code 123 either schedules the open or shows a retry-or-exit
 * dialog.
 */
package com.drasatro.zhushou.act;

import res.R;

import app.data.AppPrefs;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drasatro.common.utils.App;
import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.PermissionUtils;

import java.lang.ref.WeakReference;

public class ActSplash extends BaseActivity {
	SplashHandler handler = null;
	
	/**
	 * Finishing removes the splash from the back stack, so pressing back in ActMain does not
	 * return here.
	 */
	protected void openMainActivity(){
		Intent intent=new Intent();
		intent.setClass(this, ActMain.class);
		startActivity(intent);
		finish();
	}
	
	public void openPrivacyPolicy(){
		
		Intent intent=new Intent();
		intent.setClass(this, ActWebView.class);
		intent.putExtra("url", getString(R.string.privacy_policy_url));
		intent.putExtra("allowResetTitle", true);
		startActivity(intent);
		
	}
	public void openUserAgreement(){
		Intent intent=new Intent();
		intent.setClass(this, ActWebView.class);
		intent.putExtra("url", getString(R.string.user_agreement_url));
		intent.putExtra("allowResetTitle", true);
		startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		handler = new SplashHandler(this);
		if("1".equals(AppPrefs.getProtocolState())){

			findViewById(R.id.protocol_layout).setVisibility(View.GONE);

			// When permissions are not reported as granted, nothing is scheduled here; only
			// onRequestPermissionsResult can then open ActMain.
			if (PermissionUtils.isPermissionGranted(this)) {
				scheduleMainDelayed();
			}
		}
		else{
			findViewById(R.id.protocol_layout).setVisibility(View.VISIBLE);
			// The empty listener makes the panel clickable, so it takes taps that would otherwise
			// reach the views beneath it.
			findViewById(R.id.protocol_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(@NonNull View view) {
				}
			});
			TextView protocolText = (TextView)findViewById(R.id.protocol_text);
			String allString = getString(R.string.protocol_content);
			String termsString = getString(R.string.user_agreement_name);
			String privacyString = getString(R.string.privacy_policy_name);
			// lastIndexOf links the last occurrence of each name. Both names must occur in
			// protocol_content, since -1 would give setSpan a negative start.
			int termsPosition = allString.lastIndexOf(termsString);
			int privacyPosition = allString.lastIndexOf(privacyString);
			SpannableString spannableString = new SpannableString(allString);
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					// remove default underline
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(@NonNull View view) {
					openUserAgreement();
				}
			}, termsPosition, termsPosition + termsString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					// remove default underline
					super.updateDrawState(ds);
					ds.setUnderlineText(false);

				}

				@Override
				public void onClick(@NonNull View view) {
					openPrivacyPolicy();
				}
			}, privacyPosition, privacyPosition + privacyString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			protocolText.setText(spannableString);
			// Needed for the spans' onClick methods to receive taps.
			protocolText.setMovementMethod(LinkMovementMethod.getInstance());


			findViewById(R.id.protocol_disagree).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			findViewById(R.id.protocol_agree).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					AppPrefs.setProtocolState("1");
					findViewById(R.id.protocol_layout).setVisibility(View.GONE);

					// Services start here only after agreement; on later launches the accepted
					// branch above does not call initServices.
					App.getInstance().initServices();

					if (PermissionUtils.isPermissionGranted(ActSplash.this)) {
						scheduleMainDelayed();
					}
				}
			});

		}

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 123) {

			// Any one denied permission stops the loop and shows the dialog. The open is scheduled
			// only when every permission is granted.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					DialogUtils.showDialogWithButtonText(ActSplash.this, R.string.hint_title, "需要相关授权", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Runs the permission check again, but its return value is ignored, so
							// this call schedules nothing by itself.
							PermissionUtils.isPermissionGranted(ActSplash.this);
						}
					}, "退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});

					return;
				}
			}
			scheduleMainDelayed();

		}
	}
	private void scheduleMainDelayed() {
		// 31 is the only code SplashHandler acts on; ActMain opens after the 1200 ms delay.
		handler.sendEmptyMessageDelayed(31, 1200);
	}

	/**
	 * A splash left during the delay drops its pending message, so ActMain does not open later.
	 */
	@Override
	protected void onDestroy() {
		handler.removeMessages(31);
		super.onDestroy();
	}

	/**
	 * Static with a weak reference, so a pending delayed message does not keep a destroyed splash
	 * reachable. A cleared reference turns the message into a no-op.
	 */
	static class SplashHandler extends Handler{
		WeakReference<ActSplash> activityRef;

		SplashHandler(ActSplash splash){
			activityRef = new WeakReference<ActSplash>(splash);
		}

		@Override
		public void handleMessage(Message msg) {
			ActSplash splash =activityRef.get();

			if(null==splash){
				return;
			}
			if(msg.what==31){
				splash.openMainActivity();
			}
			
		}

	}



}
