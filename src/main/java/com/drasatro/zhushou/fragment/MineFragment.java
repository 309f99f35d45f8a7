/*
 * Shows the account page: a header with the signed-in user's name, avatar, VIP state and this
 * month's income, expense and balance, plus menu items that open other screens or a copy-link
 * dialog. onResume redraws the header from cached state and, when logged in, posts message 4,
 * which shows a progress dialog and starts a background thread. That thread refreshes the user
 * profile first and then the monthly summary, reporting each outcome to StatsHandler. StatsHandler
 * runs on the main thread, where it dismisses the dialog, shows errors and redraws the header.
 * monthlyStats and UserSession are the state shared between the worker thread and the handler.
 */
package com.drasatro.zhushou.fragment;

import app.cache.CacheConfig;
import app.model.AmountSplitter;
import app.model.ApiUrls;
import app.model.User;
import app.data.UserSession;
import app.res.ResourceIds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drasatro.common.utils.DateUtils;
import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.utils.ProgressDialogUtils;
import com.drasatro.common.utils.ToastUtils;
import com.drasatro.common.utils.img.ImageLoader;
import com.drasatro.common.web.HttpClientUtil;
import com.drasatro.zhushou.act.ActRegisterLogin;
import com.drasatro.zhushou.act.ActSetting;
import com.drasatro.zhushou.act.ActUserInfo;
import com.drasatro.zhushou.act.ActVipRight;
import com.drasatro.zhushou.act.ActWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 我的页面
 *
 *
 */
public class MineFragment extends Fragment {

    Activity activity;
    /**
     * Created in onCreate. The worker thread posts every result through it, so UI work happens on
     * the handler's thread.
     */
    private StatsHandler handler = null;
    private View rootView = null;
    /**
     * Stays null until a summary request succeeds. While it is null, the header leaves the month
     * figures as they are.
     */
    private volatile AmountSplitter monthlyStats = null;
    /**
     * Built once in onCreate. updateHeaderView creates its own loaders for the avatar instead.
     */
    ImageLoader imageLoader = null;

    /**
     * Holds the fragment only weakly, so queued messages do not keep it alive. Messages that
     * arrive after it is collected are dropped.
     */
    private static class StatsHandler extends Handler {
        WeakReference<MineFragment> fragRef;

        StatsHandler(MineFragment fragment) {
            fragRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message message) {
            MineFragment fragment = fragRef.get();
            if (fragment == null) {
                return;
            }

            // Every case that finishes a request dismisses the progress dialog. The exceptions are
            // 4, which shows the dialog, and 28, which only redraws the header so the dialog stays
            // up while the summary request runs.
            switch (message.what) {
                case 34: {
                    ProgressDialogUtils.dismissProgressDialog();
                    ToastUtils.showToast(fragment.getActivity(), (String) message.obj);
                    break;
                }
                case 4:
                    ProgressDialogUtils.showProgressDialog(fragment.getActivity(),
                            ResourceIds.StringRes.loading_title, ResourceIds.StringRes.loading_message);
                    // If a refresh thread is already running, startRefresh does nothing, and the
                    // dialog just shown stays until that thread posts its result.
                    fragment.startRefresh();
                    break;
                case 5:
                    fragment.updateHeaderView(fragment.rootView);
                    ProgressDialogUtils.dismissProgressDialog();
                    break;
                case 28:
                    fragment.updateHeaderView(fragment.rootView);
                    break;
                case 6:
                    ProgressDialogUtils.dismissProgressDialog();
                    break;
                case 114: {
                    ProgressDialogUtils.dismissProgressDialog();
                    DialogUtils.showDialogMessagePositiveOnly(fragment.getActivity(),
                            ResourceIds.StringRes.dialog_title, (String) message.obj,
                            ResourceIds.StringRes.dialog_confirm, null);
                    break;
                }

                case 119: {
                    // Clears the session on the main thread before redrawing, so updateHeaderView
                    // then takes its logged-out branch according to UserSession.
                    UserSession.clearCurrentUser();
                    ProgressDialogUtils.dismissProgressDialog();
                    DialogUtils.showDialogMessagePositiveOnly(fragment.getActivity(),
                            ResourceIds.StringRes.dialog_title, (String) message.obj,
                            ResourceIds.StringRes.dialog_confirm, null);
                    fragment.updateHeaderView(fragment.rootView);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Set on the main thread and cleared on the worker thread once fetchMonthlyStats returns.
     * While it is set, a second refresh thread is not started.
     */
    boolean isRequesting = false;
    private void startRefresh() {
        // A logged-out user gets no thread. Message 4 is only posted when logged in anyway.
        if (!UserSession.isLoggedIn()) return;
        if (!isRequesting) {
            isRequesting = true;

            new Thread() {
                @Override
                public void run() {
                    // fetchMonthlyStats catches its own exceptions, so the flag is reset after it
                    // returns.
                    fetchMonthlyStats();

                    isRequesting = false;
                }
            }.start();
        }
    }

    /**
     * Runs on the worker thread. It calls fetchUserInfo first and stops if that fails, then posts
     * the current month's summary, or an error, to the handler.
     */
    private void fetchMonthlyStats() {
        // On failure fetchUserInfo has already posted message 34 or 119, and either one dismisses
        // the progress dialog.
        if (!fetchUserInfo()) return;

        try {
            // 发起网络请求
            long current = System.currentTimeMillis();
            int year = DateUtils.getYear(current);
            // The same month value goes into the request and into stats.category, which the header
            // shows followed by "月".
            int month = DateUtils.getMonth(current) + 1;
            JSONObject req = new JSONObject();
            req.put("upk", UserSession.getUserId());
            req.put("deviceType", "1");
            req.put("deviceId", DeviceUtils.getDeviceId(getActivity()));
            req.put("token", UserSession.getUserToken());
            // Year and month are sent as strings, not numbers.
            req.put("year", "" + year);
            req.put("month", "" + month);
            JSONObject response = HttpClientUtil.postJsonWithSign(
                    ApiUrls.getMonthBillSummaryUrl(), "POST", req);

            Message msg = Message.obtain();

            // A missing "code" defaults to "-1", so it counts as a failed request.
            String code = JsonUtils.optString(response, "code", "-1");
            if ("200".equals(code)) {

                String ret = JsonUtils.optString(response, "ret", "");
                // "ret" holds a second JSON document as a string. An empty or malformed value
                // makes this constructor throw, which lands in the catch below and posts message
                // 6.
                JSONObject retObj = new JSONObject(ret);
                String state = JsonUtils.optString(retObj, "state", "");
                if ("-1".equals(state)) {
                    // Clearing here, on the worker thread, makes the session read as logged out
                    // before message 119 is handled.
                    UserSession.clearCurrentUser();

                    msg.what = 119;
                    // The server's rspMsg is shown when present; otherwise the session_invalid
                    // string is used.
                    msg.obj = JsonUtils.optString(retObj, "rspMsg", getString(ResourceIds.StringRes.session_invalid));
                }
                else if ("0".equals(state)) {
                    msg.what = 34;
                    msg.obj = JsonUtils.optString(retObj, "rspMsg", getString(ResourceIds.StringRes.bill_query_failed));
                }
                else if ("1".equals(state)) {
                    // getJSONObject throws if "result" is absent, which ends in message 6.
                    JSONObject result = retObj.getJSONObject("result");
                    // A new instance is filled on the worker thread and only then handed to
                    // monthlyStats, so updateHeaderView on the handler's thread never reads one
                    // that is partly written.
                    AmountSplitter stats = new AmountSplitter();
                    stats.title = "" + year;
                    stats.category = "" + month;
                    stats.incomeText = JsonUtils.optString(result, "income", "");
                    stats.expenseText = JsonUtils.optString(result, "cost", "");
                    stats.amountText = JsonUtils.optString(result, "balance", "");
                    // Runs before the object is published at the next line, so the split fields
                    // that updateHeaderView reads are already set.
                    stats.splitAllAmounts();
                    monthlyStats = stats;

                    msg.what = 5;
                }
            }
            else {
                msg.what = 34;
                msg.obj = getResources().getString(ResourceIds.StringRes.request_failed);
            }
            // A state other than -1, 0 or 1 leaves msg.what at 0, which the handler's default case
            // ignores.
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions only dismiss the progress dialog; no message is shown to the user.
            handler.sendEmptyMessage(6);
        }

    }

    /**
     * Fetches the profile on the worker thread and saves it to UserSession. Returns true only when
     * state is "1". Every path that returns false first posts message 34 or 119.
     */
    private boolean fetchUserInfo() {
        try {
            // 发起网络请求
            JSONObject req = new JSONObject();
            req.put("upk", UserSession.getUserId());
            req.put("deviceType", "1");
            // Uses the activity field set in onCreate, whereas fetchMonthlyStats calls
            // getActivity().
            req.put("deviceId", DeviceUtils.getDeviceId(activity));
            req.put("token", UserSession.getUserToken());
            JSONObject response = HttpClientUtil.postJsonWithSign(
                    ApiUrls.getUserInfoUrl(), "POST", req);

            Message msg = Message.obtain();

            String code = JsonUtils.optString(response, "code", "-1");
            if ("200".equals(code)) {
                String ret = JsonUtils.optString(response, "ret", "");
                JSONObject retObj = new JSONObject(ret);
                String state = JsonUtils.optString(retObj, "state", "");
                // The session is not cleared here; handler case 119 clears it on the main thread.
                if ("-1".equals(state)) {
                    msg.what = 119;
                    msg.obj = JsonUtils.optString(retObj, "rspMsg", getResources().getString(ResourceIds.StringRes.session_invalid));
                    handler.sendMessage(msg);
                    return false;
                } else if ("1".equals(state)) {
                    JSONObject result = retObj.getJSONObject("result");
                    JSONObject userInfoObj = result.getJSONObject("userinfo");

                    User user = new User(userInfoObj);
                    // The user is saved before message 28 is posted, so the header redraw reads
                    // the new name, avatar and VIP data.
                    UserSession.saveCurrentUser(user);

                    msg.what = 28;
                    handler.sendEmptyMessage(28);
                    return true;
                } else {
                    msg.what = 34;
                    msg.obj = JsonUtils.optString(retObj, "rspMsg", getResources().getString(ResourceIds.StringRes.user_info_failed));
                    handler.sendMessage(msg);
                    return false;
                }
            } else {
                // A non-200 code falls through to the shared send below.
                msg.what = 34;
                msg.obj = getResources().getString(ResourceIds.StringRes.request_failed);
            }
            handler.sendMessage(msg);
            return false;
        } catch (Exception e) {
            e.printStackTrace();

            // A fresh Message is obtained because the one from the try block is out of scope here.
            Message msg = Message.obtain();
            msg.what = 34;
            msg.arg1 = -1;
            msg.obj = getResources().getString(ResourceIds.StringRes.request_error);
            handler.sendMessage(msg);
            return false;
        }
    }

    View copyDialogView = null;
    AlertDialog copyDialog = null;
    /**
     * Builds a new dialog on each call, showing the APK download URL with Cancel and Copy buttons.
     */
    private void showCopyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.create();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The parent only supplies layout params, because the view is inflated with attachToRoot
        // false. rootView must already be set by onCreateView.
        ViewGroup root = (ViewGroup)rootView.findViewById(ResourceIds.Drawable2.dialog_root);
        copyDialogView = inflater.inflate(ResourceIds.Id.dialog_copy_url, root, false);
        TextView urlView = (TextView)copyDialogView.findViewById(ResourceIds.Drawable2.dialog_url_text);
        urlView.setText(ApiUrls.getApkDownloadUrl());
        copyDialogView.findViewById(ResourceIds.Drawable2.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (copyDialog != null) {
                    // copyDialog is assigned only after show(), so this null check covers a click
                    // before that assignment.
                    copyDialog.cancel();
                }
            }
        });

        copyDialogView.findViewById(ResourceIds.Drawable2.dialog_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same URL that the dialog shows, as plain text. The dialog stays open
                // after copying.
                clipboardManager.setText(ApiUrls.getApkDownloadUrl());
                ToastUtils.showToastRes(activity, ResourceIds.StringRes.copy_success);
            }
        });

        // Touches outside do not close the dialog; the Cancel button or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        // show() must come before setContentView, because AlertDialog builds its own content the
        // first time it is shown and would replace a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setAttributes(window.getAttributes());
        window.setGravity(Gravity.CENTER);
        window.setContentView(copyDialogView);
        // The transparent window background lets only the custom layout's own background show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Each call replaces the stored dialog, so Cancel always acts on the one created most
        // recently.
        copyDialog = dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for Intents, dialogs and the device ID. It is null if the fragment is created
        // before being attached.
        activity = getActivity();
        // The handler and image loader are created only when absent, so they are kept if onCreate
        // runs again on the same instance.
        if (handler == null) {
            handler = new StatsHandler(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(activity, CacheConfig.CacheType.HEAD_CACHE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it; the container only supplies layout params,
        // and the fragment manager adds the view itself.
        View view = inflater.inflate(ResourceIds.Id.fragment_mine,
                container, false);

        view.findViewById(ResourceIds.Drawable2.web_page_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each view keeps its own last-click time in a tag, so clicks within 1000
                        // ms are ignored. Example: a click at 5000 ms stores 5000; a click at 5800
                        // ms (diff 800) is ignored and leaves the tag unchanged; a click at 6100
                        // ms (diff 1100) is accepted.
                        Long lastTime = (Long)v.getTag(ResourceIds.Drawable2.last_click_time);
                        if(lastTime == null || System.currentTimeMillis() - lastTime > 1000) {
                            v.setTag(ResourceIds.Drawable2.last_click_time, System.currentTimeMillis());
                            openWebView();
                        }
                    }
                });

        view.findViewById(ResourceIds.Drawable2.about_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Long lastTime = (Long)v.getTag(ResourceIds.Drawable2.last_click_time);
                        if(lastTime == null || System.currentTimeMillis() - lastTime > 1000) {
                            v.setTag(ResourceIds.Drawable2.last_click_time, System.currentTimeMillis());
                            showAboutToast();
                        }
                    }
                });

        // 邀请
        view.findViewById(ResourceIds.Drawable2.invite_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Long lastTime = (Long)v.getTag(ResourceIds.Drawable2.last_click_time);
                        if(lastTime == null || System.currentTimeMillis() - lastTime > 1000) {
                            v.setTag(ResourceIds.Drawable2.last_click_time, System.currentTimeMillis());
                            onInviteClicked();
                        }
                    }
                });

        // 设置
        view.findViewById(ResourceIds.Drawable2.setting_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Long lastTime = (Long)v.getTag(ResourceIds.Drawable2.last_click_time);
                        if(lastTime == null || System.currentTimeMillis() - lastTime > 1000) {
                            v.setTag(ResourceIds.Drawable2.last_click_time, System.currentTimeMillis());
                            openSettings();
                        }
                    }
                });

        view.findViewById(ResourceIds.Drawable2.login_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Long lastTime = (Long)v.getTag(ResourceIds.Drawable2.last_click_time);
                        if(lastTime == null || System.currentTimeMillis() - lastTime > 1000) {
                            v.setTag(ResourceIds.Drawable2.last_click_time, System.currentTimeMillis());
                            openLogin();
                        }
                    }
                });

        view.findViewById(ResourceIds.Drawable2.vip_right_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Long lastTime = (Long)v.getTag(ResourceIds.Drawable2.last_click_time);
                        if(lastTime == null || System.currentTimeMillis() - lastTime > 1000) {
                            v.setTag(ResourceIds.Drawable2.last_click_time, System.currentTimeMillis());
                            openVipRight();
                        }
                    }
                });

        // Assigned last. updateHeaderView and showCopyDialog read rootView, so neither may run
        // before onCreateView.
        rootView = view;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (UserSession.isLoggedIn()) {
            // The refresh is started through the handler rather than directly, so the progress
            // dialog and startRefresh run in the same handled message.
            handler.sendEmptyMessage(4);
        }

        // Redraws at once from the cached session and monthlyStats. The refresh started above
        // redraws again when its results arrive.
        updateHeaderView(rootView);

    }

    // 登录、未登录的UI
    private void updateHeaderView(View rootView) {
        // Logged out: the stats and both VIP views are hidden, and the avatar and nickname return
        // to their defaults.
        if (!UserSession.isLoggedIn()) {
            rootView.findViewById(ResourceIds.Drawable2.month_stats_layout).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.Drawable2.vip_right_item).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.Drawable2.vip_expire_text).setVisibility(View.GONE);
            ImageView avatarView = (ImageView)rootView.findViewById(ResourceIds.Drawable2.avatar_image);
            avatarView.setImageResource(ResourceIds.Dimen.default_avatar);
            TextView nicknameView = (TextView)rootView.findViewById(ResourceIds.Drawable2.nickname_text);
            nicknameView.setText(ResourceIds.StringRes.login_hint);
        }
        else {
            rootView.findViewById(ResourceIds.Drawable2.month_stats_layout).setVisibility(View.VISIBLE);

            TextView monthText = (TextView)rootView.findViewById(ResourceIds.Drawable2.month_text);
            TextView incomeIntText = (TextView)rootView.findViewById(ResourceIds.Drawable2.income_int_text);
            TextView incomeDecimalText = (TextView)rootView.findViewById(ResourceIds.Drawable2.income_decimal_text);
            TextView expenseIntText = (TextView)rootView.findViewById(ResourceIds.Drawable2.expense_int_text);
            TextView expenseDecimalText = (TextView)rootView.findViewById(ResourceIds.Drawable2.expense_decimal_text);
            TextView balanceIntText = (TextView)rootView.findViewById(ResourceIds.Drawable2.balance_int_text);
            TextView balanceDecimalText = (TextView)rootView.findViewById(ResourceIds.Drawable2.balance_decimal_text);
            // When no summary has arrived yet, the month texts keep whatever they showed before.
            if (monthlyStats != null) {
                monthText.setText(monthlyStats.category + "月");
                incomeIntText.setText(monthlyStats.incomeInt);
                incomeDecimalText.setText(monthlyStats.incomeDecimal);
                expenseIntText.setText(monthlyStats.expenseInt);
                expenseDecimalText.setText(monthlyStats.expenseDecimal);
                balanceIntText.setText(monthlyStats.amountInt);
                balanceDecimalText.setText(monthlyStats.amountDecimal);
            }

            // Dereferenced without a null check, so this branch relies on a user being stored
            // whenever isLoggedIn is true.
            User user = UserSession.getCurrentUser();

            TextView nicknameView = (TextView)rootView.findViewById(ResourceIds.Drawable2.nickname_text);
            nicknameView.setText(user.name);
            ImageView avatarView = (ImageView)rootView.findViewById(ResourceIds.Drawable2.avatar_image);
            // The thumbnail URL is preferred over the MD5 URL, and each is passed with its own
            // ETag. If both are empty, the avatar view is left unchanged.
            if (!TextUtils.isEmpty(user.ossThumbUrl)) {
                ImageLoader imgLoader = new ImageLoader(getContext(), CacheConfig.CacheType.HEAD_CACHE);
                imgLoader.display(user.ossThumbUrl, avatarView, imgLoader.new LoadOptions(ResourceIds.Dimen.default_avatar,
                        -1, -1, user.ossThumbEtag));
            }
            else if (!TextUtils.isEmpty(user.ossMd5Url)) {
                ImageLoader imgLoader = new ImageLoader(getContext(), CacheConfig.CacheType.HEAD_CACHE);
                imgLoader.display(user.ossMd5Url, avatarView, imgLoader.new LoadOptions(ResourceIds.Dimen.default_avatar,
                        -1, -1, user.ossMd5Etag));
            }

            // VIP users see their expiry date instead of the VIP entry item. The date comes from
            // vipExpireTime, converted with Long.valueOf and formatted as year年month月day日.
            if (UserSession.isVip()) {
                rootView.findViewById(ResourceIds.Drawable2.vip_right_item).setVisibility(View.GONE);
                TextView vipView = (TextView) rootView.findViewById(ResourceIds.Drawable2.vip_expire_text);
                vipView.setVisibility(View.VISIBLE);
                vipView.setText("VIP有效期：" + DateUtils.formatTime(
                        Long.valueOf(UserSession.getCurrentUser().vipExpireTime),
                        "yyyy年MM月dd日"));
            }
            else {
                rootView.findViewById(ResourceIds.Drawable2.vip_right_item).setVisibility(View.VISIBLE);
                TextView vipView = (TextView) rootView.findViewById(ResourceIds.Drawable2.vip_expire_text);
                vipView.setVisibility(View.GONE);
            }
        }
    }

    private void openVipRight() {
        Intent intent = new Intent();
        intent.setClass(activity, ActVipRight.class);
        startActivity(intent);
    }

    private void openWebView() {
        Intent intent = new Intent();
        intent.setClass(activity, ActWebView.class);
        // ActWebView receives its page address and title as the "url" and "title" extras, both
        // read from string resources.
        intent.putExtra("url", getString(ResourceIds.StringRes.web_page_url));
        intent.putExtra("title", getString(ResourceIds.StringRes.web_page_title));
        startActivity(intent);
    }

    private void showAboutToast() {
        ToastUtils.showToastRes(activity, ResourceIds.StringRes.about_message);
    }

    private void openSettings() {
        Intent intent = new Intent();
        intent.setClass(activity, ActSetting.class);
        startActivity(intent);
    }

    private void openLogin() {
        // The login screen opens when logged out, the user info screen when logged in.
        if (!UserSession.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(activity, ActRegisterLogin.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, ActUserInfo.class);
            startActivity(intent);
        }
    }

    private void onInviteClicked() {
        // Inviting is done by copying the download link, so this simply opens the copy dialog.
        showCopyDialog();
    }
}
