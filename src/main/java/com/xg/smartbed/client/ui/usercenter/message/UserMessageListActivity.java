/*
 * Lists the activity messages that UserMessageActivity passes in. initData parses the "data" extra
 * back into a UserMessageResult, and initView then fills an adapter with its activity list.
 * initData must run first, because initView reads the parsed result. onClick handles no view ids.
 */
package com.xg.smartbed.client.ui.usercenter.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.user.UserMessageActivityAdapter;
import com.xg.smartbed.client.bean.user.UserMessageResult;

import java.util.ArrayList;

/**
 * 消息中心
 * 
 */
public class UserMessageListActivity extends BaseActivity {
	final String TAG = getClass().getSimpleName();

	ListView message_list;

	UserMessageActivityAdapter adapter;

	UserMessageResult userMessageResult;

	RelativeLayout rl_activity;
	TextView text_activity_title;
	TextView text_activity_content;
	TextView text_activity_time;

	MySelfInfo mySelfInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		initData();
		initView();
	}

	void initData() {
		mySelfInfo = MySelfInfo.getInstance();
		mySelfInfo.getCache();

		String string = getIntent().getStringExtra("data");
		// The extra holds the JSON written by UserMessageActivity.onClick from its last query
		// result.
		userMessageResult = JsonHelper.getData(string, UserMessageResult.class);
	}

	private void initView() {
		initTitle();
		titleHelper.setLeftButtonText("活动");
		titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_L_RBUTTON);

		rl_activity = findViewById(R.id.rl_activity);
		text_activity_title = findViewById(R.id.text_activity_title);
		text_activity_content = findViewById(R.id.text_activity_content);
		text_activity_time = findViewById(R.id.text_activity_time);

		message_list = findViewById(R.id.message_list);
		adapter = new UserMessageActivityAdapter(this, new ArrayList());
		message_list.setAdapter(adapter);

		// The parsed result and its data must be non-null here, or this line fails.
		adapter.setItems(userMessageResult.getData().getMessageActivityBOs());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
