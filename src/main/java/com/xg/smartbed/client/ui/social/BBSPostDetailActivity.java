/*
 * Shows one forum post, given by the "bbsPostId" extra, with a menu for adding it to the user's
 * collection. onCreate runs initData, initView and then getBBSPostDetail in that order, because
 * the request reads mySelfInfo and bbsPostId, which initData sets. A successful response fills in
 * the title and content and appends one full-width ImageView per picture URL, loaded with Glide.
 * The top-right button opens a CommonPopupWindow wrapping the menu view. Its collect entry
 * dismisses the popup and posts a collection request through addBBSFavourite.
 */
package com.xg.smartbed.client.ui.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.CommonPopupWindow;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.base.common.util.ToastAlert;
import com.bumptech.glide.Glide;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.bbs.BBSPostDetailData;
import com.xg.smartbed.client.bean.bbs.BBSPostDetailResult;

import java.util.HashMap;
import java.util.List;

/**
 * 社区详情
 * 
 */
public class BBSPostDetailActivity extends BaseActivity {

	TextView text_bbs_post_title;// 标题
	TextView text_bbs_post_content;// 内容
	LinearLayout ll_bbs_post_img_list;// 图片列表

	RelativeLayout topRightLayout;
	// ======弹出框 更多
	CommonPopupWindow popupWindow;
	/**
	 * Inflated once in initView and wrapped by the popup only when the top-right button is first
	 * tapped.
	 */
	View menu;
	TextView text_collect;// 收藏
	TextView text_share;

	/**
	 * Read once from the intent and sent with both the detail and the collection requests.
	 */
	String bbsPostId;
	MySelfInfo mySelfInfo;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.fragment_bbs_post_detail);
		initData();
		initView();
		getBBSPostDetail();
	}

	void initData() {
		bbsPostId = getIntent().getStringExtra("bbsPostId");
		mySelfInfo = MySelfInfo.getInstance();
	}

	private void initView() {

		initTitle();

		titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_L_RBUTTON);

		titleHelper.setLeftButtonText(R.string.xg_faxian_shequ);
		titleHelper.setRightButton(R.drawable.xg_shequ_btn_more, this);
		topRightLayout = (RelativeLayout) findViewById(R.id.topRightLayout);
		text_bbs_post_title = (TextView) findViewById(R.id.text_bbs_post_title);
		text_bbs_post_content = (TextView) findViewById(R.id.text_bbs_post_content);
		ll_bbs_post_img_list = (LinearLayout) findViewById(R.id.ll_bbs_post_img_list);

		// ========詳情 更多弹框
		menu = LayoutInflater.from(this).inflate(
				R.layout.popwindow_bbs_detail_menu, null);
		// Both menu entries route their taps to onClick in this activity.
		text_collect = (TextView) menu.findViewById(R.id.text_collect);
		text_share = (TextView) menu.findViewById(R.id.text_share);

		text_collect.setOnClickListener(this);
		text_share.setOnClickListener(this);
	}

	void getBBSPostDetail() {
		final HashMap<String, String> params = new HashMap<String, String>();

		params.put("appCode", mySelfInfo.getAppCode());
		params.put("bbsPostId", bbsPostId);
		VolleyService
				.newInstance(
						"https://www.smartbed-service.example/app_tiyan/bbsPost/queryBbsPostByBbsPostIdDetails")
				.setTypeClass(BBSPostDetailResult.class)
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse<BBSPostDetailResult>() {

					@Override
					public void onSuccess(String url, String msg,
							BBSPostDetailResult result) {

						// The response is dropped once the activity is finishing. A non-null
						// result without data shows the server message instead.
						if (!BBSPostDetailActivity.this.isFinishing() && result != null && result.getData() != null) {
							BBSPostDetailData data = result.getData();
							if (data.getPictureUrl() != null
									&& !data.getPictureUrl().isEmpty()) {
								List<String> pictureUrl = data
										.getPictureUrl();
								// Images are added in list order with a placeholder until each
								// loads, and centerCrop fills each view.
								for (String imageUrl : pictureUrl) {
									final ImageView one = new ImageView(
											BBSPostDetailActivity.this);
									one.setLayoutParams(new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
									ll_bbs_post_img_list.addView(one);
									 Glide.with(BBSPostDetailActivity.this)
											.load(imageUrl).placeholder(R.drawable.icon).crossFade().centerCrop().into(one);
								}
							}
							text_bbs_post_title.setText(data.getTitle());
							text_bbs_post_content.setText(data.getContent());
						}else if (result != null) {
							ToastAlert.showMsg(result.getMsg());
						}
					}

					@Override
					public void onFailure(String url, int errcode, String msg) {
						ToastAlert.showMsg(msg + "");
					}
				}).doGet();
	}

	/**
	 * 添加收藏
	 */
	void addBBSFavourite() {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", mySelfInfo.getUserId());
		params.put("appCode", mySelfInfo.getAppCode());
		params.put("bbsPostId", bbsPostId);
		// This method always sends collectionStatus as "1".
		params.put("collectionStatus", "1");
		VolleyService.newInstance("https://www.smartbed-service.example/app_tiyan/bbsPost/addBbsCollection")
				.setTypeClass(BBSPostDetailResult.class)
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String url) {
						return params;
					}
				}).setResponse(new IResponse<BBSPostDetailResult>() {

					@Override
					public void onSuccess(String url, String msg,
							BBSPostDetailResult result) {
						// The confirmation toast is shown without inspecting the result body.
						ToastAlert.showMsg("已添加至收藏");
					}

					@Override
					public void onFailure(String url, int errcode, String msg) {
						ToastAlert.showMsg(msg + "");
					}
				}).doPost();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ===========详情更多===========
		case R.id.text_collect:
			// The menu is closed before the collection request is sent.
			popupWindow.dismiss();
			addBBSFavourite();
			break;
		case R.id.text_share:
			popupWindow.dismiss();

			break;

		case R.id.topRightButton:
			// Built on the first tap, anchored on topRightLayout and reused afterwards; both
			// branches show it with wrapped width and height.
			if (popupWindow == null) {
				popupWindow = new CommonPopupWindow(menu, topRightLayout);
				popupWindow.show(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				popupWindow.show(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
