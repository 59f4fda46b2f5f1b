/*
 * Shows a message center that fetches notifications page by page, plus the newest activity
 * message, from a query service. Notifications go into a pull-to-refresh list with a load-more
 * footer. onCreate loads cached user info, builds the views, then requests page 1. Pulling down
 * resets to page 1, and stopping a scroll at the list bottom requests the next page. The shared
 * flags pageNo, isLoading and canRequest gate every request. Tapping the activity banner opens
 * UserMessageListActivity with the whole result as JSON.
 */
package com.xg.smartbed.client.ui.usercenter.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.base.common.ui.common.pulltorefresh.PullToRefreshBase;
import com.base.common.ui.common.pulltorefresh.PullToRefreshListView;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.user.UserMessageAdapter;
import com.xg.smartbed.client.bean.user.UserMessageAct;
import com.xg.smartbed.client.bean.user.UserMessageNotification;
import com.xg.smartbed.client.bean.user.UserMessageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息中心
 * 
 */
public class UserMessageActivity extends BaseActivity implements AbsListView.OnScrollListener {
	final String TAG = getClass().getSimpleName();

	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	View footer;
	UserMessageAdapter adapter;

	UserMessageResult userMessageResult;
	List<UserMessageAct> userMessageActs;
	UserMessageAct userMessageAct;
	
	/**
	 * Next page to request; it starts at 1 and only advances in handleNotification after a page
	 * comes back full.
	 */
	int pageNo = 1;
	int pageSize = 10;
	/**
	 * Set before each request and cleared by onRefreshComplete in both callbacks, so a refresh or
	 * scroll load cannot overlap a running one.
	 */
	boolean isLoading = false;
	/**
	 * Turns false once a page is short or empty and back to true only on pull-to-refresh, which
	 * stops further scroll loads at the end of the data.
	 */
	boolean canRequest = true;
	/** 是否分页 */
	boolean is_divide = false;
	/** listView的最后一个可视的item */
	int visibleLastIndex;

	RelativeLayout rl_activity;
	TextView text_activity_title;
	TextView text_activity_content;
	TextView text_activity_time;

	MySelfInfo mySelfInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message_center);
		initData();
		initView();
		getMessageList();
	}

	void initData() {
		mySelfInfo = MySelfInfo.getInstance();
		mySelfInfo.getCache();
	}

	private void initView() {
		initTitle();
		titleHelper.setLeftButtonText("消息中心");
		titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_L_RBUTTON);

		rl_activity = findViewById(R.id.rl_activity);
		text_activity_title = findViewById(R.id.text_activity_title);
		text_activity_content = findViewById(R.id.text_activity_content);
		text_activity_time = findViewById(R.id.text_activity_time);

		pullToRefreshListView = findViewById(R.id.listview);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setOnScrollListener(this);
		adapter = new UserMessageAdapter(this, new ArrayList());
		pullToRefreshListView.setAdapter(adapter);
		footer = getLayoutInflater().inflate(R.layout.layout_list_load_more, null);
		footer.setOnClickListener(null);
		footer.setVisibility(View.GONE);
		listView.addFooterView(footer);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull during a running load is ignored, so pageNo is not reset under an
				// in-flight request.
				if (!isLoading) {
					pageNo = 1;
					canRequest = true;
					getMessageList();
				}
			}
		});
	}

	/**
	 * 获取列表
	 */
	void getMessageList() {
		// The footer spinner appears only for follow-up pages; page 1 uses the pull-to-refresh
		// indicator.
		if (pageNo > 1)
			showFoot();
		isLoading = true;

		final HashMap<String, String> params = new HashMap<>();
		params.put("appCode", mySelfInfo.getAppCode());
		params.put("pageNo", "" + pageNo);

		VolleyService.newInstance("https://www.smartbed-service.example/service/messageUser/query")//
				.setTypeClass(UserMessageResult.class)//
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				})//
				.setResponse(new IResponse<UserMessageResult>() {
					@Override
					public void onSuccess(String url, String message, UserMessageResult data) {
						// Runs first so the loading state clears even when the response carries no
						// data; a null result leaves canRequest unchanged.
						onRefreshComplete();
						userMessageResult = data;

						if (data != null && data.getData() != null) {
							userMessageActs = data.getData().getMessageActivityBOs();
							if (userMessageActs != null && userMessageActs.size() > 0) {
								// Only the first activity fills the banner; the full list reaches
								// the next screen through onClick.
								handleAct(userMessageActs.get(0));
							}
							List<UserMessageNotification> notificationNotificationList = data.getData().getMessageNotificationBOs();
							if (notificationNotificationList != null && notificationNotificationList.size() > 0) {
								handleNotification(data.getData().getMessageNotificationBOs());
							}else {
								// A response with no notifications at all marks the end of the
								// data and shows the "no more" footer.
								canRequest = false;
								refreshFootView();
							}
						}
					}

					@Override
					public void onFailure(String url, int code, String message) {
						onRefreshComplete();
						ToastAlert.showMsg(message);
					}
				})//
				.doGet();
	}

	void handleAct(UserMessageAct userMessageAct) {
		this.userMessageAct = userMessageAct;
		text_activity_title.setText(userMessageAct.getTitle());
		text_activity_content.setText(userMessageAct.getBriefIntroduction());
		text_activity_time.setText(userMessageAct.getMessagePushTime());
		// The banner is only clickable after an activity has arrived; onClick handles it.
		rl_activity.setOnClickListener(this);
	}

	void handleNotification(List<UserMessageNotification> notificationList) {
		// Page 1 replaces the rows, which suits a refresh; later pages append to them.
		if (pageNo == 1)
			adapter.setItems(notificationList);
		else
			adapter.addItems(notificationList);

		// pageSize is not sent in the request, so this only detects the end if the server returns
		// pages of 10. With 7 items paging stops; with 10 items pageNo moves to 2 for the next
		// scroll load.
		if (notificationList.size() < pageSize) {
			canRequest = false;
			refreshFootView();
		} else {
			pageNo++;
		}
	}

	private void onRefreshComplete() {
		isLoading = false;
		pullToRefreshListView.onRefreshComplete();
	}

	/** 滑到底部的footerView */
	private void refreshFootView() {
		if (footer != null) {
			footer.findViewById(R.id.loadMore_progressBar).setVisibility(View.GONE);
			((TextView) footer.findViewById(R.id.loadMoreText)).setText(getString(R.string.data_no_more));
			footer.setVisibility(View.VISIBLE);
		}
	}

	/** 滑到底部的footerView */
	private void showFoot() {
		if (footer != null) {
			footer.findViewById(R.id.loadMore_progressBar).setVisibility(View.VISIBLE);
			((TextView) footer.findViewById(R.id.loadMoreText)).setText(getString(R.string.loading));
			footer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_activity:
			if (userMessageActs != null && userMessageActs.size() > 0) {
				Intent it = new Intent(this, UserMessageListActivity.class);
				// The whole result is serialized, and the next screen reads its activity list back
				// from it.
				it.putExtra("data", JsonHelper.getJson(userMessageResult));
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// A load starts only when the scroll has stopped with the last row visible, no load is
			// running, and more pages may exist.
			if (is_divide && !isLoading && canRequest) {
				getMessageList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int itemsLastIndex = firstVisibleItem + visibleItemCount;
		int lastIndex = itemsLastIndex;
		// For example, first visible 5, 6 visible, 11 total gives 11 == 11, which is true; the
		// total includes the footer added in initView.
		is_divide = (lastIndex == totalItemCount);
		visibleLastIndex = lastIndex;
	}

}
