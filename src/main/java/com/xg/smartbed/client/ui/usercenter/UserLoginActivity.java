/*
 * Signs a user in with an 11-character phone number and a password, then stores the returned
 * account locally. Text watchers on both fields enable or disable the login button, and the
 * password field strips spaces as they are typed. A login tap checks the fields, then login posts
 * the account with the upper-case MD5 of the password, and isProcessing blocks further taps until
 * a response arrives. On success handleLoginResult replaces the stored users with one record built
 * from the reply, writes the singleton cache, broadcasts a push-id refresh and closes the screen.
 * Two other links open registration or password recovery.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.base.common.util.MD5Util;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.eye.Eyes;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.RegisterData;
import com.xg.smartbed.client.bean.user.RegisterResult;
import com.xg.smartbed.client.bean.user.SysUser;

import java.util.HashMap;

public class UserLoginActivity extends BaseActivity {

    MySelfInfo  mySelfInfo;
    RelativeLayout header;
    TextView  text_regist,text_fetch,text_wechat,text_phone;
    EditText  et_user_name,et_user_pwd;
    Button    account_login;
    /**
     * Local store of user records, cleared by handleLoginResult before each save.
     */
    UserInfoDAO userInfoDAO;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        Eyes.translucentStatusBar(this,false);
        this.initData();
        this.initView();
    }

    void initData(){
        userInfoDAO  = new UserInfoDAO(this);
        //账户信息
        mySelfInfo = MySelfInfo.getInstance();
        // Loaded here so initView can prefill the last signed-in phone number.
        mySelfInfo.getCache();
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText(getString(R.string.user_login));
        titleHelper.setLeftButtonTextColor(getResources().getColor(R.color.gray_63));
        titleHelper.setLeftButton(R.drawable.xg_login_return);
        header = (RelativeLayout)findViewById(R.id.header);
        header.setBackgroundColor(getResources().getColor(R.color.transparent_white));

        text_phone = (TextView)findViewById(R.id.text_phone);
        text_phone.setOnClickListener(this);

        text_regist = (TextView)findViewById(R.id.text_regist);
        text_regist.setOnClickListener(this);

        text_fetch = (TextView)findViewById(R.id.text_fetch);
        text_fetch.setOnClickListener(this);

        text_wechat = (TextView)findViewById(R.id.text_wechat);
        text_wechat.setOnClickListener(this);

        account_login = (Button) findViewById(R.id.account_login);
        account_login.setOnClickListener(this);

        et_user_name = (EditText)findViewById(R.id.et_user_name);
        et_user_pwd  = (EditText)findViewById(R.id.et_user_pwd);

        if(StringUtils.isNotEmpty(mySelfInfo.getUserId())) {
            et_user_name.setText(mySelfInfo.getUserId());

            // Puts the cursor after the prefilled text, e.g. at position 11 for an 11-digit
            // number.
            et_user_name.setSelection(mySelfInfo.getUserId().length());
        }

        et_user_pwd.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Removes every space by splitting on " " and joining the pieces: "ab c" gives
                // "ab" and "c", so "abc". setText fires this watcher again, but the new text has
                // no space, so it stops there; setSelection(start) puts the cursor where the edit
                // began.
                if ((s.toString()).contains(" ")) {
                    String[] tempArray = s.toString().split(" ");

                    String newStr = "";
                    for (int i = 0; i < tempArray.length; i++) {
                        newStr += tempArray[i];
                    }
                    et_user_pwd.setText(newStr);
                    et_user_pwd.setSelection(start);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button only for a password of at least six characters and a name of
                // exactly 11 characters; with an 11-digit name, "12345" leaves it disabled and
                // "123456" enables it.
                if(StringUtils.isNotEmpty(et_user_pwd.getText().toString()) && et_user_pwd.getText().toString().length()>5
                        && et_user_name.getText().toString().length()==11){
                    account_login.setEnabled(true);
                }else{
                    account_login.setEnabled(false);
                }
            }
        });

        et_user_name.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Checks the name length, but for the password only that it is non-empty; the
                // six-character rule exists only in the password watcher.
                if(StringUtils.isNotEmpty(et_user_name.getText().toString()) && et_user_name.getText().toString().length()==11
                        && StringUtils.isNotEmpty(et_user_pwd.getText().toString())){
                    account_login.setEnabled(true);
                }else{
                    account_login.setEnabled(false);
                }
            }
        });
    }

    /**
     * True while a request is in flight; both response callbacks reset it, and onClick ignores
     * login taps while it is set.
     */
    boolean isProcessing = false;

    void login(String userName, String password) {
        isProcessing = true;

        //开始请求服务器
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", userName);
        // Only the hash is sent: the result of MD5Util.md5 on the password, upper-cased.
        params.put("userPassword", MD5Util.md5(password).toUpperCase());

        showProgressDialog("登录中...");

        // Posts the form fields; success passes the parsed RegisterResult on, and failure toasts
        // the server message.
        VolleyService.newInstance("https://www.vendor.example/app_trial/user/login")//
                .setTypeClass(RegisterResult.class)//
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String resource) {
                        return params;
                    }
                })//
                .setResponse(new IResponse<RegisterResult>() {
                    @Override
                    public void onSuccess(final String resource, final String message, final RegisterResult request) {
                        // The flag is cleared and the dialog hidden before handling, since
                        // handleLoginResult may close the activity.
                        isProcessing = false;
                        hideProgressDialog();
                        handleLoginResult(request.getData());
                    }
                    @Override
                    public void onFailure(final String resource, final int errorCode, String errorMessage) {
                        isProcessing = false;
                        ToastAlert.showMsg(""+errorMessage);
                        hideProgressDialog();
                    }
                })//
                .doPost();
    }

    void handleLoginResult(RegisterData data) {
        // All stored user rows are dropped before the single new one is saved.
        userInfoDAO.deleteAll();
        SysUser sysUser = data.getSysUser();
        MemberView memberView = new MemberView();
        memberView.setUserId(""+sysUser.getSysUserid());
        // The mobile comes from the typed field, not from the server reply.
        memberView.setMobile(et_user_name.getText().toString().trim());
        memberView.setImAccount(sysUser.getImAccount());
        memberView.setImPassword(sysUser.getImPassword());
        memberView.setAppCode(sysUser.getAppCode());
        memberView.setLoginTime(sysUser.getLastLoginTime());
        memberView.setNickname(sysUser.getNickname());
        memberView.setProfile(sysUser.getHeadPortrait());
        // The singleton is updated and cached only when save returns a positive value; otherwise
        // the screen stays open with an error toast.
        if (userInfoDAO.save(memberView) > 0) {
            // Hash is computed the same way as in login, from the trimmed field, so the cached
            // access_pwd matches what was sent.
            String access_pwd = MD5Util.md5(et_user_pwd.getText().toString().trim()).toUpperCase();
            // userId holds the phone number, which initView uses to prefill the name field next
            // time.
            mySelfInfo.setUserId(et_user_name.getText().toString().trim());
            mySelfInfo.setSysUserid("" + sysUser.getSysUserid());
            mySelfInfo.setAccess_pwd(access_pwd);
            mySelfInfo.setAppCode(sysUser.getAppCode());

            //邀请码
            mySelfInfo.setInvitationCode(sysUser.getInvitationCode());
            mySelfInfo.writeToCache();

            //增加推送 CID刷新
            sendBroadcast(new Intent("ACTION_UPLOAD_PUSH_CID"));

            // Closes the login screen once the account is stored.
            UserLoginActivity.this.finish();
        }else{
            Toast.makeText(UserLoginActivity.this,"数据存储失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topBackButtonLayout:
                finish();
                break;
            case R.id.account_login://账户登录
                // Ignores taps while a request is still pending, so no duplicate login is sent.
                if (isProcessing) {
                    return;
                }

                String userName = et_user_name.getText().toString().trim();
                String userPwd = et_user_pwd.getText().toString().trim();

                // Both values are trimmed first, so a field holding only spaces counts as empty.
                if (StringUtils.isEmpty(userName)) {
                    ToastAlert.showMsg("请输入手机号");
                    return;
                }
                if (StringUtils.isEmpty(userPwd)) {
                    ToastAlert.showMsg("请输入密码");
                    return;
                }

                login(userName,userPwd);
                break;
            case R.id.text_regist:
                startActivity(new Intent(UserLoginActivity.this, UserRegistActivity.class));
                break;
            case R.id.text_fetch:
                startActivity(new Intent(UserLoginActivity.this, UserForgetPasswordActivity.class));
                break;
            // These two views are registered as click targets but their cases do nothing.
            case R.id.text_wechat:
                break;
            case R.id.text_phone:
                break;
        }
    }
}
