/*
 * Runs a password reset by mobile number: the user types an 11-character number, requests a
 * verification code for it, then enters a new password twice and submits. Four TextWatchers strip
 * spaces from the code and password fields and switch the submit button on or off, while onClick
 * repeats the emptiness and match checks before anything is sent. A successful code request starts
 * a one-minute countdown: a daemon Timer posts a message each second to the Handler, which updates
 * the resend link on the main thread. The isProcessing flag, set by fetchPwd and cleared by its
 * callbacks, keeps a second submit from going out while one is pending.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.MD5Util;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.RegisterResult;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class UserForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout header;
	EditText et_user_pwd;
	EditText et_user_name;
	Button account_register;
	EditText et_validcode;
	TextView text_get_validcode;

	EditText et_user_pwd_confirm;
	EditText et_invite_code;

	/**
	 * Guards the submit button: it is true from the moment fetchPwd sends until either of its
	 * callbacks runs, and onClick returns early while it is set.
	 */
	boolean isProcessing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		initData();
		initView();
	}

	private void initView() {
		initTitle();
		titleHelper.setLeftButtonText(getString(R.string.user_forget_pwd));
		titleHelper.setLeftButtonTextColor(getResources().getColor(R.color.gray_63));
		titleHelper.setLeftButton(R.drawable.xg_login_return);
		header = (RelativeLayout) findViewById(R.id.header);
		header.setBackgroundColor(getResources().getColor(R.color.transparent_white));

		text_get_validcode = (TextView) findViewById(R.id.text_get_validcode);
		text_get_validcode.setOnClickListener(this);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_validcode = (EditText) findViewById(R.id.et_validcode);

		et_user_pwd = (EditText) findViewById(R.id.et_user_pwd);
		et_user_pwd.setHint("输入新密码");

		et_user_pwd_confirm = (EditText) findViewById(R.id.et_user_pwd_confirm);
		et_invite_code = (EditText) findViewById(R.id.et_invite_code);
		account_register = (Button) findViewById(R.id.account_register);
		account_register.setOnClickListener(this);
		account_register.setText("提交");

		// Each watcher below overwrites the submit button's enabled state with its own test, so
		// the field edited last decides it; this one enables the button only when the number is
		// exactly 11 characters, whatever the other fields hold.
		et_user_name.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotEmpty(et_user_name.getText().toString())) {
					if (et_user_name.getText().toString().length() == 11) {
						account_register.setEnabled(true);
					} else {
						account_register.setEnabled(false);
					}
				} else {
					account_register.setEnabled(false);
				}
			}
		});
		et_validcode.addTextChangedListener(new TextWatcher() {

			// Removes a space the moment it appears by splitting on spaces, joining the pieces and
			// calling setText. That call fires this watcher again, but the cleaned text has no
			// space, so it stops after one pass. For example, typing a space after "12" gives
			// start 2 and text "12 "; the split yields ["12"], the field becomes "12", and the
			// cursor returns to index 2, the end.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(" ")) {
					String[] str = s.toString().split(" ");
					String str2 = "";
					for (int i = 0; i < str.length; i++) {
						str2 += str[i];
					}
					et_validcode.setText(str2);
					et_validcode.setSelection(start);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Enables submit once the code has at least 6 characters, without looking at the
			// number or either password.
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotEmpty(et_validcode.getText().toString())) {
					if (et_validcode.getText().toString().length() > 5) {
						account_register.setEnabled(true);
					} else {
						account_register.setEnabled(false);
					}
				} else {
					account_register.setEnabled(false);
				}
			}
		});

		et_user_pwd.addTextChangedListener(new TextWatcher() {

			// Same space stripping as the code field, so spaces inside the password are removed
			// here, while the trim in onClick only strips them at the ends.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(" ")) {
					String[] str = s.toString().split(" ");
					String str2 = "";
					for (int i = 0; i < str.length; i++) {
						str2 += str[i];
					}
					et_user_pwd.setText(str2);
					et_user_pwd.setSelection(start);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Enables submit only when the password has at least 6 characters, the number has
			// exactly 11 and the code has at least 6; the confirm field is not consulted here.
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotEmpty(et_user_pwd.getText().toString())) {
					if (et_user_pwd.getText().toString().length() > 5 && et_user_name.getText().toString().length() == 11 && et_validcode.getText().toString().length() > 5) {
						account_register.setEnabled(true);
					} else {
						account_register.setEnabled(false);
					}
				} else {
					account_register.setEnabled(false);
				}
			}
		});

		et_user_pwd_confirm.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(" ")) {
					String[] str = s.toString().split(" ");
					String str2 = "";
					for (int i = 0; i < str.length; i++) {
						str2 += str[i];
					}
					et_user_pwd_confirm.setText(str2);
					et_user_pwd_confirm.setSelection(start);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// The strictest of the four tests: every field must pass and both passwords need at
			// least 6 characters, but whether the two passwords match is left to onClick.
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotEmpty(et_user_pwd_confirm.getText().toString()) ) {
					if (et_user_pwd_confirm.getText().toString().length() > 5 && et_user_pwd.getText().toString().length() > 5 && et_user_name.getText().toString().length() == 11 && et_validcode.getText().toString().length() > 5) {
						account_register.setEnabled(true);
					} else {
						account_register.setEnabled(false);
					}
				} else {
					account_register.setEnabled(false);
				}
			}
		});

	}

	void initData() {

	}

	/**
	 * Posts the reset with the password sent only as its MD5 hash in upper-case hex, and the
	 * verification code sent as mobileNumberCode. The progress dialog and isProcessing are set
	 * before the call, and both callbacks undo them; success also finishes this activity.
	 */
	void fetchPwd(final String mobile, final String pwd, final String code) {
		final HashMap<String, String> params = new HashMap<>();
		params.put("mobileNumber", mobile);
		params.put("userPassword", MD5Util.md5(pwd).toUpperCase());
		params.put("mobileNumberCode", code);
		isProcessing = true;
		showProgressDialog("处理中...");
		VolleyService.newInstance("https://api.bedcare.example/portal/user/updateUserPassword")
				.setTypeClass(RegisterResult.class).setRequest(new IRequest() {

			@Override
			public HashMap<String, String> getParams(String requestTag) {
				return params;
			}
		}).setResponse(new IResponse<RegisterResult>() {

			@Override
			public void onSuccess(String requestTag, String msg, RegisterResult posts) {
				isProcessing = false;
				hideProgressDialog();
				ToastAlert.showMsg("找回密码成功，请登录");
				finish();
			}

			@Override
			public void onFailure(String requestTag, int errorNo, String errorMsg) {
				isProcessing = false;
				hideProgressDialog();
				// The empty-string prefix turns the message into a String, so a null errorMsg
				// shows as the text null.
				ToastAlert.showMsg("" + errorMsg);
			}
		}).doPost();
	}

	/**
	 * Requests a verification code with no progress dialog. Only success starts the countdown, so
	 * after a failure the link stays clickable for an immediate retry.
	 */
	void fetchValidCode(String user) {
		final HashMap<String, String> params = new HashMap<>();
		params.put("mobileNumber", user);
		VolleyService.newInstance("https://api.bedcare.example/portal/user/getVerificationCode").setRequest(new IRequest() {

			@Override
			public HashMap<String, String> getParams(String requestTag) {
				return params;
			}
		}).setResponse(new IResponse<Object>() {

			@Override
			public void onSuccess(String requestTag, String msg, Object posts) {
				isProcessing = false;
				ToastAlert.showMsg("验证码已发送");
				startReFresh();
			}

			@Override
			public void onFailure(String requestTag, int errorNo, String errorMsg) {
				ToastAlert.showMsg("" + errorMsg);
			}
		}).doPost();
	}

	/**
	 * Holds the countdown task now scheduled, so startReFresh can cancel an earlier one and the
	 * handler can stop it when the counter reaches zero.
	 */
	private TimerTask mTimerTask = null;
	/**
	 * A daemon timer, so its thread does not keep the process alive; onDestroy cancels it for
	 * good.
	 */
	private final Timer mTimer = new Timer(true);
	/**
	 * Seconds left before the resend link reopens; it is set back to 60 only when it reaches zero.
	 */
	int timeCounter = 60;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the views, which the timer thread must not do.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Trace: the first tick shows 60s and drops the counter to 59, and ticks two to sixty
			// show 59s down to 1s. The sixty-first tick, about 60 seconds after the start, sees 0,
			// restores the link text, enables the link, cancels the task and resets the counter
			// for the next request.
			if (msg.what == 1) {
				if (timeCounter == 0) {
					text_get_validcode.setText("再次获取");
					text_get_validcode.setEnabled(true);
					mTimerTask.cancel();
					timeCounter = 60;
					return;
				} else {
					text_get_validcode.setText(timeCounter + "s");
					text_get_validcode.setEnabled(false);
					timeCounter--;
				}
			}
		}
	};

	/**
	 * Cancelling any earlier task first keeps two tasks from decrementing the counter twice per
	 * second. The new task fires at once, then every 1000 ms, and only posts message 1, so all
	 * view work stays on the main thread.
	 */
	private void startReFresh() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(1));
			}
		};
		try {
			mTimer.schedule(mTimerTask, 0, 1000);
		} catch (IllegalStateException e) {
			// timer already cancelled because the activity was destroyed
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer and dropping queued messages keeps a pending tick from updating the
		// views of a destroyed activity.
		mTimer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Read on every click; trim drops spaces at the ends of the number, which no watcher
		// strips.
		String account = et_user_name.getText().toString().trim();
		switch (v.getId()) {
		case R.id.text_get_validcode:
			if (StringUtils.isEmpty(account)) {
				ToastAlert.showMsg("请输入手机号");
				return;
			}
			fetchValidCode(account);
			break;
		case R.id.text_login:
			startActivity(new Intent(UserForgetPasswordActivity.this, UserLoginActivity.class));
			break;
		case R.id.account_register:
			// Ignores repeated taps while a reset request is in flight.
			if (isProcessing) {
				return;
			}
			final String pwd = et_user_pwd.getText().toString().trim();
			final String confirmPwd = et_user_pwd_confirm.getText().toString().trim();
			// inviCode is read from the verification code field et_validcode.
			final String inviCode = et_validcode.getText().toString().trim();

			// The checks run in screen order and stop at the first failure, so only one toast
			// shows; they test emptiness and matching only, not the lengths the watchers use.
			if (StringUtils.isEmpty(account)) {
				ToastAlert.showMsg("请输入手机号");
				return;
			}
			if (StringUtils.isEmpty(inviCode)) {
				ToastAlert.showMsg("请输入验证码");
				return;
			}
			if (StringUtils.isEmpty(pwd)) {
				ToastAlert.showMsg("请输入密码");
				return;
			}
			if (StringUtils.isEmpty(confirmPwd)) {
				ToastAlert.showMsg("请再次输入密码");
				return;
			}
			if (!confirmPwd.equals(pwd)) {
				ToastAlert.showMsg("两次密码输入不一致");
				return;
			}
			fetchPwd(account, pwd, inviCode);
			break;
		case R.id.topBackButtonLayout:
			finish();
			break;

		default:
			break;
		}
	}

}
