/*
 * Lets the logged-in user change their password. The three fields strip spaces as they are typed
 * and switch the submit button on or off as they are edited. On submit it checks that all fields
 * are filled and that the two new entries match. It then posts the MD5-hashed old and new
 * passwords with the cached appCode, and on success stores the new hash in MySelfInfo and closes.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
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

/** 用户修改密码界面  */
public class UserUpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

	EditText  et_user_pwd_old;
	EditText  et_user_pwd_new;
	EditText  et_user_pwd_new_confirm;
	Button		account_login;
	RelativeLayout	rl_login;
	RelativeLayout  rl_invitation_code;

	UserInfoDAO userInfoDAO;

	MySelfInfo mySelfInfo;
	/**
	 * Set while the update request is in flight so repeated taps on the submit button are ignored.
	 */
	boolean isProcessing = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_update_pwd);
		initData();
		initView();
	}
	
	void initData(){
		userInfoDAO=new UserInfoDAO(this);
		mySelfInfo=MySelfInfo.getInstance();
	}
	
	/**
	 * The three TextWatchers below share the same space-stripping step but use different enable
	 * rules for the submit button.
	 */
	private void initView(){
		initTitle();
		titleHelper.setLeftButtonText(getString(R.string.user_update_pwd));
		et_user_pwd_old=(EditText) findViewById(R.id.et_user_pwd_old);
		et_user_pwd_new=(EditText) findViewById(R.id.et_user_pwd_new);

		et_user_pwd_new_confirm=(EditText) findViewById(R.id.et_user_pwd_new_confirm);
		account_login = (Button) findViewById(R.id.account_login);
		account_login.setOnClickListener(this);

		et_user_pwd_old.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//判断空格
				if (s.toString().contains(" ")) {

					// Removes every space by splitting on " " and joining the pieces: "ab c" gives
					// ["ab","c"], which becomes "abc".
					String[] str = s.toString().split(" ");

					String str1 = "";

					for (int i = 0; i < str.length; i++) {

						str1 += str[i];

					}

					// Calling setText re-enters this watcher, but the new text has no space, so
					// the second pass does nothing.
					et_user_pwd_old.setText(str1);

					// Puts the cursor back where the edit began, which is still inside the shorter
					// text because the earlier part had no spaces.
					et_user_pwd_old.setSelection(start);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables submit only if the old password has at least 6 characters (length above
				// 5) and both new fields are non-empty after trimming.
				if(StringUtils.isNotEmpty(et_user_pwd_old.getText().toString().trim())&&et_user_pwd_old.getText().length()>5&&
						StringUtils.isNotEmpty(et_user_pwd_new_confirm.getText().toString().trim())&&StringUtils.isNotEmpty(et_user_pwd_new.getText().toString().trim())){
					account_login.setEnabled(true);
				}else{
					account_login.setEnabled(false);
				}
			}
		});

		et_user_pwd_new.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//判断空格
				if (s.toString().contains(" ")) {

					String[] str = s.toString().split(" ");

					String str1 = "";

					for (int i = 0; i < str.length; i++) {

						str1 += str[i];

					}

					et_user_pwd_new.setText(str1);

					et_user_pwd_new.setSelection(start);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables submit when the new password has at least 6 characters and the old one
				// is non-empty. The confirm field is not checked here.
				if(StringUtils.isNotEmpty(et_user_pwd_new.getText().toString().trim())&&et_user_pwd_new.getText().length()>5&&
						StringUtils.isNotEmpty(et_user_pwd_old.getText().toString().trim())){
					account_login.setEnabled(true);
				}else{
					account_login.setEnabled(false);
				}
			}
		});

		et_user_pwd_new_confirm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//判断空格
				if (s.toString().contains(" ")) {

					String[] str = s.toString().split(" ");

					String str1 = "";

					for (int i = 0; i < str.length; i++) {

						str1 += str[i];

					}

					et_user_pwd_new_confirm.setText(str1);

					et_user_pwd_new_confirm.setSelection(start);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables submit when the confirmation has at least 6 characters and both other
				// fields are non-empty.
				if(StringUtils.isNotEmpty(et_user_pwd_new_confirm.getText().toString().trim())&&et_user_pwd_new_confirm.getText().length()>5&&
						StringUtils.isNotEmpty(et_user_pwd_old.getText().toString().trim())&&StringUtils.isNotEmpty(et_user_pwd_new.getText().toString().trim())){
					account_login.setEnabled(true);
				}else{
					account_login.setEnabled(false);
				}
			}
		});
	}



	/**
	 * Both passwords are MD5-hashed and upper-cased, and appCode is taken from the cached
	 * MySelfInfo, so the user must already be logged in with that cache filled.
	 */
	void updatePwd(final String  originalPassword,final String userPassword){
		final HashMap<String, String> params=new HashMap<String, String>();
		params.put("appCode",mySelfInfo.getAppCode());
		params.put("originalPassword",MD5Util.md5(originalPassword).toUpperCase());
		params.put("userPassword",MD5Util.md5(userPassword).toUpperCase());
		isProcessing=true;
		showProgressDialog("处理中...");
		VolleyService
				.newInstance("https://api.bedapp.example/service/user/updateUser")
				.setTypeClass(RegisterResult.class)
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}

				}).setResponse(new IResponse<RegisterResult>() {
					@Override
					public void onSuccess(String url, String msg,
										  RegisterResult data) {
						isProcessing=false;
						hideProgressDialog();
						ToastAlert.showMsg("修改成功");
						// Stores the hash of the new password so the cached credential matches the
						// server after the change; writeToCache persists it before the screen
						// closes.
						mySelfInfo.setAccess_pwd( MD5Util.md5(userPassword).toUpperCase());
						mySelfInfo.writeToCache();
						finish();
					}

					@Override
					public void onFailure(String url, int errorno, String strMsg) {
						isProcessing=false;
						hideProgressDialog();
						ToastAlert.showMsg("" + strMsg);
					}
				}).doPost();
	}


	@Override
	public void onClick(View v) {
		// Read before the switch; only the submit branch uses it.
		String pwdOld=et_user_pwd_old.getText().toString().trim();
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			finish();
			break;
		case R.id.account_login:
			if(isProcessing){
				return;
			}
			String  pwdNew=et_user_pwd_new.getText().toString().trim();
			String  pwdNewConfirm=et_user_pwd_new_confirm.getText().toString().trim();
			// Checks run in order and stop at the first failure. Matching is on trimmed text, and
			// no length check is made here beyond what the watchers apply to the button.
			if(StringUtils.isEmpty(pwdOld)){
				ToastAlert.showMsg("请输入原密码");
				return;
			}
			if(StringUtils.isEmpty(pwdNew)){
				ToastAlert.showMsg("请输入新密码");
				return;
			}
			if(StringUtils.isEmpty(pwdNewConfirm)){
				ToastAlert.showMsg("请确认新密码");
				return;
			}
			if(!pwdNewConfirm.equals(pwdNew)){
				ToastAlert.showMsg("两次新密码输入不一致");
				return;
			}
			//提交修改
			updatePwd(pwdOld,pwdNew);
			break;
		}
	}
}
