/*
 * Shows one bill record, chosen by the "detailId" intent extra, and lets the user delete or edit
 * it. When a user is logged in the record comes from the server; otherwise it comes from the local
 * bill_record table. Loads and deletes run on plain background threads that report back only
 * through DetailHandler messages, which update the progress dialog, toasts, dialogs and views on
 * the main thread. onCreate posts the first load message after a delay, and a successful return
 * from the edit screen posts the same message, so the record is reloaded after each edit.
 */
package com.drasatro.zhushou.act;

import app.model.Bill;
import app.model.Category;
import app.model.ApiUrls;
import app.data.CategoryLists;
import app.data.UserSession;
import app.res.ResourceIds;

import androidx.annotation.Nullable;

import com.drasatro.common.utils.DatabaseManager;
import com.drasatro.common.utils.DateUtils;
import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.utils.ProgressDialogUtils;
import com.drasatro.common.utils.ToastUtils;
import com.drasatro.common.web.HttpClientUtil;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class ActMingxiDetail extends BaseActivity {
	/**
	 * onActivityResult matches this code, and only a RESULT_OK return carrying it triggers a
	 * reload.
	 */
	private int editRequestCode = 100;

	/**
	 * Created in onCreate before any listener or thread can use it; worker threads post their
	 * results through it.
	 */
	private DetailHandler handler = null;
	private ArrayList<Category> expenseCategories;
	private ArrayList<Category> incomeCategories;

	/**
	 * Set on the main thread before a load thread starts and cleared by that thread when it ends,
	 * so a reload request made while a load runs is ignored rather than starting a second thread.
	 */
	boolean loading = false;

	private String detailId;

	/**
	 * Null until showRecord first runs, so the edit button does nothing before a record has been
	 * displayed.
	 */
	Bill currentDetail = null;

	/**
	 * Holds the activity only through a weak reference, so a pending message such as the delayed
	 * first load does not keep a destroyed activity alive. Messages that arrive after the activity
	 * is collected are dropped. Codes: 0 start a load, 1 show a record, 34 toast an error, 119
	 * session expired, 93 deleted.
	 */
	private static class DetailHandler extends Handler {
		WeakReference<ActMingxiDetail> activityRef = null;

		DetailHandler(ActMingxiDetail activity) {
			this.activityRef = new WeakReference<ActMingxiDetail>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			ActMingxiDetail activity = activityRef.get();
			if (activity == null)
				return;

			switch (msg.what) {

				// msg.obj carries the login state as a Boolean; a null obj counts as not logged in
				// and leads to the local read.
				case 0:
					ProgressDialogUtils.showProgressDialog(activity, ResourceIds.StringRes.progress_title,
							ResourceIds.StringRes.progress_message);
					// 是否已经登录
					Boolean loggedIn = (Boolean) msg.obj;
					if (loggedIn != null && loggedIn) {
						// 如果已经登录,直接读取网络的数据
						activity.reloadRemote();
					} else {
						// 如果未登录,直接读取本地数据库
						activity.reloadLocal();
					}
					break;


				// msg.obj is the error text; the screen stays open after the toast.
				case 34:
					ProgressDialogUtils.dismissProgressDialog();

					ToastUtils.showToast(activity, (String) msg.obj);

					break;

				// The server's message is shown in a dialog whose single confirm button has no
				// action, and the screen stays open.
				case 119:
					UserSession.clearCurrentUser();
					ProgressDialogUtils.dismissProgressDialog();
					DialogUtils.showDialogMessagePositiveOnly(activity, ResourceIds.StringRes.dialog_title,
							(String) msg.obj, ResourceIds.StringRes.dialog_confirm, null);

					break;
				// msg.obj is null when the local query returned no cursor; showRecord then leaves
				// the views unchanged, and only the dialog is dismissed.
				case 1:
					ProgressDialogUtils.dismissProgressDialog();
					activity.showRecord((Bill) msg.obj);
					break;
				// Posted only after a successful delete, closing the detail screen.
				case 93:
					ProgressDialogUtils.dismissProgressDialog();
					activity.finish();
					break;
			}
		}

	}

	/**
	 * Codes of 100 or more are searched in the income list and lower codes in the expense list, so
	 * "105" is income and "7" is expense. Each list is fetched on first need and cached in its
	 * field. The numeric value chooses the list, but the match is by exact string, so "07" matches
	 * only an item whose code is "07". With no match, a new empty Category is returned, so callers
	 * never get null.
	 */
	private Category findCategory(String code) {
		if (Long.valueOf(code) >= 100) {
			if (incomeCategories == null) {
				incomeCategories = CategoryLists.getIncomeCategories();
			}
			for (Category item : incomeCategories) {
				if (item.code.equals(code)) {
					return item;
				}
			}
		} else {
			if (expenseCategories == null) {
				expenseCategories = CategoryLists.getExpenseCategories();
			}
			for (Category item : expenseCategories) {
				if (item.code.equals(code)) {
					return item;
				}
			}
		}
		return new Category();
	}

	/**
	 * 从本地数据库中读取该条记录
	 */
	private void loadLocalRecord() {
		// Runs on the worker thread started by reloadLocal and reports only through message 1,
		// never touching views.
		try {
			// sqlEscapeString quotes and escapes the id before it is joined into the query text.
			String sql
					= "select * from bill_record where detailId=" + DatabaseUtils.sqlEscapeString(String.valueOf(detailId));
			Cursor cursor = DatabaseManager.getInstance().rawQuery(sql);

			Bill detail = new Bill();

			if (cursor != null) {
				// Only the first row is read. When no row matches, a Bill with no fields set is
				// still posted.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					String detailId = cursor.getString(cursor.getColumnIndex("detailId"));
					// The serverId and syncState columns are read, but their values are discarded.
					cursor.getString(cursor.getColumnIndex("serverId"));
					String typeCode = cursor.getString(cursor.getColumnIndex("type"));
					String amount = cursor.getString(cursor.getColumnIndex("amount"));
					String day = cursor.getString(cursor.getColumnIndex("day"));
					String remark = cursor.getString(cursor.getColumnIndex("remark"));
					String accountType = cursor.getString(cursor.getColumnIndex("accountType"));
					cursor.getString(cursor.getColumnIndex("syncState"));

					detail.day = day;
					detail.remark = remark;
					detail.amount = amount;
					detail.type = typeCode;
					detail.accountType = accountType;
					detail.detailId = detailId;
				}
				// Closed before posting, whether or not a row was found.
				cursor.close();

				Message message = Message.obtain();
				message.what = 1;
				message.obj = detail;
				handler.sendMessage(message);
			} else {

				Message message = Message.obtain();
				message.what = 1;
				message.obj = null;
				handler.sendMessage(message);
			}

		} catch (Exception e) {
			// Exceptions are only printed; this path posts no message.
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the worker thread started by reloadRemote. A reply counts only when its outer "code"
	 * is "200". Then "ret" holds a JSON string whose "state" picks the outcome: "-1" posts 119,
	 * "0" posts 34, and "1" posts the record with code 1. Any other state posts nothing.
	 */
	private void loadRemoteRecord() {
		try {

			JSONObject params = new JSONObject();
			params.put("upk", UserSession.getUserId());
			params.put("deviceType", "1");
			params.put("deviceId", DeviceUtils.getDeviceId(this));
			params.put("token", UserSession.getUserToken());
			params.put("detailId", detailId);

			JSONObject response = HttpClientUtil.postJsonWithSign
					(ApiUrls.getBillDetailUrl(), "POST", params);

			// A missing code defaults to "-1", which falls to the network-error branch.
			String code = JsonUtils.optString(response, "code", "-1");
			if ("200".equals(code)) {
				String text = JsonUtils.optString(response, "ret", "");

				JSONObject json = new JSONObject(text);

				String state = JsonUtils.optString(json, "state", "");
				if ("-1".equals(state)) {
					// The server's rspMsg is preferred, with the local session-expired text as the
					// fallback.
					String errorMsg = JsonUtils.optString(json, "rspMsg", getString(ResourceIds.StringRes.session_expired));

					Message message = Message.obtain();
					// The session is cleared on this worker thread before the handler clears it
					// again.
					UserSession.clearCurrentUser();
					message.what = 119;
					message.obj = errorMsg;
					handler.sendMessage(message);

				} else if ("0".equals(state)) {
					String errorMsg = JsonUtils.optString(json, "rspMsg", getString(ResourceIds.StringRes.load_failed));

					Message message = Message.obtain();
					message.what = 34;
					message.obj = errorMsg;
					handler.sendMessage(message);

				} else if ("1".equals(state)) {

					// getJSONObject throws when "result" is missing, which ends in the catch's
					// load-failed toast.
					JSONObject result = json.getJSONObject("result");

					Bill detail = new Bill();

					// amount and day default to "0", so day still parses as a long in showRecord.
					detail.detailId = JsonUtils.optString(result, "detailId", "");
					detail.type = JsonUtils.optString(result, "type", "");
					detail.amount = JsonUtils.optString(result, "amount", "0");
					detail.accountType = JsonUtils.optString(result, "accountType", "0");
					detail.remark = JsonUtils.optString(result, "remark", "");
					detail.day = JsonUtils.optString(result, "day", "0");

					Message message = Message.obtain();
					message.what = 1;
					message.obj = detail;
					handler.sendMessage(message);
				}
			} else {
				Message message = Message.obtain();
				message.what = 34;
				message.obj = getResources().getString(ResourceIds.StringRes.network_error);
				handler.sendMessage(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including an unparseable "ret" string, becomes a load-failed toast
			// through message 34.
			handler.obtainMessage(34, getString(ResourceIds.StringRes.load_failed)).sendToTarget();
		}

	}

	/**
	 * Runs on the main thread through message 1. The type code picks the income or expense label
	 * with the same 100 threshold as findCategory. Account types "1" to "4" map to cash, Alipay,
	 * bank and WeChat; any other value leaves the account text unchanged. day is parsed as a long
	 * millisecond count and formatted as yyyy-MM-dd.
	 */
	private void showRecord(Bill detail) {
		if (detail == null) {
			return;
		}

		// Stored before the views are filled, so the edit button passes this record's values.
		currentDetail = detail;

		TextView typeText = (TextView) findViewById(ResourceIds.Id.type_text);
		TextView moneyText = (TextView) findViewById(ResourceIds.Id.amount_text);
		TextView accountText = (TextView) findViewById(ResourceIds.Id.account_text);
		TextView dateText = (TextView) findViewById(ResourceIds.Id.date_text);
		TextView remarkText = (TextView) findViewById(ResourceIds.Id.remark_text);

		Category item = findCategory(detail.type);

		if (Long.valueOf(detail.type) >= 100) {
			typeText.setText(ResourceIds.StringRes.income);
		} else {
			typeText.setText(ResourceIds.StringRes.expense);
		}
		moneyText.setText(detail.amount);

		if ("1".equals(detail.accountType)) {
			accountText.setText(ResourceIds.StringRes.account_cash);
		}
		if ("2".equals(detail.accountType)) {
			accountText.setText(ResourceIds.StringRes.account_alipay);
		}
		if ("3".equals(detail.accountType)) {
			accountText.setText(ResourceIds.StringRes.account_bank);
		}
		if ("4".equals(detail.accountType)) {
			accountText.setText(ResourceIds.StringRes.account_weixin);
		}

		long dateMills = Long.valueOf(detail.day);
		dateText.setText(DateUtils.formatTime(dateMills, "yyyy-MM-dd"));

		remarkText.setText(detail.remark);

		ImageView categoryIcon = (ImageView) findViewById(ResourceIds.Id.category_icon);
		TextView categoryName = (TextView) findViewById(ResourceIds.Id.category_name);
		categoryIcon.setImageResource(item.selectedIconId);
		categoryName.setText(item.name);

	}

	/**
	 * 从本地数据库中删除记录
	 */
	private boolean deleteLocalRecord(String detailId) {
		// The id is bound as a selection argument. The deleted row count is not checked, so this
		// always reports success.
		DatabaseManager.getInstance().deleteRows("bill_record", "detailId=?",
				new String[]{detailId});
		return true;
	}

	/**
	 * Returns true only for server state "1", after the local row is also removed. The
	 * session-expired, state-"0" and network-error branches post their own 119 or 34 message and
	 * return false.
	 */
	private boolean deleteRemoteRecord(String detailId) {
		try {
			JSONObject params = new JSONObject();
			params.put("upk", UserSession.getUserId());
			params.put("deviceType", "1");
			params.put("deviceId", DeviceUtils.getDeviceId(this));
			params.put("token", UserSession.getUserToken());
			params.put("detailId", detailId);

			JSONObject response = HttpClientUtil.postJsonWithSign(
					ApiUrls.getDeleteBillUrl(), "POST", params);

			Message message = Message.obtain();
			String code = JsonUtils.optString(response, "code", "-1");
			if ("200".equals(code)) {
				String text = JsonUtils.optString(response, "ret", "");
				JSONObject json = new JSONObject(text);

				String state = JsonUtils.optString(json, "state", "");
				if ("-1".equals(state)) {
					String errorMsg = JsonUtils.optString(json, "rspMsg",
							getString(ResourceIds.StringRes.session_expired));

					UserSession.clearCurrentUser();
					message.what = 119;
					message.obj = errorMsg;
					handler.sendMessage(message);

					return false;
				} else if ("0".equals(state)) {
					String errorMsg = JsonUtils.optString(json, "rspMsg",
							getString(ResourceIds.StringRes.delete_failed));

					message.what = 34;
					message.obj = errorMsg;
					handler.sendMessage(message);
					return false;
				} else if ("1".equals(state)) {
					// Removes the local copy too, so the local table no longer holds the record
					// deleted on the server.
					deleteLocalRecord(detailId);
					return true;
				}
			} else {
				message.what = 34;
				message.obj = getResources().getString(ResourceIds.StringRes.network_error);
				handler.sendMessage(message);
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(34, getString(ResourceIds.StringRes.delete_failed)).sendToTarget();
		}
		// Reached on an exception, which posts a message, or an unrecognised state, which posts
		// none.
		return false;
	}

	/**
	 * 删除记录，已登录时同时删除服务器上的记录
	 */
	private void confirmDelete(final String detailId) {

		// Shown on the main thread before the worker starts; dismissed when the handler receives
		// 93, 34 or 119.
		ProgressDialogUtils.showProgressDialog(this, ResourceIds.StringRes.progress_title, ResourceIds.StringRes.progress_message);

		new Thread() {
			public void run() {
				boolean deleted = false;
				// Login state is read on the worker thread at the time of the delete.
				if (UserSession.isLoggedIn()) {
					deleted = deleteRemoteRecord(detailId);
				} else {
					deleted = deleteLocalRecord(detailId);
				}
				// Only success posts 93; failure messages are posted inside deleteRemoteRecord.
				if (deleted) {
					handler.sendEmptyMessage(93);
				}
			}
		}.start();

	}

	/**
	 * Shares the loading flag with reloadRemote, so while either load runs, further reload calls
	 * are ignored.
	 */
	private void reloadLocal() {

		if (!loading) {

			loading = true;

			ProgressDialogUtils.showProgressDialog(this, ResourceIds.StringRes.progress_title, ResourceIds.StringRes.progress_message);

			new Thread() {
				public void run() {
					loadLocalRecord();
					// Cleared once loadLocalRecord returns, including after it has caught an
					// exception.
					loading = false;
				}
			}.start();
		}
	}

	private void reloadRemote() {
		if (!loading) {

			loading = true;

			ProgressDialogUtils.showProgressDialog(this, ResourceIds.StringRes.progress_title, ResourceIds.StringRes.progress_message);

			new Thread() {
				public void run() {
					loadRemoteRecord();
					loading = false;
				}
			}.start();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or other results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == editRequestCode) {
				Message message = Message.obtain();
				message.what = 0;
				// 只需要判断是否已登录
				message.obj = UserSession.isLoggedIn();
				// Goes through message 0, like onCreate, so the reload chooses remote or local by
				// the current login state.
				handler.sendMessage(message);
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.act_mingxi_detail);

		// Must exist before the listeners are set and before the delayed first message is posted.
		handler = new DetailHandler(this);

		findViewById(ResourceIds.Id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(ResourceIds.Id.delete_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the delete at once, with no confirmation step in this method.
				confirmDelete(detailId);
			}
		});

		findViewById(ResourceIds.Id.edit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit opens only after a record is shown. The extras carry the current values so
				// the edit screen can start from them, and its OK result reloads this screen.
				if (currentDetail != null) {
					Intent intent = new Intent();
					intent.setClass(ActMingxiDetail.this, ActJizhang.class);
					intent.putExtra("detailId", detailId);
					intent.putExtra("amount", currentDetail.amount);
					intent.putExtra("accountType", currentDetail.accountType);
					intent.putExtra("day", currentDetail.day);
					intent.putExtra("type", currentDetail.type);
					intent.putExtra("remark", currentDetail.remark);

					startActivityForResult(intent, editRequestCode);
				}
			}
		});


		// Read after the listeners are set; the delete and edit listeners read this field only
		// when clicked.
		detailId = getIntent().getStringExtra("detailId");

		Message message = Message.obtain();
		message.what = 0;
		// 只需要判断是否已登录
		message.obj = UserSession.isLoggedIn();

		// 延时0.3秒加载
		handler.sendMessageDelayed(message, 300);

	}
}
