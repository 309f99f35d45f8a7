/*
 * Sends free-text feedback with an optional contact to the server. The submit button, debounced to
 * one accepted tap per second, calls submitFeedback on the main thread, which validates and starts
 * a worker running postFeedback; the worker posts one message to handler. Message 93 shows a
 * success dialog whose OK button closes the screen, while every failure arrives as 34 and is shown
 * as a toast.
 */
package com.drasatro.zhushou.act;

import app.data.UserSession;
import app.model.ApiUrls;
import app.res.ResourceIds;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.utils.ProgressDialogUtils;
import com.drasatro.common.utils.ToastUtils;
import com.drasatro.common.web.HttpClientUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ActFeedback extends BaseActivity {
    FeedbackHandler handler;

    private boolean submitting = false;

    /**
     * Reads both fields on the main thread before the worker starts, so the thread gets plain
     * strings and never touches views. Only content is required; an empty contact is sent as an
     * empty string.
     */
    private void submitFeedback() {
        EditText contactEdit = (EditText)findViewById(ResourceIds.Drawable2.et_contact);
        EditText contentEdit = (EditText)findViewById(ResourceIds.Drawable2.et_content);
        final String contactWay = contactEdit.getText().toString();
        final String content = contentEdit.getText().toString();

        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastRes(this, ResourceIds.StringRes.content_required);
            return;
        }

        // Set here and cleared on the worker once postFeedback has posted its message.
        submitting = true;
        ProgressDialogUtils.showProgressDialog(this, ResourceIds.StringRes.progress_title, ResourceIds.StringRes.progress_message);
        new Thread() {
            @Override
            public void run() {
                postFeedback(contactWay, content);
                submitting = false;
            }
        }.start();
    }

    /**
     * Runs on the worker thread. The same two-layer check as the invoice screens applies: outer
     * code "200", then state "1" inside the re-parsed ret string.
     */
    private void postFeedback(String contactWay, String content) {
        try {

            JSONObject req = new JSONObject();
            req.put("upk", UserSession.getUserId());
            req.put("deviceType", "1");
            req.put("deviceId", DeviceUtils.getDeviceId(this));
            req.put("token", UserSession.getUserToken());
            req.put("contactWay", contactWay);
            req.put("content", content);

            JSONObject jsonObject = HttpClientUtil.postJsonWithSign(ApiUrls.getFeedbackUrl(), "POST", req);

            // Obtained only after the request returns, so a failure before this point is reported
            // by the separate message built in the catch block.
            Message msg = Message.obtain();
            String code = JsonUtils.optString(jsonObject, "code", "-1");
            if (!"200".equals(code)) {
                msg.what = 34;
                msg.obj = getResources().getString(ResourceIds.StringRes.network_error);
                handler.sendMessage(msg);
                return;
            }

            String ret = JsonUtils.optString(jsonObject, "ret", "");
            JSONObject retJson = new JSONObject(ret);

            String state = JsonUtils.optString(retJson, "state", "");
            if ("1".equals(state)) {
                msg.what = 93;
                msg.obj =  getString(ResourceIds.StringRes.feedback_success);

            } else {
                // A server-side rejection reuses code 34, so it appears as a toast with the
                // server's rspMsg, or the generic request-failed text when none is given.
                msg.what = 34;
                msg.obj = JsonUtils.optString(retJson, "rspMsg", getResources().getString(ResourceIds.StringRes.request_failed));
            }
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            // Any exception, including an unparsable ret, ends here with the feedback-failed text.
            msg.what = 34;
            msg.arg1 = -1;
            msg.obj =  getResources().getString(ResourceIds.StringRes.feedback_failed);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Id.act_feedback);

        ((TextView)findViewById(ResourceIds.Drawable2.tv_title)).setText(ResourceIds.StringRes.title_feedback);
        findViewById(ResourceIds.Drawable2.btn_back).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created on the main thread so worker results are handled there; it is set before the
        // submit listener is attached, so postFeedback always finds it.
        handler = new FeedbackHandler(this);

        findViewById(ResourceIds.Drawable2.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 忽略 1 秒内的重复点击
                Long lastClickTime = (Long)v.getTag(ResourceIds.Drawable2.tag_last_click);
                if (lastClickTime == null || (System.currentTimeMillis() - lastClickTime > 1000)) {
                    v.setTag(ResourceIds.Drawable2.tag_last_click, System.currentTimeMillis());
                    submitFeedback();
                }
            }
        });
    }

    private class FeedbackHandler extends Handler {

        WeakReference<ActFeedback> activityRef;

        FeedbackHandler(ActFeedback activity) {

            activityRef = new WeakReference<ActFeedback>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            ActFeedback activity = activityRef.get();
            if (null == activity) {

                return ;
            }

            switch (msg.what) {

                case 93: // 提交成功
                    ProgressDialogUtils.dismissProgressDialog();

                    DialogUtils.showDialogMessagePositiveOnly(activity, ResourceIds.StringRes.dialog_title, (String)msg.obj,
                            ResourceIds.StringRes.dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Because FeedbackHandler is an inner class, this finish()
                                    // resolves to the enclosing ActFeedback instance rather than
                                    // the weakly held one.
                                    finish();
                                }
                            });
                    break;
                case 34: // 提交失败
                    ProgressDialogUtils.dismissProgressDialog();
                    // The toast shows whichever text postFeedback chose: the network error, the
                    // server's rspMsg, or the feedback-failed text.
                    ToastUtils.showToast(activity, (String) msg.obj);
                    break;
            }
        }
    }
}
