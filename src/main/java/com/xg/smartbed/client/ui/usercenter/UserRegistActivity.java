/*
 * Drives phone-number registration: the user fills in the form, picks a role from a popup list,
 * requests an SMS code and submits. A successful code request starts a one-second Timer whose
 * ticks are posted through handler, so a 60-second countdown runs on the code button on the UI
 * thread. A successful register call goes straight on to log in with the same account and plain
 * password. The login result replaces the local user table, updates the MySelfInfo cache,
 * broadcasts a push refresh and opens MainActivity. isProcessing is shared by the code request and
 * the register request, so neither button starts a request while the other's is in flight.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.bean.MemberView;
import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.AppTools;
import com.base.common.util.MD5Util;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.UserStatusListAdapter;
import com.xg.smartbed.client.bean.user.RegisterData;
import com.xg.smartbed.client.bean.user.RegisterResult;
import com.xg.smartbed.client.bean.user.SysUser;
import com.xg.smartbed.client.bean.user.UserStatusItem;
import com.xg.smartbed.client.ui.MainActivity;
import com.xg.smartbed.client.ui.assistant.CommonWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 用户注册界面  */
public class UserRegistActivity extends BaseActivity {
	
	RelativeLayout	header;
	
	EditText  et_user_name; // 手机号
	EditText  et_validcode; // 验证码
	EditText  et_user_pwd;
	EditText  et_user_pwd_confirm;
	EditText  et_invite_code;
	Button		account_register;
	TextView    text_login; // 登录

	TextView   text_get_validcode; //获取验证码

	TextView   text_id_type; // 注册身份
	
	/**
	 * Built lazily on the first tap of text_id_type and reused after that, so the role list is
	 * inflated only once per activity.
	 */
	PopupWindow      popup;
	 //子view 
	View menuStatus;
	/**
	 * Role choices in display order; a row's position in the list view is used directly as the
	 * index into this list.
	 */
	List<UserStatusItem> userStatusItemList;
	UserStatusListAdapter adapter;

	ListView listView;

	UserInfoDAO userInfoDAO;
	SharedPreferencesUtil sharedPreferencesUtil;
	MySelfInfo mySelfInfo;
	/**
	 * Set before the register and code requests and cleared in both callbacks; onClick checks it
	 * to drop repeat taps. The login step does not touch it.
	 */
	boolean isProcessing = false;
	TextView text_xieyi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register);
		initData();
		initView();
	}
	
	void initData(){
		userInfoDAO=new UserInfoDAO(this);
		sharedPreferencesUtil = SharedPreferencesUtil.getInstance(UserRegistActivity.this);
		mySelfInfo=MySelfInfo.getInstance();
	}
	
	private void initView(){
		initTitle();
		text_xieyi=(TextView)findViewById(R.id.text_xieyi);
		text_xieyi.setOnClickListener(this);
		titleHelper.setLeftButtonText(getString(R.string.user_register));
		titleHelper.setLeftButtonTextColor(getResources().getColor(R.color.gray_63));
		titleHelper.setLeftButton(R.drawable.xg_login_return);
		header = (RelativeLayout) findViewById(R.id.header);
		header.setBackgroundColor(getResources().getColor(R.color.transparent_white));
		text_login=(TextView) findViewById(R.id.text_login);
		text_login.setOnClickListener(this);
		text_get_validcode = (TextView) findViewById(R.id.text_get_validcode);
		text_get_validcode.setOnClickListener(this);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_validcode = (EditText) findViewById(R.id.et_validcode);
		et_user_pwd=(EditText) findViewById(R.id.et_user_pwd);
		
		et_user_pwd_confirm=(EditText) findViewById(R.id.et_user_pwd_confirm);
		et_invite_code=(EditText) findViewById(R.id.et_invite_code);
		account_register = (Button) findViewById(R.id.account_register);
		account_register.setOnClickListener(this);
		text_id_type=(TextView) findViewById(R.id.text_id_type);
		text_id_type.setOnClickListener(this);
	}

	/** 开始验证码倒计时 */
	void startRefresh() {
		// Cancels any earlier countdown task so two tasks never post ticks at the same time.
		// timeCounter is not reset here; it carries on from its current value.
		if (mTimerTask != null){
			mTimerTask.cancel();
		}

		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(1));
			}
		};
		try {
			// The first tick fires at once (delay 0), then one fires every 1000 ms.
			mTimer.schedule(mTimerTask, 0, 1000);
		} catch (IllegalStateException e) {
			// timer already cancelled because the activity was destroyed
		}
	}

	
	/**
	 * Sends the registration form, then chains into login on success. The password is MD5-hashed
	 * and upper-cased before sending, and login hashes it the same way, so the plain text is
	 * passed along rather than the hash.
	 */
	void register(final String  account,final String userPassword ,final String mobileNumberCode,final String identity,final String invitationCode){
		final HashMap<String, String> params=new HashMap<String, String>();
		params.put("account", account);
		params.put("userPassword",MD5Util.md5(userPassword).toUpperCase());
		params.put("mobileNumberCode",mobileNumberCode);
		params.put("identity", identity);
		// The invite code is optional: the key is left out entirely when it is empty, not sent as
		// an empty value.
		if(StringUtils.isNotEmpty(invitationCode)){
			params.put("invitationCode",invitationCode);
		}
		isProcessing=true;
		showProgressDialog("注册中...");
		VolleyService
				.newInstance("https://api.bedapp.example/service/user/register")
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
						ToastAlert.showMsg("注册成功");
						// Passes the raw password; login repeats the MD5 step, so both requests
						// send the same hash.
						login(account,userPassword);
					}

					@Override
					public void onFailure(String url, int errorno, String strMsg) {
						isProcessing=false;
						hideProgressDialog();
						ToastAlert.showMsg("" + strMsg);
					}
				}).doPost();
	}

	/**
	 * Uses the same endpoint response type as register (RegisterResult) and hands its data to
	 * handleLoginResult. Errors only show a toast and leave the user on this screen.
	 */
	void login(final String  userName,final String password){
		final HashMap<String, String> params=new HashMap<String, String>();
		params.put("account", userName);
		params.put("userPassword",MD5Util.md5(password).toUpperCase());
		VolleyService
				.newInstance("https://api.bedapp.example/service/user/login")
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
						hideProgressDialog();
						handleLoginResult(data.getData());
					}

					@Override
					public void onFailure(String url, int errorno, String strMsg) {
						ToastAlert.showMsg("" + strMsg);
						hideProgressDialog();
					}
				}).doPost();
	}

	/**
	 * Stores the logged-in user and leaves for MainActivity; it runs only from the login success
	 * callback.
	 */
	void handleLoginResult(RegisterData result){
		// Clears every stored user first, so after a successful save the new account is the only
		// row.
		userInfoDAO.deleteAll();
		SysUser sysUser=result.getSysUser();
		MemberView userInfo=new MemberView();
		userInfo.setUserId(""+sysUser.getSysUserid());
		// The mobile number comes from the input field, not from the server reply, so the field
		// must not be cleared before this runs.
		userInfo.setMobile(et_user_name.getText().toString().trim());
		userInfo.setImAccount(sysUser.getImAccount());
		userInfo.setImPassword(sysUser.getImPassword());
		userInfo.setAppCode(sysUser.getAppCode());
		userInfo.setLoginTime(sysUser.getLastLoginTime());
		userInfo.setNickname(sysUser.getNickname());
		userInfo.setProfile(sysUser.getHeadPortrait());
		// A save result above 0 counts as success. Otherwise the toast is shown and the activity
		// stays open with the cache unchanged.
		if(userInfoDAO.save(userInfo)>0){
			// Re-derives the hash from the password field with the same trim and MD5-upper-case
			// steps used for the request, so the cached value matches what was sent.
			String pwd=MD5Util.md5(et_user_pwd.getText().toString().trim()).toUpperCase();
				mySelfInfo.setAccess_pwd(pwd);
				mySelfInfo.setUserId(et_user_name.getText().toString().trim());
				mySelfInfo.setSysUserid(""+sysUser.getSysUserid());
				mySelfInfo.setAppCode(sysUser.getAppCode());
				mySelfInfo.setInvitationCode(sysUser.getInvitationCode());
				mySelfInfo.writeToCache();
			//增加推送 CID刷新
			sendBroadcast(new Intent("ACTION_UPLOAD_PUSH_CID"));
			Intent  intent=new Intent(this,MainActivity.class);
			startActivity(intent);
			finish();
		}else {
			Toast.makeText(this,"数据存储失败",Toast.LENGTH_SHORT).show();
		}
	}

	
	
	/**
	 * Asks the server to send an SMS code; only a success starts the countdown, so a failed
	 * request leaves the button enabled for a retry.
	 */
	void getValidCode(final String  mobileNumber){
		final HashMap<String, String> params=new HashMap<String, String>();
		params.put("mobileNumber", mobileNumber);
		isProcessing = true;
		VolleyService
				.newInstance("https://api.bedapp.example/service/user/genVericode")
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse<Object>() {
					@Override
					public void onSuccess(String url, String msg,
							Object data) {
						isProcessing=false;
						ToastAlert.showMsg("验证码已发送");
						startRefresh();
					}

					@Override
					public void onFailure(String url, int errorno, String strMsg) {
						isProcessing = false;
						ToastAlert.showMsg("" + strMsg);
					}
				}).doPost();
	}
	
	@Override
	public void onClick(View v) {
		// Read before the switch because both the register and get-code branches validate it
		// first.
		String mobileNumber=et_user_name.getText().toString().trim();
		switch (v.getId()) {
		case R.id.topBackButtonLayout:
			finish();
			break;
		case R.id.account_register:
			// Ignored while a code or register request is pending. The checks below run in order
			// and stop at the first failure.
			if(isProcessing){
				return;
			}
			String pwd=et_user_pwd.getText().toString().trim();
			String rePwd=et_user_pwd_confirm.getText().toString().trim();
			String identityCode=et_validcode.getText().toString().trim();
			String inviteCode=et_invite_code.getText().toString().trim();
			if(StringUtils.isEmpty(mobileNumber)||!AppTools.isMobileNO(mobileNumber)){
				ToastAlert.showMsg("请输入手机号");
				return;
			}
			if(StringUtils.isEmpty(identityCode)){
				ToastAlert.showMsg("请输入验证码");
				return;
			}
			if(StringUtils.isEmpty(pwd)){
				ToastAlert.showMsg("请输入密码");
				return;
			}
			// Checks the trimmed length, so for example "12345" (5) and a 17-character entry are
			// both rejected, and 6 to 16 pass.
			if(pwd.length()>16||pwd.length()<6){
				ToastAlert.showMsg("密码长度为6-16位");
				return;
			}
			if(StringUtils.isEmpty(rePwd)){
				ToastAlert.showMsg("请确认密码");
				return;
			}
			if(!rePwd.equals(pwd)){
				ToastAlert.showMsg("两次密码输入不一致");
				return;
			}
			if(StringUtils.isEmpty(text_id_type.getText().toString())){
				ToastAlert.showMsg("请选择身份");
				return;
			}
			// The tag holds the chosen item's statusId, set in the popup's item listener; picking
			// "爸爸" gives tag 2, sent as "2".
			String identity=text_id_type.getTag()+"";
			 register(mobileNumber,pwd,identityCode,identity,inviteCode);
			break;
		case R.id.text_get_validcode:
			if(StringUtils.isEmpty(mobileNumber)||!AppTools.isMobileNO(mobileNumber)){
				ToastAlert.showMsg("请输入手机号");
				return;
			}
			//获取验证码
			if(!isProcessing){
				getValidCode(mobileNumber);
			}
			break;
		case R.id.text_id_type:
			// First tap builds the seven roles with ids 1 to 7, the adapter and the window; later
			// taps only show the existing window again.
			if(popup==null){
				userStatusItemList=new ArrayList<UserStatusItem>();
				menuStatus = LayoutInflater.from(UserRegistActivity.this).inflate(R.layout.fragment_listview, null);
				listView = (ListView) menuStatus.findViewById(R.id.listView);
				UserStatusItem userStatusItem=new UserStatusItem();
				userStatusItem.setStatusId(1);
				userStatusItem.setName("妈妈");
				userStatusItemList.add(userStatusItem);
				UserStatusItem userStatusItem1=new UserStatusItem();
				userStatusItem1.setStatusId(2);
				userStatusItem1.setName("爸爸");
				userStatusItemList.add(userStatusItem1);
				UserStatusItem userStatusItem2=new UserStatusItem();
				userStatusItem2.setStatusId(3);
				userStatusItem2.setName("爷爷");
				userStatusItemList.add(userStatusItem2);
				UserStatusItem userStatusItem3=new UserStatusItem();
				userStatusItem3.setStatusId(4);
				userStatusItem3.setName("奶奶");
				userStatusItemList.add(userStatusItem3);
				UserStatusItem userStatusItem4=new UserStatusItem();
				userStatusItem4.setStatusId(5);
				userStatusItem4.setName("帅哥");
				userStatusItemList.add(userStatusItem4);
				UserStatusItem userStatusItem5=new UserStatusItem();
				userStatusItem5.setStatusId(6);
				userStatusItem5.setName("美女");
				userStatusItemList.add(userStatusItem5);
				UserStatusItem userStatusItem6=new UserStatusItem();
				userStatusItem6.setStatusId(7);
				userStatusItem6.setName("保姆");
				userStatusItemList.add(userStatusItem6);
				adapter = new UserStatusListAdapter(UserRegistActivity.this, userStatusItemList);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						text_id_type.setText(userStatusItemList.get(i).getName());
						// The text is used only for the "chosen" check in the register branch; the
						// id stored in the tag is what is sent.
						text_id_type.setTag(userStatusItemList.get(i).getStatusId());
						popup.dismiss();
					}
				});
				popup = new PopupWindow(menuStatus, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popup.setContentView(menuStatus);
				popup.setFocusable(true);
				popup.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER,0,0);
			}else{
				popup.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER,0,0);
			}
			break;
		case R.id.text_login:
			//登录
			Intent intent =new Intent(this, UserLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.text_xieyi:
			Intent loginURL =new Intent(UserRegistActivity.this, CommonWebViewActivity.class);
			loginURL.putExtra("loadingUrl", getString(R.string.product_xieyi));
			startActivity(loginURL);
			break;
		}
	}
	
	
	@Override
	public void onDestroy() {
		// Stops all countdown ticks; after this, schedule throws IllegalStateException, which
		// startRefresh catches.
		mTimer.cancel();
		// Drops ticks already queued so handleMessage does not touch the views after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**倒计时显示 */
	private final Timer mTimer = new Timer(true);
	/**
	 * The task currently scheduled on mTimer; handleMessage cancels it when the count reaches
	 * zero.
	 */
	private TimerTask mTimerTask = null;
	/**
	 * Seconds still to show. Each tick shows it and then decrements it; at 0 it is reset to 60 for
	 * the next request.
	 */
	int timeCounter = 60;
	/** 倒计时显示 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled, the value the timer task posts.
			if (msg.what == 1) {
				// With a start of 60, ticks show 60s down to 1s over about a minute, and the 61st
				// tick lands here, re-enables the button and stops the task.
				if (timeCounter == 0) {
					text_get_validcode.setText("再次获取");
					text_get_validcode.setEnabled(true);
					mTimerTask.cancel();
					timeCounter = 60;
				} else {
					text_get_validcode.setText(timeCounter + "s");
					text_get_validcode.setEnabled(false);
					timeCounter--;
				}
			}
		}
	};
	
	
}
