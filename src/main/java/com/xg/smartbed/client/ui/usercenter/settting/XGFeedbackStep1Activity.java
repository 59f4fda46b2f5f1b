/*
 * Shows the first step of feedback, a list of feedback categories. initView builds the list and
 * then requests the categories once with a fixed root id. A successful response with data appends
 * the category list to the adapter. A failure is only logged and the list stays empty. onResume
 * and onDestroy only call the superclass.
 */
package com.xg.smartbed.client.ui.usercenter.settting;

import android.os.Bundle;
import android.widget.ListView;

import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.log.LogUtil;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.user.FeedbackFirstClassAdapter;
import com.xg.smartbed.client.bean.user.FeedbackClassData;
import com.xg.smartbed.client.bean.user.FeedbackClassResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 意见反馈，选择哪个问题
 * 
 */
public class XGFeedbackStep1Activity extends BaseActivity {
	ListView listView;
	FeedbackFirstClassAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_listview_withheader);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		initTitle();
		titleHelper.setLeftButtonText("意见反馈");

		listView = findViewById(R.id.listView);

		adapter = new FeedbackFirstClassAdapter(this, new ArrayList());
		listView.setAdapter(adapter);

		getFeedbackClass();
	}

	/** 获取类别 */
	void getFeedbackClass() {
		final HashMap<String, String> params = new HashMap<>();
		// The root id sent is always "0"; no other value is used here.
		params.put("rootid", "0");

		VolleyService.newInstance("https://www.smartbed-service.example/service/appManage/queryFeedbackType")//
				.setTypeClass(FeedbackClassResult.class)//
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				})//
				.setResponse(new IResponse<FeedbackClassResult>() {
					@Override
					public void onSuccess(String url, String message, FeedbackClassResult data) {
						// A null result or null data adds nothing and leaves the list as it is.
						if (data != null && data.getData() != null) {
							handleResult(data.getData());
						}
					}

					@Override
					public void onFailure(String url, int code, String message) {
						// No message is shown to the user; the code and message only go to the
						// debug log.
						LogUtil.d("", code + message);
					}
				})//
				.doGet();
	}

	void handleResult(FeedbackClassData data) {
		// addItems appends rather than replaces, which works because getFeedbackClass runs only
		// once, from initView.
		adapter.addItems(data.getFeedbackTypeList());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
