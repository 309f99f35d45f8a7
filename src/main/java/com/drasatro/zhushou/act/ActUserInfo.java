/*
 * Shows the signed-in user's name and avatar, read from UserSession, and offers a logout that
 * clears the session after the user confirms. onCreate sets the title and back button, wires the
 * item clicks and creates the avatar loader. onResume calls refreshUserInfo each time the page
 * comes back to the foreground, so a session change made on another page shows when the user
 * returns. The logout item stores its last click time in a view tag and ignores a second tap
 * within one second.
 */
package com.drasatro.zhushou.act;

import app.res.R;
import app.res.ResourceIds.Id;
import app.res.ResourceIds.Layout;
import app.res.ResourceIds.StringRes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.img.ImageLoader;

import app.cache.CacheConfig.CacheType;
import app.data.UserSession;

public class ActUserInfo extends BaseActivity {

	/**
	 * Created in onCreate with the head cache type and used only by refreshUserInfo, which runs
	 * from onResume, so it is set before its first use.
	 */
	ImageLoader imageLoader;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(Layout.act_user_info);

		TextView titleView = findViewById(Id.title_text);
		titleView.setText(StringRes.user_info_title);
		
		findViewById(Id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imageLoader = new ImageLoader(this, CacheType.HEAD_CACHE);

		findViewById(Id.account_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long preClickTime = (Long) v.getTag(Id.tag_click_time);
				if(preClickTime != null) {
					long now = System.currentTimeMillis();
					if((now - preClickTime) <= 1000) {
						return;
					}
				}
			}
		});
		

		findViewById(Id.bind_phone_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long preClickTime = (Long) v.getTag(Id.tag_click_time);
				if(preClickTime != null) {
					long now = System.currentTimeMillis();
					if((now - preClickTime) <= 1000) {
						return;
					}
				}
			}
		});
		
		findViewById(Id.change_password_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long preClickTime = (Long) v.getTag(Id.tag_click_time);
				if(preClickTime != null) {
					long now = System.currentTimeMillis();
					if((now - preClickTime) <= 1000) {
						return;
					}
				}
			}
		});
		
		findViewById(Id.logout_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the time of the last accepted click. A tap at t shows the dialog,
				// a tap at t+800 ms returns here, and a tap at t+1200 ms shows the dialog again.
				Long preClickTime = (Long) v.getTag(Id.tag_click_time);
				if(preClickTime != null) {
					long now = System.currentTimeMillis();
					if((now - preClickTime) <= 1000) {
						return;
					}
				}
				
				DialogUtils.showDialog(ActUserInfo.this, StringRes.logout_title, StringRes.logout_message,
						StringRes.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The session is cleared before finish, so any page that checks
								// UserSession.isLoggedIn afterwards sees the user as logged out.
								UserSession.clearCurrentUser();
								finish();
							}
						},StringRes.cancel,null);
				// Recorded after the dialog is shown, so the one-second window starts from this
				// accepted tap.
				v.setTag(Id.tag_click_time, System.currentTimeMillis());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
	}
	
	private void refreshUserInfo() {
		TextView userNameView = findViewById(Id.user_name_text);
		ImageView userImageView = findViewById(Id.user_avatar_image);
		// When logged out, the label and default avatar replace whatever an earlier resume showed,
		// so stale user data does not stay on screen.
		if(UserSession.isLoggedIn()) {
			userNameView.setText(UserSession.getCurrentUser().name);
			
			// The default avatar resource and the user's thumbnail etag are passed as load options
			// together with the thumbnail URL.
			ImageLoader.LoadOptions options = imageLoader.new LoadOptions(R.drawable.default_avatar, -1, -1, UserSession.getCurrentUser().ossThumbEtag);
			imageLoader.display(UserSession.getCurrentUser().ossThumbUrl, userImageView, options);
		}else {
			userNameView.setText(StringRes.not_logged_in);
			userImageView.setImageResource(R.drawable.default_avatar);
		}
	}

}
