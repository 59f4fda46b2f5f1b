/*
 * Shows a paged list of replies to one forum comment, given by the "bbsCommentid" extra, and lets
 * the user post a reply from a popup at the bottom of the window. getCommentReplyList fetches one
 * page with a GET request, and handlePostList either replaces or appends the adapter items and
 * then advances pageNo or marks the end. Pull-to-refresh restarts at page 1, while onScroll and
 * onScrollStateChanged load the next page once scrolling stops at the list end. The refresh and
 * scroll paths both check isLoading, so they don't start a second page request while one is
 * pending. showCommentView opens the reply popup, and tapping its send text posts through
 * addBBSReply, guarded by isProcessing.
 */
package com.xg.smartbed.client.ui.social;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.pulltorefresh.PullToRefreshBase;
import com.base.common.ui.common.pulltorefresh.PullToRefreshListView;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.BBSCommentReplyListAdapter;
import com.xg.smartbed.client.bean.bbs.BBSCommentReplyListItem;
import com.xg.smartbed.client.bean.bbs.BBSCommentReplyListResult;
import com.xg.smartbed.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论回复列表
 */
public class BBSCommentReplyActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	/**
	 * The next page to request. It starts at 1 and only grows after a full page arrives.
	 */
	int pageNo = 1;
	int pageSize = 10;
	MySelfInfo mySelfInfo;
	boolean isLoading = false;
	/**
	 * Stays false after a short or missing page until pull-to-refresh sets it back.
	 */
	boolean canRequest = true;// 是否可以请求下一页
	int visibleLastIndex; // 最后的可视索引
	View footer;
	BBSCommentReplyListAdapter adapter;
	String bbsCommentid;
	/**
	 * Set in onScroll while the end of the list is visible, and cleared when it is not.
	 */
	boolean is_divide = false;// 标记listView是否已滑到底部

	EditText edit_reply;
	TextView text_reply;
	View menu;
	// ============弹出框
	PopupWindow popupWindow_reply;
	private int mShowMorePopupWindowWidth;
	private int mShowMorePopupWindowHeight;

	/**
	 * Set by showCommentView and sent as "beReplyUserid" by addBBSReply.
	 */
	int beReplyUserid;// 被回复人
	String content;// 内容

	/**
	 * Set in onClick before posting and cleared in both addBBSReply callbacks, so taps while a
	 * post is pending are ignored.
	 */
	boolean isProcessing = false;// 是否正在处理请求

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.fragment_refresh_listview);
		initData();
		initView();

	}

	private void initView() {
		initTitle();
		titleHelper.setLeftButtonText("回复");
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = pullToRefreshListView.getRefreshableView();

		// The popup content is inflated once here and reused by every showPopuwindow call; its
		// send text routes taps to onClick.
		menu = LayoutInflater.from(this).inflate(
				R.layout.popwindow_bbs_comment, null);
		edit_reply = (EditText) menu.findViewById(R.id.edit_reply);
		text_reply = (TextView) menu.findViewById(R.id.text_reply);
		text_reply.setOnClickListener(this);
		listView.setOnScrollListener(this);
		adapter = new BBSCommentReplyListAdapter(this,
				new ArrayList<BBSCommentReplyListItem>());
		pullToRefreshListView.setAdapter(adapter);
		footer = getLayoutInflater().inflate(
				R.layout.layout_list_load_more, null);

		footer.setOnClickListener(null);
		// The footer starts hidden; showFoot and refreshFootView reveal it as a loading or
		// no-more-data line.
		footer.setVisibility(View.GONE);
		listView.addFooterView(footer);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh is ignored while a page is loading; otherwise paging restarts at page
				// 1 and canRequest is re-enabled so scrolling can load more again.
				if (!isLoading) {
					pageNo = 1;
					canRequest = true;
					getCommentReplyList();
				}
			}
		});
		// The first page is requested only when the app code is non-empty; initData must run first
		// so that mySelfInfo is set.
		if (StringUtils.isNotEmpty(mySelfInfo.getAppCode())) {
			getCommentReplyList();
		}
	}

	void initData() {
		bbsCommentid = getIntent().getStringExtra("bbsCommentid");
		mySelfInfo = MySelfInfo.getInstance();
		mySelfInfo.getCache();
	}

	void showPopuwindow() {
		// The popup is created and configured on first use; later calls only show the existing one
		// again at the bottom.
		if (popupWindow_reply == null) {
			popupWindow_reply = new PopupWindow(menu,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow_reply.setBackgroundDrawable(new BitmapDrawable());
			popupWindow_reply.setContentView(menu);
			// INPUT_METHOD_NEEDED with SOFT_INPUT_ADJUST_RESIZE lets the keyboard open over the
			// popup and resize the window instead of covering the input.
			popupWindow_reply.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); 
			 popupWindow_reply.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
			// 设置弹出窗体可点击
			popupWindow_reply.setOutsideTouchable(true);

			popupWindow_reply.setTouchable(true);
			// 设置弹出窗体可聚焦
			popupWindow_reply.setFocusable(true);
			menu.measure(0, 0);
			mShowMorePopupWindowWidth = menu.getMeasuredWidth();
			mShowMorePopupWindowHeight = menu.getMeasuredHeight();
			popupWindow_reply.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		} else {
			popupWindow_reply.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		}

	}

	/**
	 * 
	 * @param replyTo
	 *            回复对象
	 * @param replyUserid
	 *            被回复人id
	 */
	public void showCommentView( String replyTo, int replyUserid) {
		// Stored first so that a later send in onClick posts the reply to this user.
		beReplyUserid = replyUserid;
		showPopuwindow();
		edit_reply.setFocusable(true);
		edit_reply.setFocusableInTouchMode(true);
		// Focus is cleared and requested again so the edit box takes focus every time the popup
		// appears, before showInput is called on it.
		edit_reply.clearFocus();
		edit_reply.requestFocus();
		edit_reply.requestFocusFromTouch();
		edit_reply.setHint("回复" + replyTo);
		showInput(edit_reply);
	}

	void getCommentReplyList() {
		// The footer loading line is shown only for pages after the first.
		if (pageNo > 1) {
			showFoot();
		}
		// Cleared again by onRefreshComplete in both callbacks.
		isLoading = true;
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("appCode", mySelfInfo.getAppCode());
		params.put("bbsCommentid", bbsCommentid);
		// The page size is not sent; handlePostList treats any page shorter than pageSize as the
		// last.
		params.put("pageNo", pageNo + "");
		VolleyService
				.newInstance("https://www.smartbed-service.example/app_tiyan/bbsPost/queryBbsReplyList")
				.setTypeClass(BBSCommentReplyListResult.class)
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse<BBSCommentReplyListResult>() {

					@Override
					public void onSuccess(String url, String msg,
							BBSCommentReplyListResult result) {
						onRefreshComplete();
						// A null result or null data ends paging and shows the no-more footer. A
						// null reply list inside valid data leaves paging state unchanged.
						if (result != null && result.getData() != null) {
							List<BBSCommentReplyListItem> list = result
									.getData().getBbsReplyList();
							if (list != null) {
								handlePostList(list);
							}
						} else {
							canRequest = false;
							refreshFootView();
						}
					}

					@Override
					public void onFailure(String url, int errcode, String msg) {
						// pageNo and canRequest are kept on failure, so the next stop at the list
						// end or a refresh asks for the same page again.
						onRefreshComplete();
						footer.setVisibility(View.GONE);
						ToastAlert.showMsg(msg);
					}
				}).doGet();

	}

	/**
	 * 发表回复
	 */
	void addBBSReply() {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("appCode", mySelfInfo.getAppCode());
		params.put("bbsCommentId", bbsCommentid);
		// The trimmed text that onClick captured just before this call.
		params.put("content", content);
		params.put("beReplyUserid", beReplyUserid + "");
		VolleyService.newInstance("https://www.smartbed-service.example/app_tiyan/bbsPost/addeBbsReplyt")
				.setTypeClass(BBSCommentReplyListItem.class)
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse<BBSCommentReplyListItem>() {

					@Override
					public void onSuccess(String url, String msg,
							BBSCommentReplyListItem result) {
						ToastAlert.showMsg(result.getMsg() + "");
						isProcessing = false;
						// The input is cleared only on success, so text that failed to post stays
						// for another try; the list is not reloaded here.
						edit_reply.setText("");
					}

					@Override
					public void onFailure(String url, int errcode, String msg) {
						isProcessing = false;
						ToastAlert.showMsg(msg + "");
					}
				}).doPost();

	}

	void handlePostList(List<BBSCommentReplyListItem> list) {
		// Page 1 replaces the items, so a refresh discards earlier pages. Example: 10 items on
		// page 1 move pageNo to 2; 4 items on page 2 set canRequest false and show the no-more
		// footer.
		if (pageNo == 1) {
			adapter.setItems(list);
		} else {
			adapter.addItems(list);
		}
		if (list.size() < pageSize) {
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

	private void refreshFootView() {
		if (footer != null) {
			footer.findViewById(R.id.loadMore_progressBar).setVisibility(
					View.GONE);
			// 改变TextView的提示语 比如改为"没有更多数据了～."
			TextView mTextLoadMore = (TextView) footer
					.findViewById(R.id.loadMoreText);
			mTextLoadMore.setText(getString(R.string.data_no_more));
			footer.setVisibility(View.VISIBLE);
		}
	}

	private void showFoot() {
		if (footer != null) {
			footer.findViewById(R.id.loadMore_progressBar).setVisibility(
					View.VISIBLE);
			// 改变TextView的提示语为加载中
			TextView mTextLoadMore = (TextView) footer
					.findViewById(R.id.loadMoreText);
			mTextLoadMore.setText(getString(R.string.loading));
			footer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when scrolling comes to rest at the end, with no request
		// pending and more pages possible.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && is_divide
				&& !isLoading && canRequest) {
			getCommentReplyList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 5 plus 6 visible items out of 11 in total gives 11, so the end
		// counts as reached.
		int left = firstVisibleItem + visibleItemCount;
		is_divide = (left == totalItemCount);
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_reply:
			// Nothing happens while a post is pending or when UserUtil.isLogin returns false;
			// empty text after trimming only shows a toast.
			if (!isProcessing && UserUtil.isLogin(BBSCommentReplyActivity.this)) {
				content = edit_reply.getText().toString().trim();
				if (StringUtils.isNotEmpty(content)) {
					isProcessing = true;
					addBBSReply();
				} else {

					ToastAlert.showMsg("内容不能为空");
				}
			}

			break;

		default:
			break;
		}
	}

}
