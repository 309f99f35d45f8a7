/*
 * Runs a screen that creates a new bill or edits an existing one. The user picks an income or
 * expense category from a grid, types the amount on a calculator-style keypad, and chooses a date
 * and an account type. The keypad edits billDraft.amount as a short expression string. On OK the
 * expression is evaluated and checked, then the bill is saved on a background thread. The save
 * writes the bill_record table and, when logged in, posts the bill to the server. Results come
 * back to the main thread through MessageHandler, which closes the screen, shows an error or
 * clears the session. billDraft, selectedIndex and gridMode are shared by every listener, and
 * CategoryAdapter reads selectedIndex to choose which icon to draw.
 */
package com.drasatro.zhushou.act;

import app.res.ResourceIds;

import app.data.CategoryLists;
import app.data.UserSession;

import app.model.ApiUrls;
import app.model.Bill;
import app.model.Category;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drasatro.common.components.DatePicker.DatePickerDialog;
import com.drasatro.common.utils.DatabaseManager;
import com.drasatro.common.utils.DateUtils;
import com.drasatro.common.utils.DeviceUtils;
import com.drasatro.common.utils.DialogUtils;
import com.drasatro.common.utils.HashUtils;
import com.drasatro.common.utils.JsonUtils;
import com.drasatro.common.utils.ProgressDialogUtils;
import com.drasatro.common.utils.ThreadUtils;
import com.drasatro.common.utils.ToastUtils;
import com.drasatro.common.web.HttpClientUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 账单详情信息
 * 账单创建时间取决于day字段
**/
public class ActJizhang extends BaseActivity {

	/**
	 * These two values are stored in gridMode and tell which category list selectedIndex points
	 * into.
	 */
	private final int incomeMode = 1;
	private final int expenseMode = 2;

	/**
	 * Set in submitBill before the background save starts and cleared after saveBillLocally
	 * returns, so extra OK taps during a save do not start a second one.
	 */
	boolean saving = false;

	TextView amountView;
	/**
	 * Both adapters read the one activity-wide selectedIndex, so the same position is highlighted
	 * in whichever grid is showing.
	 */
	CategoryAdapter expenseAdapter, incomeAdapter;
	ArrayList<Category> expenseCategories, incomeCategories;
	/**
	 * Built in onCreate on the main thread, so the background save can post results here and have
	 * them handled on the UI thread.
	 */
	MessageHandler messageHandler;
	/**
	 * Created on the first tap of the account key and reused after that.
	 */
	AccountTypePopup accountTypePopup;

	/**账单记录**/
	Bill billDraft;

	/**
	 * A selectedIndex of -1 means no category is chosen. After onCreate, gridMode always holds
	 * incomeMode or expenseMode.
	 */
	GridView categoryGrid;
	/**当前模式**/
	int selectedIndex = -1, gridMode = -1;

	/**
	 * Views and listeners are bound first, then billDraft is filled from the intent or given
	 * defaults, and only then are the amount and labels shown, because refreshDateAndType needs
	 * billDraft.day to be set.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceIds.Id.act_jizhang);

		findViewById(ResourceIds.Drawable2.jizhang_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		messageHandler = new MessageHandler(this);

		categoryGrid = (GridView) findViewById(ResourceIds.Drawable2.jizhang_category_grid);
		findViewById(ResourceIds.Drawable2.jizhang_tab_income).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against double taps. The tag_click_time tag holds the time of the last accepted
				// click, and clicks within 1000 ms of it are ignored.
				Long lastClickTime = (Long) v.getTag(ResourceIds.Drawable2.tag_click_time);
				if ((lastClickTime == null) || (System.currentTimeMillis() - lastClickTime > 1000)) {
					v.setTag(ResourceIds.Drawable2.tag_click_time, System.currentTimeMillis());
					showIncomeCategories();
				}
			}
		});
		findViewById(ResourceIds.Drawable2.jizhang_tab_expense).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Long lastClickTime = (Long) v.getTag(ResourceIds.Drawable2.tag_click_time);
				if ((lastClickTime == null) || (System.currentTimeMillis() - lastClickTime > 1000)) {
					v.setTag(ResourceIds.Drawable2.tag_click_time, System.currentTimeMillis());
					showExpenseCategories();
				}
			}
		});
		// A new bill starts on the expense grid, so the income indicator starts hidden; edit mode
		// sets both indicators itself for income bills.
		findViewById(ResourceIds.Drawable2.jizhang_indicator_income).setVisibility(View.INVISIBLE);

		findViewById(ResourceIds.Drawable2.jizhang_key_date).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// billDraft.day holds epoch milliseconds as a string; if it does not parse,
					// the catch below swallows the error and no dialog opens.
					String strCurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.valueOf(billDraft.day)));

					DatePickerDialog dialog = new DatePickerDialog(ActJizhang.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(String dateString, long date) {
							//账单时间以long值为标准
							billDraft.day = "" + date;
							// Message 28 makes the handler call refreshDateAndType, so the date
							// label follows the new value.
							Message m = Message.obtain();
							m.what = 28;
							messageHandler.sendMessage(m);
						}
					}, "2010-01-01 00:00", "2050-01-01 00:00");

					dialog.setCancelable(false);
					dialog.setShowTime(false);
					dialog.show(strCurrentTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_account).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (accountTypePopup == null) {
					// The popup is anchored on the root view and fills the screen, so a tap on its
					// background also closes it.
					accountTypePopup = new AccountTypePopup(findViewById(ResourceIds.Drawable2.jizhang_root));
				}
				accountTypePopup.show();
			}
		});

		amountView = (TextView) findViewById(ResourceIds.Drawable2.jizhang_amount);
		bindKeypadListeners();

		incomeAdapter = new CategoryAdapter(this);
		expenseAdapter = new CategoryAdapter(this);

		incomeCategories = CategoryLists.getIncomeCategories();
		expenseCategories = CategoryLists.getExpenseCategories();
		incomeAdapter.replaceItems(incomeCategories);
		expenseAdapter.replaceItems(expenseCategories);

		// Saves the tapped position, redraws both adapters so the highlighted icon moves, and
		// shows the input panel that a tab switch hides.
		categoryGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = position;
				incomeAdapter.notifyDataSetChanged();
				expenseAdapter.notifyDataSetChanged();

				findViewById(ResourceIds.Drawable2.jizhang_input_panel).setVisibility(View.VISIBLE);
			}
		});

		// Edit mode is chosen only when the intent carries "detailId"; every bill field then comes
		// from string extras.
		billDraft = new Bill();
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("detailId")) {
			//账单编辑模式

			String amount = intent.getStringExtra("amount");
			String type = intent.getStringExtra("type");
			String accountType = intent.getStringExtra("accountType");
			String day = intent.getStringExtra("day");
			String detailId = intent.getStringExtra("detailId");
			String remark = intent.getStringExtra("remark");

			billDraft.type = type;
			billDraft.amount = amount;
			billDraft.accountType = accountType;
			billDraft.day = day;
			billDraft.detailId = detailId;
			billDraft.remark = remark;

			((EditText) findViewById(ResourceIds.Drawable2.jizhang_remark)).setText(billDraft.remark);

			/**
			 * 当这些code的取值大于等于100的时候会被全部归为收入的类型
			*/
			if (Long.valueOf(type) >= 100) {
				//收入模式
				gridMode = incomeMode;
				// Searches the income list for the first category whose code equals the bill's
				// type; performItemClick then runs the listener above, which redraws the grid and
				// shows the input panel.
				categoryGrid.setAdapter(incomeAdapter);
				findViewById(ResourceIds.Drawable2.jizhang_indicator_income).setVisibility(View.VISIBLE);
				findViewById(ResourceIds.Drawable2.jizhang_indicator_expense).setVisibility(View.INVISIBLE);
				for (int i = 0; i < incomeCategories.size(); i++) {
					if (incomeCategories.get(i).code.equals(type)) {
						selectedIndex = i;
						break;
					}
				}

				/**
				 * 在代码里面模拟点击事件，并且带上特定的位置信息
				 * 让用户看到点击的效果
				 * 以及能够运行点击接受函数中的代码
				*/
				categoryGrid.performItemClick(null, selectedIndex, selectedIndex);
			} else {
				//支出模式
				gridMode = expenseMode;
				categoryGrid.setAdapter(expenseAdapter);
				// Same search over the expense list; its matching index becomes the highlighted
				// position.
				for (int i = 0; i < expenseCategories.size(); i++) {
					if (expenseCategories.get(i).code.equals(type)) {
						selectedIndex = i;
						break;
					}
				}

				/**
				 * 在代码里面模拟点击事件，并且带上特定的位置信息
				 * 让用户看到点击的效果
				 * 以及能够运行点击接受函数中的代码
				*/
				categoryGrid.performItemClick(null, selectedIndex, selectedIndex);
			}
		} else {
			//默认新的账单模式
			billDraft.day = String.valueOf((new Date()).getTime());
			// A new bill starts on the expense grid with nothing selected, so it cannot be saved
			// until a category is tapped.
			gridMode = expenseMode;
			categoryGrid.setAdapter(expenseAdapter);
		}

		((TextView) findViewById(ResourceIds.Drawable2.jizhang_amount)).setText(billDraft.amount);
		// Shows the date and account type of the draft, whether it came from the intent or is the
		// current time for a new bill.
		refreshDateAndType();
	}

	/**
	 * 键盘输入函数监听器绑定
	*/
	private void bindKeypadListeners() {
		// Every key changes billDraft.amount and then copies it into amountView. The amount may
		// hold one pending operator, for example "12+3", until evaluatePending folds it into a
		// number.
		findViewById(ResourceIds.Drawable2.jizhang_key_clear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "0" is the empty state: canSave rejects it and appendDigit replaces it rather
				// than appending to it.
				billDraft.amount = "0";
				amountView.setText("0");
			}
		});

		// Drops one character, even when it is an operator: "12+" becomes "12", and "12.5" becomes
		// "12.".
		findViewById(ResourceIds.Drawable2.jizhang_key_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the last character of a one-character amount leaves "0".
				if (!"0".equals(billDraft.amount) && billDraft.amount.length() > 1) {
					//移除最后一个字符
					billDraft.amount = billDraft.amount.substring(0, billDraft.amount.length() - 1);
				} else {
					billDraft.amount = "0";
				}

				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Evaluated before the checks, so "12+3" is saved as "15.0" and a trailing
				// operator is dropped.
				evaluatePending();

				billDraft.remark = ((EditText) findViewById(ResourceIds.Drawable2.jizhang_remark)).getText().toString();
				// The type comes from the position in the grid that is showing; with no selection,
				// type keeps the value it already had.
				if (selectedIndex != -1) {
					if (gridMode == incomeMode) {
						//收入模式
						billDraft.type = incomeCategories.get(selectedIndex).code;
					} else if (gridMode == expenseMode) {
						//支出模式
						billDraft.type = expenseCategories.get(selectedIndex).code;
					}
				}
				amountView.setText(billDraft.amount);

				// Saving needs both a category type and an amount that is not empty or "0";
				// otherwise a toast is shown and nothing is written.
				if (canSave()) {
					submitBill();
				} else {
					ToastUtils.showToast(ActJizhang.this, "\u8bf7\u5148\u586b\u5199\u5f00\u652f\u4fe1\u606f..");
				}
			}
		});

		// The plus and minus keys both go through appendOperator, which may first evaluate the
		// pending expression.
		findViewById(ResourceIds.Drawable2.jizhang_key_plus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendOperator("+");
				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_minus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendOperator("-");
				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("0");
				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("1");
				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("2");
				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("3");
				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("4");
				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("5");
				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_6).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("6");
				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_7).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("7");
				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_8).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("8");
				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_9).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDigit("9");
				amountView.setText(billDraft.amount);
			}
		});

		findViewById(ResourceIds.Drawable2.jizhang_key_dot).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendDecimalPoint();
				amountView.setText(billDraft.amount);
			}
		});
	}

	/**
	 * Once the amount is longer than 20 characters, more digits are ignored. A lone "0" or an
	 * empty amount is replaced, so "0" plus "5" gives "5", while "12" plus "5" gives "125".
	 */
	private void appendDigit(String digit) {
		if (billDraft.amount.length() > 20) {
			return;
		}

		if ("0".equals(billDraft.amount) || billDraft.amount.length() == 0) {
			billDraft.amount = digit;
		} else {
			billDraft.amount = billDraft.amount + digit;
		}
	}

	/**
	 * Uses the same length limit as appendDigit. Only the number after the last operator is
	 * checked for a dot: "12" gives "12.", "12+" gives "12+0.", "12+3" gives "12+3.", and "12+3.4"
	 * is left as it is.
	 */
	private void appendDecimalPoint() {
		if (billDraft.amount.length() > 20) {
			return;
		}

		String expression = billDraft.amount;
		// "+" is tested before "-", so in "-2.0+3" the number checked is "3" and not the text
		// after the leading minus.
		if (expression.contains("+")) {
			int pos = expression.lastIndexOf("+");
			if (pos < expression.length() - 1) {
				if (expression.substring(pos + 1).contains(".")) {
					return;
				} else {
					expression += ".";
				}
			} else {
				expression += "0.";
			}
		} else if (expression.contains("-")) {
			int pos = expression.lastIndexOf("-");
			if (pos < expression.length() - 1) {
				if (expression.substring(pos + 1).contains(".")) {
					return;
				} else {
					expression += ".";
				}
			} else {
				expression += "0.";
			}
		} else {
			if (expression.contains(".")) {
				return;
			} else {
				expression += ".";
			}
		}

		billDraft.amount = expression;
	}

	/**
	 * 添加符号到结尾
	*/
	private void appendOperator(String operator) {
		// An operator after a full expression evaluates it first: "12+3" then "-" gives "15.0-".
		// An operator right after another one replaces it: "12+" then "-" gives "12-". With no
		// operator present, it is simply appended.
		String expression = billDraft.amount;
		if (expression.contains("+")) {
			int pos = expression.lastIndexOf("+");
			if (pos < expression.length() - 1) {
				evaluatePending();
				//计算之后还是要在结尾添加符号
				billDraft.amount = billDraft.amount + operator;
			} else {
				//直接替换用户连续点击的符号
				billDraft.amount = expression.substring(0, expression.length() - 1) + operator;
			}
		} else if (expression.contains("-")) {
			int pos = expression.lastIndexOf("-");
			// A minus at position 0 is the sign of an earlier negative result, not an operator:
			// "3-5" evaluates to "-2.0", and "+" then gives "-2.0+".
			if (pos == 0) {
				billDraft.amount = billDraft.amount + operator;
			} else if (pos < expression.length() - 1) {
				evaluatePending();
				billDraft.amount = billDraft.amount + operator;
			} else {
				billDraft.amount = expression.substring(0, expression.length() - 1) + operator;
			}
		} else {
			billDraft.amount = billDraft.amount + operator;
		}
	}

	/**
	 * 显示收入分类
	*/
	private void showIncomeCategories() {
		// Selection is reset only on a real change of mode. The type is cleared and the input
		// panel hidden so that an index from the other list cannot be saved. Tapping the current
		// tab again keeps the selection.
		findViewById(ResourceIds.Drawable2.jizhang_indicator_income).setVisibility(View.VISIBLE);
		findViewById(ResourceIds.Drawable2.jizhang_indicator_expense).setVisibility(View.INVISIBLE);

		if (gridMode != incomeMode) {
			selectedIndex = -1;
			billDraft.type = "";
			findViewById(ResourceIds.Drawable2.jizhang_input_panel).setVisibility(View.GONE);

			categoryGrid.setAdapter(incomeAdapter);
			gridMode = incomeMode;
		}
	}

	/**
	 * 显示支出分类
	*/
	private void showExpenseCategories() {
		findViewById(ResourceIds.Drawable2.jizhang_indicator_income).setVisibility(View.INVISIBLE);
		findViewById(ResourceIds.Drawable2.jizhang_indicator_expense).setVisibility(View.VISIBLE);

		if (gridMode != expenseMode) {
			selectedIndex = -1;
			billDraft.type = "";
			findViewById(ResourceIds.Drawable2.jizhang_input_panel).setVisibility(View.GONE);

			categoryGrid.setAdapter(expenseAdapter);
			gridMode = expenseMode;
		}
	}

	/**
	 * 检查是否能保存
	*/
	private boolean canSave() {
		// "0" is rejected, but any other text passes this check, including values that
		// evaluatePending produced.
		if (TextUtils.isEmpty(billDraft.type)) {
			return false;
		}

		if (TextUtils.isEmpty(billDraft.amount) || "0".equals(billDraft.amount)) {
			return false;
		}

		return true;
	}

	/**
	 * 计算之前输入的数字
	*/
	private void evaluatePending() {
		// Handles one binary operator at the rightmost "+" or "-". A trailing operator is dropped
		// first, so "12+" becomes "12". Results are floats printed by String.valueOf: "12+3" gives
		// "15.0" and "3-5" gives "-2.0".
		String expression = billDraft.amount;
		if (expression.endsWith("-") || expression.endsWith("+")) {
			//移除最右侧的字符,也就是符号
			expression = expression.substring(0, expression.length() - 1);
		}

		if (expression.contains("+")) {
			//加法运算
			int pos = expression.lastIndexOf("+");
			String left = expression.substring(0, pos);
			String right = expression.substring(pos + 1, expression.length());

			float result = Float.valueOf(left) + Float.valueOf(right);
			billDraft.amount = String.valueOf(result);
		} else if (expression.contains("-")) {
			//减法运算
			int pos = expression.lastIndexOf("-");
			if (pos == 0) {
				billDraft.amount = expression;
			} else {
				String left = expression.substring(0, pos);
				String right = expression.substring(pos + 1, expression.length());

				float result = Float.valueOf(left) - Float.valueOf(right);
				billDraft.amount = String.valueOf(result);
			}
		} else {
			billDraft.amount = expression;
		}
	}

	/**
	 * 刷新日期信息
	*/
	private void refreshDateAndType() {
		// If billDraft.day does not parse as a long, the catch skips both the date label and the
		// account label.
		try {
			long dayInMillis = Long.valueOf(billDraft.day);
			Date noteDate = new Date(dayInMillis);
			// The label test needs both checks. Day of month alone would also match a date one
			// month back, and the 24-hour window alone can reach into yesterday. A later date is
			// never today.
			Date now = new Date();

			//判断是否是24小时内添加的账单
			if (noteDate.getTime() <= now.getTime() && now.getTime() - noteDate.getTime() < 86400000 && DateUtils.getDayOfMonth(dayInMillis) == DateUtils.getDayOfMonth(now.getTime())) {
				((TextView) findViewById(ResourceIds.Drawable2.jizhang_date_text)).setText("\u4eca\u5929");
			} else {
				((TextView) findViewById(ResourceIds.Drawable2.jizhang_date_text)).setText(DateUtils.formatTime(dayInMillis, "yyyy-MM-dd"));
			}

			TextView accountTypeTip = (TextView) findViewById(ResourceIds.Drawable2.jizhang_account_text);
			// Account types "1" to "4" each have their own label; any other value, null included,
			// shows the same label as "1".
			if ("1".equals(billDraft.accountType)) {
				accountTypeTip.setText(ResourceIds.StringRes.account_cash);
			} else if ("2".equals(billDraft.accountType)) {
				accountTypeTip.setText(ResourceIds.StringRes.account_alipay);
			} else if ("3".equals(billDraft.accountType)) {
				accountTypeTip.setText(ResourceIds.StringRes.account_bank);
			} else if ("4".equals(billDraft.accountType)) {
				accountTypeTip.setText(ResourceIds.StringRes.account_weixin);
			} else {
				accountTypeTip.setText(ResourceIds.StringRes.account_cash);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存账单到本地,已登录时再上传到服务器
	*/
	private void saveBillLocally() {
		// Runs on the background thread started by submitBill. The local row is written before any
		// network call, so the bill is kept if the upload fails. A new bill is inserted under a
		// fresh UUID, and an edited bill is updated by its detailId.
		String detailId = "";
		if (TextUtils.isEmpty(billDraft.detailId)) {
			//UUID指的是分配的唯一ID
			detailId = UUID.randomUUID().toString();

			//默认数据库插入语句添加全局ID为本地的账单ID
			DatabaseManager.getInstance().insertRow("bill_record", makeBillContent(detailId, UserSession.getUserId()));
		} else {
			detailId = billDraft.detailId;
			DatabaseManager.getInstance().updateRows(
					"bill_record", makeBillContent(detailId, UserSession.getUserId()), "detailId=?", new String[] { detailId });
		}

		// A logged-out user gets message 93 at once, so the screen closes with only the local row
		// saved.
		if (UserSession.isLoggedIn()) {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("upk", UserSession.getUserId());
				params.put("deviceType", "1");
				params.put("deviceId", DeviceUtils.getDeviceId(this));
				params.put("token", UserSession.getUserToken());

				params.put("detailId", detailId);
				params.put("type", billDraft.type);
				params.put("amount", billDraft.amount);
				params.put("remark", billDraft.remark);
				params.put("accountType", billDraft.accountType);
				params.put("day", billDraft.day);
				params.put("desTag", HashUtils.md5(UserSession.getUserId() + HashUtils.buildTableString()));

				// Posted as a multipart form with an empty file list under "imgFiles".
				String strResponse = HttpClientUtil.postMultipartList(ApiUrls.getSaveBillUrl(), params, "imgFiles",
						new ArrayList<>());
				JSONObject responseJsonObject = new JSONObject(strResponse);
				// A missing "state" counts as "0", which goes to the error branch below.
				String state = JsonUtils.optString(responseJsonObject, "state", "0");
				// State "-1" sends message 119, and the local row is rewritten with upk "0" so it
				// stays on the device without the session's user id.
				if ("-1".equals(state)) {
					Message m = Message.obtain();
					m.what = 119;
					m.obj = JsonUtils.optString(responseJsonObject, "rspMsg", getString(ResourceIds.StringRes.login_expired));
					messageHandler.sendMessage(m);

					//保存本地
					DatabaseManager.getInstance().updateRows("bill_record", makeBillContent(detailId, "0"), "detailId=?",
							new String[] { detailId });
					return;
				} else if (!"1".equals(state)) {
					//错误提示
					String rspMsg = JsonUtils.optString(responseJsonObject, "rspMsg", getString(ResourceIds.StringRes.save_bill_failed));

					// State "0", or any other but "1", shows the server message and keeps both the
					// local row and the screen.
					Message m = Message.obtain();
					m.what = 34;
					m.obj = rspMsg;
					messageHandler.sendMessage(m);
				} else if ("1".equals(state)) {
					/**
					 * 成功添加了新的账单
					*/
					JSONObject billResult = responseJsonObject.getJSONObject("result");
					if (billResult != null) {
						//删除本地草稿等信息
						DatabaseManager.getInstance().deleteRows("bill_record", "detailId=?", new String[] { detailId });
					}

					messageHandler.sendEmptyMessage(93);
				}
			} catch (Exception e) {
				e.printStackTrace();
				messageHandler.obtainMessage(34, getString(ResourceIds.StringRes.save_bill_failed)).sendToTarget();
			}
		} else {
			messageHandler.sendEmptyMessage(93);
		}
	}

	/**
	 * Builds the column values from the current billDraft. serverId is empty and syncState is "0"
	 * on every write, and upk is passed in so the expired-session path can store "0".
	 */
	private ContentValues makeBillContent(String detailId, String upk) {
		ContentValues values = new ContentValues();
		values.put("detailId", detailId);
		values.put("upk", upk);
		values.put("serverId", "");
		values.put("type", billDraft.type);
		values.put("amount", billDraft.amount);
		values.put("remark", billDraft.remark);
		values.put("accountType", billDraft.accountType);
		values.put("day", billDraft.day);

		values.put("syncState", "0");

		return values;
	}

	/**
	 * 显示进度框并在后台线程保存账单
	*/
	private void submitBill() {
		// The progress dialog is shown here and dismissed by the handler on messages 34, 93 and
		// 119. saving is cleared after any outcome, so after an error the user can tap OK again.
		if (!saving) {
			saving = true;

			ProgressDialogUtils.showProgressDialog(this, ResourceIds.StringRes.progress_title, ResourceIds.StringRes.progress_message);

			ThreadUtils.execute(new Runnable() {
				@Override
				public void run() {
					saveBillLocally();
					saving = false;
				}
			});
		}
	}

	/**
	 * Keeps only a weak reference, so a message still in the queue does not hold on to a finished
	 * activity. Message 28 refreshes the labels, 34 shows an error toast, 93 closes the screen
	 * with RESULT_OK, and 119 handles an expired session.
	 */
	private class MessageHandler extends Handler {

		WeakReference<ActJizhang> activityRef;

		MessageHandler(ActJizhang activity) {
			activityRef = new WeakReference<ActJizhang>(activity);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			ActJizhang activity = activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
				case 28:
					/**
					 * 日期修改之后刷新显示
					*/
					activity.refreshDateAndType();
					break;

				case 34:
					//显示错误信息
					ProgressDialogUtils.dismissProgressDialog();
					ToastUtils.showToast(activity, (String) msg.obj);
					break;

				case 93: {
					ProgressDialogUtils.dismissProgressDialog();
					// The result is set before finish so the calling screen receives RESULT_OK.
					ActJizhang.this.setResult(RESULT_OK);
					activity.finish();
					break;
				}

				case 119: {
					// The session is cleared and a dialog with the server message is shown; the
					// screen stays open and the bill stays in the local table.
					UserSession.clearCurrentUser();

					ProgressDialogUtils.dismissProgressDialog();
					DialogUtils.showDialogMessagePositiveOnly(activity, ResourceIds.StringRes.dialog_title,
							(String) msg.obj, ResourceIds.StringRes.ok, null);
					break;
				}

				default:
					break;

			}
		}
	}

	/**
	 * Each adapter keeps its own list, filled through replaceItems, and uses positions as item
	 * ids.
	 */
	class CategoryAdapter extends BaseAdapter {

		LayoutInflater inflater;
		ArrayList<Category> items;

		CategoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			items = new ArrayList<Category>();
		}

		/**
		 * Empties the list and refills it from newItems, then asks the grid to redraw.
		 */
		private void replaceItems(ArrayList<Category> newItems) {
			items.clear();
			items.addAll(newItems);
			notifyDataSetChanged();
		}

		@Override
		public Category getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both branches below must set the icon. The selected position
			// shows item.selectedIconId and every other position shows item.iconId.
			if (convertView == null) {
				convertView = inflater.inflate(ResourceIds.Id.item_jizhang_category, parent, false);
			}

			ImageView icon = (ImageView) convertView.findViewById(ResourceIds.Drawable2.item_category_icon);
			TextView title = (TextView) convertView.findViewById(ResourceIds.Drawable2.item_category_name);

			Category item = getItem(position);
			title.setText(item.name);
			if (position == selectedIndex) {
				icon.setImageResource(item.selectedIconId);
			} else {
				icon.setImageResource(item.iconId);
			}

			// The row view carries its Category under tag_category_item.
			convertView.setTag(ResourceIds.Drawable2.tag_category_item, item);
			return convertView;
		}
	}

	/**
	 * A full-screen popup built once in the constructor. Each of the four options sets
	 * billDraft.accountType to "1" through "4" and updates the account label to match. Cancel or a
	 * tap on the background closes it without any change.
	 */
	class AccountTypePopup {

		protected PopupWindow popup;
		protected View anchorView;
		protected View contentView;

		public AccountTypePopup(View anchorView) {
			this.anchorView = anchorView;
			initPopup();
		}

		public void dismissPopup() {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
		}

		public void initPopup() {
			contentView = LayoutInflater.from(ActJizhang.this).inflate(ResourceIds.Id.pop_account_type, (ViewGroup) anchorView, false);
			popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popup.setAnimationStyle(android.R.style.Animation_Dialog);

			popup.setOutsideTouchable(true);
			// Set after the constructor's focusable argument, so this value is the one in force.
			popup.setFocusable(false);
			popup.setBackgroundDrawable(new BitmapDrawable());

			contentView.findViewById(ResourceIds.Drawable2.pop_account_cash).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					billDraft.accountType = "1";
					((TextView) findViewById(ResourceIds.Drawable2.jizhang_account_text)).setText(ResourceIds.StringRes.account_cash);
					dismissPopup();
				}
			});

			contentView.findViewById(ResourceIds.Drawable2.pop_account_alipay).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					billDraft.accountType = "2";
					((TextView) findViewById(ResourceIds.Drawable2.jizhang_account_text)).setText(ResourceIds.StringRes.account_alipay);
					dismissPopup();
				}
			});

			contentView.findViewById(ResourceIds.Drawable2.pop_account_bank).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					billDraft.accountType = "3";
					((TextView) findViewById(ResourceIds.Drawable2.jizhang_account_text)).setText(ResourceIds.StringRes.account_bank);
					dismissPopup();
				}
			});

			contentView.findViewById(ResourceIds.Drawable2.pop_account_weixin).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					billDraft.accountType = "4";
					((TextView) findViewById(ResourceIds.Drawable2.jizhang_account_text)).setText(ResourceIds.StringRes.account_weixin);
					dismissPopup();
				}
			});

			contentView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPopup();
				}
			});

			contentView.findViewById(ResourceIds.Drawable2.pop_account_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPopup();
				}
			});
		}

		/**
		 * Shows at 0,0 with no gravity, only when the popup is not already showing, so repeated
		 * taps do not open it twice.
		 */
		public void show() {
			if (!popup.isShowing()) {
				popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
				popup.update();
			}
		}

		public boolean isShowing() {
			return popup.isShowing();
		}
	}
}
