/*
 * Builds the about screen. Three rows open ActWebView on an agreement page, with the current user
 * id appended as the upk query parameter. Two text views show the app version, and a further row
 * opens the coolapk store link through an ACTION_VIEW intent. All wiring happens once in onCreate
 * through anonymous click listeners, and the AboutHandler created there holds only a weak link
 * back to the activity.
 */
package com.drasatro.zhushou.act;

import app.data.UserSession;

import app.res.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class ActAbout extends BaseActivity {

    AboutHandler handler;

    /**
     * This is a static nested class holding a WeakReference, so a queued message does not keep a
     * finished activity reachable the way the hidden outer reference of a non-static inner handler
     * would.
     */
    private static class AboutHandler extends Handler {

        private WeakReference<ActAbout> activityRef;

        AboutHandler(ActAbout activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The reference is cleared once the activity is collected, and messages that arrive
            // while it is finishing are dropped, so handleMessage never reaches the views of a
            // closed screen.
            ActAbout activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {

            }
        }
    }

    private void setInfoText(String text) {
        TextView txtView = findViewById(R.id.text_info);
        txtView.setText(text);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);

        handler = new AboutHandler(ActAbout.this);

        ((TextView) findViewById(R.id.txt_title)).setText(R.string.about);
        findViewById(R.id.return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.msg_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each agreement row sends the same three extras, keyed url, title and back. Only
                // the page resource and the title string differ, and back always carries the about
                // string.
                Intent intent = new Intent();
                // The user id is read at click time rather than in onCreate, so a session change
                // while this screen is open is picked up. The url is the resource string plus
                // "?upk=" plus that id.
                String userPk = UserSession.getUserId();
                intent.putExtra("url", ActAbout.this.getString(R.string.pro_service) + "?upk=" + userPk);
                intent.putExtra("title", ActAbout.this.getString(R.string.service_agreement));
                intent.putExtra("back", ActAbout.this.getString(R.string.about));
                intent.setClass(ActAbout.this, ActWebView.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.priv_spe_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String userPk = UserSession.getUserId();
                intent.putExtra("url", ActAbout.this.getString(R.string.property_right_claim) + "?upk=" + userPk);
                intent.putExtra("title", ActAbout.this.getString(R.string.property_right_title));
                intent.putExtra("back", ActAbout.this.getString(R.string.about));
                intent.setClass(ActAbout.this, ActWebView.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.private_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String userPk = UserSession.getUserId();
                intent.putExtra("url", ActAbout.this.getString(R.string.privacy_policy) + "?upk=" + userPk);
                intent.putExtra("title", ActAbout.this.getString(R.string.privacy_policy_title));
                intent.putExtra("back", ActAbout.this.getString(R.string.about));
                intent.setClass(ActAbout.this, ActWebView.class);
                startActivity(intent);
            }
        });
        TextView txtVersion = findViewById(R.id.txt_version);
        // The version line joins the version_label string, " V" and the name from
        // DeviceUtils.getVersionName; tv_version below shows the same name without the label.
        txtVersion.setText(getString(R.string.version_label) + " V" + DeviceUtils.getVersionName(getApplication()));


        findViewById(R.id.top_headimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time of the last recorded click lives in the view's tag under
                // R.id.tag_first, so no field is needed to measure the gap. A null tag means this
                // is the first tap.
                Long lastClickTime = (Long) v.getTag(R.id.tag_first);
                if (lastClickTime == null || System.currentTimeMillis() - lastClickTime > 800) {
                    //第一次点击或 距离上次点击时间间隔大于800毫秒  这里更新上次点击的时间
                    v.setTag(R.id.tag_first, System.currentTimeMillis());
                    return;
                }

            }
        });

        TextView txtVersionName = findViewById(R.id.tv_version);
        // Concatenating with "" makes the text a String even when the version name is null, in
        // which case it reads "null".
        txtVersionName.setText("" + DeviceUtils.getVersionName(getApplication()));

        findViewById(R.id.private_layout_ug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(getString(R.string.app_store_coolapk));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK opens the store page in its own task rather than on top of this
                // activity's stack.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 验证是否有该activity能够相应调转的
                if (it.resolveActivity(getPackageManager()) == null) {
                    // When no activity can open the link, a toast is shown instead, because
                    // startActivity with an unresolvable intent throws ActivityNotFoundException.
                    ToastUtils.showToastRes(ActAbout.this, R.string.no_market_app);
                }else {
                    startActivity(it);
                }
            }
        });
    }

}
