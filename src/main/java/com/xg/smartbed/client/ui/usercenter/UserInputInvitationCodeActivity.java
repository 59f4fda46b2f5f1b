/*
 * Lets the user bind an invitation code. On start it reads the MySelfInfo cache, and if an
 * invitation code is already stored, it shows only the notice text and hides the input row.
 * Submitting posts the trimmed code with the app code. isProcessing and a progress dialog cover
 * the request; success closes the screen, and failure shows the server message so the user can
 * retry.
 */
package com.xg.smartbed.client.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.bbs.BBSPostDetailResult;

import java.util.HashMap;

public class UserInputInvitationCodeActivity extends BaseActivity {

	EditText et_invitation_code;
	Button account_confirm;
	boolean isProcessing = false;
	MySelfInfo mySelfInfo;
	UserInfoDAO userInfoDAO;

	LinearLayout ll_invatation_code;
	TextView text_invitation_code_has;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_user_input_invitation_code);
		initData();
		initView();
	}

	/**
	 * getCache runs here, before initView reads getInvitationCode and bindInvatationCode reads
	 * getAppCode.
	 */
	void initData() {
		mySelfInfo = MySelfInfo.getInstance();
		mySelfInfo.getCache();
	}

	private void initView() {
		initTitle();
		titleHelper.setLeftButtonText(getString(R.string.user_input_invitation_code));

		account_confirm = (Button) findViewById(R.id.account_confirm);
		account_confirm.setOnClickListener(this);
		et_invitation_code = (EditText) findViewById(R.id.et_invitation_code);
		ll_invatation_code = (LinearLayout) findViewById(R.id.ll_invatation_code);
		text_invitation_code_has = (TextView) findViewById(R.id.text_invitation_code_has);

		// Exactly one of the notice text and the input row is visible, depending on whether a code
		// is already stored.
		if (StringUtils.isNotEmpty(mySelfInfo.getInvitationCode())) {
			text_invitation_code_has.setVisibility(View.VISIBLE);
			ll_invatation_code.setVisibility(View.GONE);
		} else {
			text_invitation_code_has.setVisibility(View.GONE);
			ll_invatation_code.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * isProcessing is set together with the dialog before the post, and both callbacks clear it,
	 * so it is true only while a request is in flight.
	 */
	void bindInvatationCode(final String invatationCode){
		final HashMap<String,String> params = new HashMap<>();
		params.put("invitationCode",invatationCode);
		params.put("appCode",mySelfInfo.getAppCode());
		isProcessing = true;
		showProgressDialog("处理中...");
		VolleyService.newInstance("https://api.bedcare.example/portal/user/addSysUserRelationByInvitationCode")
			.setTypeClass(BBSPostDetailResult.class).setRequest(new IRequest() {

			@Override
			public HashMap<String, String> getParams(String requestTag) {
				return params;
			}
		}).setResponse(new IResponse<BBSPostDetailResult>() {

			@Override
			public void onSuccess(String requestTag, String msg, BBSPostDetailResult posts) {
				hideProgressDialog();
				isProcessing = false;
				ToastAlert.showMsg("绑定成功");
				UserInputInvitationCodeActivity.this.finish();
			}

			@Override
			public void onFailure(String requestTag, int errorNo, String errorMsg) {
				hideProgressDialog();
				isProcessing = false;
				ToastAlert.showMsg("" + errorMsg);
			}
		}).doPost();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_confirm:
			// Drops taps while a bind request is pending; an empty or all-space code only shows a
			// toast and sends nothing.
			if (isProcessing) {
				return;
			}
			final String invatationCode = et_invitation_code.getText().toString().trim();
			if (StringUtils.isNotEmpty(invatationCode)) {
				bindInvatationCode(invatationCode);
			} else {
				ToastAlert.showMsg("请输入邀请码");
				return;
			}
			break;

		default:
			break;
		}
	}

}
