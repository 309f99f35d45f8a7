/*
 * Drives a phone-number and SMS-code sign-in screen. The send-code button posts the number to the
 * send-register-SMS endpoint, and the login button posts the number and code to the validate
 * endpoint. Both requests run on worker threads that report back only through RegisterHandler
 * messages: 5 for success, 28 for a countdown tick, 34 for a toast and 114 for a dialog. A
 * CountdownThread runs from onResume to onStop and turns the static smsSentTime into seconds left
 * once a second, so the send-code button stays locked for 60 seconds. Both actions first require
 * the agreement checkbox, whose label is built from spans that either toggle the box or open the
 * agreement pages.
 */
package com.drasatro.zhushou.act;

import res.R;

import app.model.ApiUrls;
import app.model.User;

import app.data.UserSession;
import app.data.AppPrefs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drasatro.common.utils.DateUtils;
import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.utils.ProgressDialogUtils;
import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.ToastUtils;
import com.drasatro.common.web.HttpClientUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ActRegisterLogin extends BaseActivity {


    /**
     * Milliseconds of the last accepted code request. Being static, it outlives the activity, so a
     * screen reopened in the same process resumes the same 60-second lock. At its initial 0 the
     * remaining seconds are far negative, and each tick shows the get-code text.
     */
    public static long smsSentTime = 0;


    /**
     * Created in onCreate. The worker threads and the countdown thread post to it, so every UI
     * change they cause runs on the main thread.
     */
    RegisterHandler handler;

    /**
     * Guard for requestSmsCode. It is true from the accepted tap until the send thread's network
     * call returns, so only one code request runs at a time.
     */
    boolean requesting = false;


    /**
     * The send-code button. Its click listener is set to null while locked and set back to
     * sendCodeListener once the countdown drops below zero.
     */
    View countdownButton;


    /**
     * Label inside the send-code button that shows either the seconds left or the get-code text.
     */
    TextView countdownText;


    /**
     * Monitor the countdown thread waits on while paused. onResume and onStop notify it after
     * changing the flags.
     */
    private Object pauseLock = new Object();
    /**
     * Null until the first onResume and again after each onStop, so every resumed period after a
     * stop gets a fresh thread.
     */
    private CountdownThread  countdownThread = null;

    // 每秒计算剩余秒数并通知界面刷新倒计时
    private class CountdownThread extends Thread{
        private Message lastMessage;
        private boolean paused = true;
        private boolean stopped = false;
        private int secondsLeft = 0;
        /**
         * Seconds left of the 60-second lock. Sent at T, a time of T+15000 ms gives -15 + 60 = 45.
         * At T+60500 the truncating division gives -60 + 60 = 0, which is still locked. From
         * T+61000 it is -1, and the button unlocks.
         */
        private int getRemainingSeconds(){
            long currentTime =  DateUtils.currentTimeMillis();
            return (int)((smsSentTime - currentTime) / 1000 + 60);
        }
        @Override
        public void run() {
            // Each pass waits out any pause, posts one tick and sleeps a second, so ticks arrive
            // about once per second only while the screen is resumed.
            while(!stopped){
                synchronized (pauseLock){
                    // Loops rather than waiting once because both flags must be rechecked after
                    // every wake. The stopped check lets onStop release a paused thread.
                    while (paused && !stopped) {
                        try {
                            pauseLock.wait();
                        }
                        catch (InterruptedException ex){

                        }
                    }
                }
                // A stop that arrives during the wait ends the thread before it posts another
                // tick.
                if (stopped) {
                    break;
                }

                secondsLeft = getRemainingSeconds();
                Message message = Message.obtain();
                lastMessage = message;
                message.arg1 = secondsLeft; //赋值给arg1比较方便
                // 28 is the tick code that RegisterHandler turns into either a seconds label or an
                // unlocked button.
                message.what = 28;
                handler.sendMessage(message);
                try {
                    // 将线程进行睡眠操作
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Sets the flag only. A running thread notices it after its current sleep and then blocks
         * on pauseLock.
         */
        public void pause(){
            paused = true;
        }
        /**
         * Callers must then notify pauseLock while holding it, as onResume does, or a waiting
         * thread stays asleep.
         */
        public void resumeCountdown(){
            paused = false;
        }
        /**
         * Also needs a notify under pauseLock to wake a paused thread, which onStop supplies.
         */
        public void stopCountdown(){
            stopped = true;
        }
    }
    private boolean loginRunning = false;

    /**
     * Shows the agreement tip and returns false unless the box is checked. With no checkbox in the
     * layout it returns false and leaves the tip alone.
     */
    private boolean isAgreementChecked(){
        CheckBox agreementCheckBox = findViewById(R.id.agreement_check);
        View agreementTipsView = findViewById(R.id.agreement_tip);
        if(agreementCheckBox!= null  && agreementCheckBox.isChecked()){
            agreementTipsView.setVisibility(View.INVISIBLE);
            return true;
        }
        if(agreementCheckBox != null){
            agreementTipsView.setVisibility(View.VISIBLE);
        }

        return false;
    }

    /**
     * Builds the agreement label from four clickable ranges. The text before the agreement name
     * and the text after the privacy name toggle the checkbox, and the two names open their web
     * pages. Text between the two names gets no click span. Both names must occur in
     * agreement_content, because otherwise indexOf gives -1 and setSpan rejects a negative start.
     */
    private void setupAgreementText(LinearLayout agreementLayout, TextView textView, CheckBox agreementCheckBox, TextView hintTextView){

        agreementCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking hides the tip at once. Unchecking leaves it hidden until the next
                // isAgreementChecked call.
                if(isChecked) {
                    hintTextView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // A tap anywhere on the row toggles the box, just as a tap on the box does.
        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementCheckBox.performClick();
            }
        });

        String allString = getString(R.string.agreement_content);
        String termsString = getString(R.string.user_agreement_name);
        String privacyString = getString(R.string.privacy_policy_name);

        int termsPosition = allString.indexOf(termsString);
        int privacyPosition = allString.indexOf(privacyString);

        SpannableString spannableString = new SpannableString(allString);
        int agreementTextColor = getResources().getColor(R.color.agreement_text_color);
        // Base colour over the whole string. The leading and trailing click spans skip super in
        // updateDrawState, so they keep this colour instead of the link colour.
        spannableString.setSpan(new ForegroundColorSpan(agreementTextColor), 0, allString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Clears the tap highlight so that toggling the box through the text does not tint
                // it.
                if(widget instanceof TextView){
                    ((TextView) widget).setHighlightColor(0x00000000);
                }
                agreementCheckBox.performClick();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, termsPosition,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A per-view timestamp in the last_click_time tag drops a second tap within 1000
                // ms, so one tap opens one web page.
                Long lastTime=(Long) widget.getTag(R.id.last_click_time);
                if(lastTime==null || (System.currentTimeMillis()-lastTime>1000)){
                    widget.setTag(R.id.last_click_time,System.currentTimeMillis());

                    Intent intent=new Intent();
                    intent.setClass(ActRegisterLogin.this, ActWebView.class);
                    intent.putExtra("url", getString(R.string.user_agreement_url));
                    intent.putExtra("title",getString(R.string.web_title));
                    startActivity(intent);

                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super applies the link colour, unlike the checkbox ranges; only the
                // underline is then removed.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, termsPosition, termsPosition + termsString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Same 1000 ms debounce as the agreement link, and it reads the same tag on the
                // same text view, so a tap on either link blocks both for a second.
                Long lastTime=(Long) widget.getTag(R.id.last_click_time);
                if(lastTime==null || (System.currentTimeMillis()-lastTime>1000)){
                    widget.setTag(R.id.last_click_time,System.currentTimeMillis());
                    Intent intent=new Intent();
                    intent.setClass(ActRegisterLogin.this, ActWebView.class);
                    intent.putExtra("url", getString(R.string.privacy_policy_url));
                    intent.putExtra("title",getString(R.string.web_title));
                    startActivity(intent);

                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, privacyPosition, privacyPosition + privacyString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Covers the rest of the label after the privacy name and toggles the box like the leading
        // range.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if(widget instanceof TextView){
                    ((TextView) widget).setHighlightColor(0x00000000);
                }
                agreementCheckBox.performClick();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, privacyPosition + privacyString.length(), spannableString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the spans would not
        // react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(0x00000000);
    }
    private View.OnClickListener sendCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The phone must be exactly 11 digits. The time is recorded and the button locked only
            // when requestSmsCode accepts the request, so a tap while a request is in flight
            // changes nothing.
            if(isAgreementChecked()) {
                String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone) || phone.length() != 11) {
                    ToastUtils.showToastRes(ActRegisterLogin.this, R.string.invalid_phone);
                } else {
                    if (requestSmsCode(phone)) {

                        // 记录发送时刻，用于60秒倒计时
                        smsSentTime = DateUtils.currentTimeMillis();
                        // Locks the button at once, not only at the countdown's next tick.
                        updateCountdownButton(60);
                    }
                }
            }
        }

    };

    /**
     * Same label and listener rules as the tick branch of RegisterHandler. A value of 0 or more
     * shows the seconds and removes the listener, and a value below 0 restores the get-code text
     * and sendCodeListener.
     */
    private void updateCountdownButton(int secondsLeft){
        if(countdownButton != null){
            if(secondsLeft >=0){
                countdownText.setText(secondsLeft + "秒");
                countdownButton.setOnClickListener(null);
            }
            else{
                countdownButton.setOnClickListener(sendCodeListener);
                countdownText.setText(R.string.get_code);
            }
        }
    }

    private void openPrivacyPolicy(){
        Intent intent=new Intent();
        intent.setClass(this, ActWebView.class);
        intent.putExtra("url", getString(R.string.privacy_policy_url));
        intent.putExtra("allowResetTitle", true);
        startActivity(intent);
    }
    private void openUserAgreement(){

        Intent intent=new Intent();
        intent.setClass(this, ActWebView.class);
        intent.putExtra("url", getString(R.string.user_agreement_url));
        intent.putExtra("allowResetTitle", true);
        startActivity(intent);

    }

    /**
     * Returns false and does nothing while an earlier request is still in flight. Otherwise it
     * shows the progress dialog, which the handler dismisses on the 34 or 114 reply.
     */
    protected boolean requestSmsCode(String phone){
        if(!requesting){
            // Set here on the main thread, so a second tap before the new thread runs is refused.
            requesting = true;
            ProgressDialogUtils.showProgressDialog(this, R.string.progress_title, R.string.progress_message);

            new Thread(){
                public void run() {
                    // requesting is cleared only after sendSmsCode has posted its reply, whatever
                    // the outcome, since sendSmsCode catches its own exceptions.
                    sendSmsCode(phone);
                    requesting = false;
                }
            }.start();

            return true;
        }
        return false;
    }


    /**
     * Shows the progress dialog and runs submitLogin on a new thread unless loginRunning is set.
     * The 1000 ms debounce in the login button's listener also limits repeats.
     */
    protected boolean loginWithCode(String phone, String code){


        if(!loginRunning){
            ProgressDialogUtils.showProgressDialog(this, R.string.progress_title, R.string.progress_message);
            new Thread(){
                @Override
                public void run() {
                    loginRunning = true;
                    submitLogin(phone, code);
                    loginRunning = false;
                }
            }.start();

            return true;
        }
        return false;

    }

    /**
     * Runs on a worker thread. It posts 34 with toast text when the HTTP code is not "200" or on
     * any exception. It posts 114 with the server's rspMsg when state is not "1", and 5 after
     * storing the user when state is "1".
     */
    protected void submitLogin(String phone, String code){


        try{
            JSONObject content = new JSONObject();
            content.put("upk", "0");
            content.put("deviceType", "1");
            content.put("deviceId", DeviceUtils.getDeviceId(this));

            content.put("token", UserSession.getUserToken());
            content.put("phone", phone);
            content.put("sms", code);
            content.put("deviceSummary", DeviceUtils.getDeviceSummary(this));
            // The reply is read as an envelope: a "code" field, defaulting to "-1", and a "ret"
            // string that holds the actual result and is parsed as JSON a second time.
            JSONObject result = HttpClientUtil.postJsonWithSign(ApiUrls.getValidateSmsUrl(), "POST", content);
            Message message = Message.obtain();
            String responseCode = JsonUtils.optString(result, "code", "-1");
            if(!"200".equals(responseCode)){
                message.what = 34;
                message.obj = getResources().getString(R.string.request_error);
                handler.sendMessage(message);
                return;
            }
            String ret = JsonUtils.optString(result, "ret", "");
            JSONObject json = new JSONObject(ret);
            String state = JsonUtils.optString(json, "state", "");
            // Saves the user and the login phone before posting 5, so any screen shown after
            // finish already sees the logged-in session.
            if("1".equals(state)){
                //登录成功
                JSONObject resultObj = json.getJSONObject("result");
                JSONObject userinfo =  resultObj.getJSONObject("userinfo");
                User user = new User(userinfo);
                UserSession.saveCurrentUser(user);
                AppPrefs.setLoginPhone(phone);

                message.what = 5;
                handler.sendEmptyMessage(5);
            }
            else {
                message.what = 114;
                // Uses rspMsg from the server, falling back to the default failure text.
                message.obj = JsonUtils.optString(json, "rspMsg", getResources().getString(R.string.default_fail_message));
                handler.sendMessage(message);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            Message message = Message.obtain();
            message.what = 34;
            message.arg1 = -1;
            message.obj = getResources().getString(R.string.exception_message);
            handler.sendMessage(message);
        }

    }



    /**
     * Same envelope and error handling as submitLogin, without the sms field. Success is also
     * reported as code 34, so the user sees the code-sent text as a toast.
     */
    protected void sendSmsCode(String phone){
        try{
            JSONObject content = new JSONObject();
            content.put("upk", "0");
            content.put("deviceType", "1");
            content.put("deviceId", DeviceUtils.getDeviceId(this));

            content.put("token", UserSession.getUserToken());
            content.put("phone", phone);

            JSONObject result = HttpClientUtil.postJsonWithSign(ApiUrls.getSendRegisterSmsUrl(), "POST", content);
            Message message = Message.obtain();
            String code = JsonUtils.optString(result, "code", "-1");
            if(!"200".equals(code)){
                message.what = 34;
                message.obj = getResources().getString(R.string.request_error);
                handler.sendMessage(message);
                return;
            }
            String ret = JsonUtils.optString(result, "ret", "");
            JSONObject json = new JSONObject(ret);
            String state = JsonUtils.optString(json, "state", "");
            if("1".equals(state)){
                //验证码发送成功
                message.what = 34;
                message.obj = getString(R.string.code_sent);
            }
            else {
                message.what = 114;
                message.obj = JsonUtils.optString(json, "rspMsg", getResources().getString(R.string.default_fail_message));
            }

            // One send covers both the success branch and the server-refusal branch.
            handler.sendMessage(message);
        }
        catch(Exception ex){
            ex.printStackTrace();
            Message message = Message.obtain();
            message.what = 34;
            message.arg1 = -1;
            message.obj = getResources().getString(R.string.exception_message);
            handler.sendMessage(message);
        }

    }


    /**
     * Read by both the send-code listener and the login listener.
     */
    EditText phoneInput;
    EditText codeInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_login);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.login_title);
        // Created before any listener or thread can post to it.
        handler = new RegisterHandler(this);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        countdownButton = findViewById(R.id.send_code_button);

        // Starts unlocked. If a lock from a recent request is still running, the first tick after
        // onResume sets the label and removes this listener.
        countdownButton.setOnClickListener(sendCodeListener);



        countdownText = (TextView) findViewById(R.id.send_code_text);

        phoneInput = (EditText)findViewById(R.id.phone_input);
        codeInput = (EditText)findViewById(R.id.code_input);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAgreementChecked()) {
                    String phone = phoneInput.getText().toString();
                    String code = codeInput.getText().toString();
                    // Same 11-digit rule as the send-code button; the code only needs to be
                    // non-empty.
                    if (TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone) || phone.length() != 11) {
                        ToastUtils.showToastRes(ActRegisterLogin.this, R.string.invalid_phone);
                    } else {
                        if (TextUtils.isEmpty(code)) {
                            ToastUtils.showToastRes(ActRegisterLogin.this, R.string.empty_code);
                        } else {
                            //防止短时间内重复点击
                            Long lastTime = (Long) v.getTag(R.id.last_click_time);
                            // The tag is written before the request, so the 1000 ms window starts
                            // at the accepted tap.
                            if (lastTime == null || (System.currentTimeMillis() - lastTime > 1000)) {
                                v.setTag(R.id.last_click_time, System.currentTimeMillis());
                                loginWithCode(phone, code);
                            }
                        }
                    }
                }
            }
        });


        LinearLayout agreementLayout = (LinearLayout)findViewById(R.id.agreement_layout);
        TextView agreementText = (TextView)findViewById(R.id.agreement_text);
        CheckBox agreementBox = (CheckBox) findViewById(R.id.agreement_check);
        TextView agreementTip = (TextView)findViewById(R.id.agreement_tip);
        setupAgreementText(agreementLayout, agreementText, agreementBox, agreementTip);


    }

    @Override
    protected void onPause() {

        // Only pauses; the thread keeps its state and later continues from the same smsSentTime.
        if(countdownThread != null) {
            countdownThread.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on the first resume and again after each onStop has dropped the previous thread.
        if(countdownThread == null){
            countdownThread = new CountdownThread();
            countdownThread.start();
        }
        // The flag change and notifyAll happen under the same lock as the thread's wait, so the
        // wake-up cannot be missed.
        synchronized (pauseLock) {
            countdownThread.resumeCountdown();
            pauseLock.notifyAll();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if(countdownThread != null) {
            // notifyAll wakes a paused thread so it can see stopped and exit. A sleeping thread
            // exits after its current second.
            synchronized (pauseLock) {
                countdownThread.stopCountdown();
                pauseLock.notifyAll();
            }
            // Nulling lets onResume start a new thread, since a finished Thread cannot be started
            // again.
            countdownThread = null;
        }
    }

    /**
     * Applies worker results on the main thread through a weak reference and ignores messages once
     * the activity has been collected.
     */
    private class RegisterHandler extends Handler{
        WeakReference<ActRegisterLogin> activityRef;
        RegisterHandler(ActRegisterLogin activity){
            activityRef = new WeakReference<ActRegisterLogin>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ActRegisterLogin act = activityRef.get();
            if(act == null){
                return;
            }
            // 5 means login succeeded, so the screen closes; the other codes leave it open.
            if(msg.what == 5){

                ProgressDialogUtils.dismissProgressDialog();
                act.finish();
            }
            else if(msg.what == 28){
                int secondsLeft = msg.arg1;
                // Same threshold as updateCountdownButton: 0 still locks, and only negative values
                // restore the button.
                if(secondsLeft >=0){
                    act.countdownButton.setOnClickListener(null);
                    act.countdownText.setText(secondsLeft + "秒");
                }
                else{

                    act.countdownText.setText(R.string.get_code);
                    act.countdownButton.setOnClickListener(act.sendCodeListener);
                }

            }
            else if(msg.what == 34){
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(act, (String)msg.obj);
            }
            else if(msg.what == 114){
                ProgressDialogUtils.dismissProgressDialog();
                DialogUtils.showDialogMessagePositiveOnly(act, R.string.dialog_title, (String)msg.obj, R.string.ok, null);
            }
        }
    }


}
