/*
 * Settings screen whose rows open the about page, the feedback page, the account cancellation
 * page, an export feature or login, and a logout confirmation. Each row's listener ignores taps
 * within 1000 ms of its last accepted tap, using the view's last_click_time tag. The logout and
 * cancel-account rows are shown only when UserSession reports a logged-in user during onCreate.
 */
package com.drasatro.zhushou.act;

import res.R;

import app.data.UserSession;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drasatro.common.utils.DialogUtils;

public class ActSetting extends BaseActivity {

    private void openAbout(){
        Intent intent=new Intent();
        intent.setClass(this, ActAbout.class);
        startActivity(intent);
    }

    /**
     * A logged-out user goes to the login screen. For a logged-in user, vipExpireTime is compared
     * with the current time in milliseconds: an expiry of 5000 at a time of 4000 opens export,
     * while a time of 6000 or an empty value opens the VIP page. A non-numeric value makes
     * Long.valueOf throw NumberFormatException.
     */
    private void openFeatureOrLogin(){
        if(!UserSession.isLoggedIn()){
            Intent intent=new Intent();
            intent.setClass(this, ActRegisterLogin.class);
            startActivity(intent);
        }
        else {
            String expireTime = UserSession.getCurrentUser().vipExpireTime;
            if (!TextUtils.isEmpty(expireTime) && System.currentTimeMillis() <= Long.valueOf(expireTime)) {
                Intent intent = new Intent();
                intent.setClass(this, ActExport.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, ActVipRight.class);
                startActivity(intent);
            }
        }
    }
    private void openCancelAccount(){
        Intent intent=new Intent();
        intent.setClass(this, ActZhuxiao.class);
        startActivity(intent);

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.setting_title);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.export_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set after opening, still within this tap, so the next accepted tap
                // must come more than 1000 ms later.
                Long lastTime = (Long) v.getTag(R.id.last_click_time);
                if (lastTime == null || (System.currentTimeMillis() - lastTime > 1000)) {
                    openFeatureOrLogin();
                    v.setTag(R.id.last_click_time, System.currentTimeMillis());
                }
            }
        });
        findViewById(R.id.about_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long lastTime = (Long) v.getTag(R.id.last_click_time);
                if (lastTime == null || (System.currentTimeMillis() - lastTime > 1000)) {
                    openAbout();
                    v.setTag(R.id.last_click_time, System.currentTimeMillis());
                }
            }
        });
        findViewById(R.id.feedback_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long lastTime = (Long) v.getTag(R.id.last_click_time);
                if (lastTime == null || (System.currentTimeMillis() - lastTime > 1000)) {
                    Intent intent = new Intent();
                    intent.setClass(ActSetting.this, ActFeedback.class);
                    startActivity(intent);
                    v.setTag(R.id.last_click_time, System.currentTimeMillis());
                }
            }
        });
        findViewById(R.id.logout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long lastTime = (Long) v.getTag(R.id.last_click_time);
                if (lastTime == null || (System.currentTimeMillis() - lastTime > 1000)) {


                    // Only the confirm button clears the session and closes the screen; cancel
                    // passes a null listener, so nothing here runs on it.
                    DialogUtils.showDialog(ActSetting.this, R.string.hint_title, R.string.logout_confirm, R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserSession.clearCurrentUser();
                            finish();

                        }
                    }, R.string.cancel, null);


                    // The time is recorded when the dialog opens, so a second dialog cannot open
                    // within 1000 ms.
                    v.setTag(R.id.last_click_time, System.currentTimeMillis());
                }
            }
        });
        findViewById(R.id.cancel_account_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //防止短时间内重复点击
                Long lastTime = (Long) v.getTag(R.id.last_click_time);
                if (lastTime == null || (System.currentTimeMillis() - lastTime > 1000)) {
                    v.setTag(R.id.last_click_time, System.currentTimeMillis());
                    openCancelAccount();
                }
            }
        });

        // Checked once here. Logging in or out from a screen started from here does not update
        // these rows until the activity is created again.
        if(UserSession.isLoggedIn()){
            findViewById(R.id.logout_item).setVisibility(View.VISIBLE);
            findViewById(R.id.cancel_account_item).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.logout_item).setVisibility(View.GONE);
            findViewById(R.id.cancel_account_item).setVisibility(View.GONE);
        }

    }

    private void noOp(){}
}
