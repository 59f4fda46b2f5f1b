/*
 * Shows a community post as a web page inside a WebView and lets the user read it, comment on it,
 * reply to comments, favourite it and share it. onCreate reads the post from the intent (initData)
 * and then builds the title bar, comment box, popup menus, share board and WebView (initView).
 * When the page finishes loading, a delayed task reveals the comment area and fetches the comment
 * list into the adapter. Sending a comment or reply and toggling the favourite each go through a
 * VolleyService request. Their callbacks update shared fields: isProcessing blocks double sends,
 * isReply with bbsCommentListItem chooses reply versus new comment, and bbsCollect mirrors the
 * favourite state.
 */
package com.xg.smartbed.client.ui.social;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.HostSetting;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.CommonPopupWindow;
import com.base.common.ui.common.NoNetworkProxyDisplayer;
import com.base.common.ui.common.NoScrollListview;
import com.base.common.ui.common.NoScrollWebView;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.base.common.util.StringUtils;
import com.base.common.util.ToastAlert;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.BBSCommentListAdapter;
import com.xg.smartbed.client.bean.bbs.BBSCommentListItem;
import com.xg.smartbed.client.bean.bbs.BBSCommentListResult;
import com.xg.smartbed.client.bean.bbs.BBSPostDetailResult;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;
import com.xg.smartbed.util.SoftKeyboardStateHelper;
import com.xg.smartbed.util.UserUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * H5:新闻 社区
 */
public class SocialWebViewActivity extends BaseActivity{

	/**
	 * Address the WebView loads. initData rebuilds it from baseUrl plus the post id, so the
	 * "loadingUrl" intent extra is replaced before it is used.
	 */
	String loadingUrl;
	NoScrollWebView webview;
	ProgressBar pb;
	BBSPostListItem item;
	EditText edit_comment;
	TextView text_send;
	
	CommonPopupWindow popupWindow;
	RelativeLayout topRightLayout;
	View menu;
	TextView text_collect;
	TextView text_share;
	
	CommonPopupWindow popupwindow_comment;
	RelativeLayout rl_news_comment;
	RelativeLayout rl_no_comment;
	NoScrollListview listview;
	View menu_comment;
	
	RelativeLayout rl_comment;
	MySelfInfo mySelfInfo;
	BBSCommentListAdapter adapter;
    
    SoftKeyboardStateHelper softKeyboardStateHelper;
    
    /**
     * Set true in onClick when a comment or reply request starts and cleared in their callbacks
     * (and in the comment-list callbacks); while true, further taps on send do nothing.
     */
    boolean isProcessing=false;
    String content;
    /**
     * Prefix to which the post id is appended. The loaded page adds "&from=android"; the shared
     * link uses the prefix and id alone.
     */
    String baseUrl="https://www.community.example/app/html5/html/communityText.html?bbsPostId=";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_webview);
		// The keyboard helper watches the root layout. Closing the keyboard resets the hint and
		// isReply, so the next send becomes a new top-level comment rather than a reply.
		softKeyboardStateHelper=new SoftKeyboardStateHelper(findViewById(R.id.fragment_webview));
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
            	edit_comment.setHint("写评论...");
            	isReply=false;
            }
        });
		// initData must run first, because initView reads item and loadingUrl and calls
		// item.getBbsCollection() and item.getBbsPostid().
		initData();
		initView();
	}
	
	void initData(){
		mySelfInfo=MySelfInfo.getInstance();
		
		// Requires a serialized post under "item"; if it is missing, item is null and getBbsPostid
		// throws below.
		item=(BBSPostListItem) getIntent().getSerializableExtra("item");
		loadingUrl=getIntent().getStringExtra("loadingUrl");

		loadingUrl=baseUrl+item.getBbsPostid()+"&from=android";
	}
	
	private void initView() {
		initTitle();
		titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_L_RBUTTON);
		titleHelper.setTitle("帖子详情");
		titleHelper.setRightButton(R.drawable.xg_shequ_btn_more, this);
		topRightLayout = (RelativeLayout) findViewById(R.id.topRightLayout);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		
		rl_news_comment=(RelativeLayout) findViewById(R.id.rl_news_comment);
		rl_no_comment=(RelativeLayout) findViewById(R.id.rl_no_comment);
		listview=(NoScrollListview) findViewById(R.id.listview);

		
		// Starts empty; handleComment fills it once the comment list arrives after the page load.
		adapter=new BBSCommentListAdapter(this, new ArrayList());
		
		listview.setAdapter(adapter);
		
		rl_comment=(RelativeLayout) findViewById(R.id.rl_comment);
		edit_comment=(EditText) findViewById(R.id.edit_comment);
		text_send=(TextView) findViewById(R.id.text_send);
		text_send.setOnClickListener(this);
		
		// Holds the activity only weakly; see CustomShareListener.
		mShareListener = new CustomShareListener(this);

    /*增加自定义按钮的分享面板*/
		mShareAction = new com.umeng.socialize.ShareAction(SocialWebViewActivity.this).setDisplayList(
				SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
							// On a platform pick, builds a web link from baseUrl and the post id
							// with the post title, a fixed description and the app icon as
							// thumbnail, then shares it to that platform and reports back to
							// mShareListener.
							UMWeb web = new UMWeb(baseUrl+item.getBbsPostid());
							web.setTitle(item.getTitle());//标题
							web.setDescription("来自母婴社区");
							web.setThumb(
									new UMImage(SocialWebViewActivity.this, R.drawable.icon));  //缩略图
							new ShareAction(SocialWebViewActivity.this).withMedia(web)
									.withText(item.getTitle())//文本内容
									.setPlatform(share_media)
									.setCallback(mShareListener).share();
					}
				});
		
		menu = LayoutInflater.from(this).inflate(R.layout.popwindow_bbs_detail_menu, null);
		menu_comment = LayoutInflater.from(this).inflate(R.layout.popwindow_bbs_comment, null);
		text_collect = (TextView) menu.findViewById(R.id.text_collect);

		// Seeds the favourite state from the post: 1 means favourited, and any other value is
		// treated as not favourited. The icon is chosen the same way.
		bbsCollect=item.getBbsCollection();
		if (item.getBbsCollection() == 1) {
			text_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.xg_faxian_more_collect_pit), null, null, null);
		} else {
			text_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.xg_faxian_more_collect_nor), null, null, null);
		}
		text_share = (TextView) menu.findViewById(R.id.text_share);
		
		text_collect.setOnClickListener(this);
		text_share.setOnClickListener(this);

		webview=(NoScrollWebView) findViewById(R.id.webview);
		webview.setOnClickListener(this);
		
		pb=(ProgressBar) findViewById(R.id.pb);
		
		WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true); // 设置可执行JS脚本
		settings.setDefaultTextEncodingName("UTF-8");
		// 设置可以支持缩放
		settings.setSupportZoom(true);
		// Network images are not fetched during loading; onPageFinished lifts the block once the
		// page has loaded.
		settings.setBlockNetworkImage(true);
		
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
        /* 
         * 设置viewport，使页面自适应屏幕
         */  
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小  
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小  

		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new MyWebChromeClient());

		
		if (StringUtils.isNotEmpty(loadingUrl)) {
			// HostSetting.map is applied to the address before every load.
			webview.loadUrl(HostSetting.map(loadingUrl));
		}

		if (item != null) {
			webview.loadUrl(HostSetting.map(loadingUrl));
		}
	}

	/**
	 * Handles load errors, SSL errors and page completion, which triggers the comment section.
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webview.getSettings().setLoadWithOverviewMode(true);
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// On any load error, the shared no-network view replaces the common content; its
			// reload callback only returns true.
			NoNetworkProxyDisplayer displayer = new NoNetworkProxyDisplayer(SocialWebViewActivity.this, true);
			displayer.replaceCommonView();
			displayer.setCallback(new NoNetworkProxyDisplayer.Callback() {

				@Override
				public boolean reload() {
					return true;
				}
			});
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  //webview的https处理方法  
            // Any SSL error cancels the load, so the page is not shown over a failed certificate
            // check.
            handler.cancel();  
        }  
        
        @Override
        public void onPageFinished(WebView view, String url ){
        	// Lifts the image block set in initView, so images start downloading now.
        	view.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
			
			// 延迟显示评论区并加载评论
			new Handler().postDelayed(
				    new Runnable() {
				        public void run() {
				        	// Runs 3000 ms after the page finishes, on the main thread where the
				        	// Handler was made. If the activity is finishing by then, it skips
				        	// showing the comment area and the request.
				        	if (SocialWebViewActivity.this.isFinishing()) {
				        		return;
				        	}
				        	rl_news_comment.setVisibility(View.VISIBLE);
				        	getCommentList();
				        }
				    }
				, 3000);
        }
	}
	
	/**
	 * Switches the input into reply mode for the given comment: it stores the target, sets
	 * isReply, forces fresh focus (clearFocus then requestFocus), sets the hint to the commenter's
	 * nickname and opens the keyboard. Closing the keyboard undoes the mode.
	 */
	public void showCommentView(BBSCommentListItem bbsCommentListItem){
		this.bbsCommentListItem=bbsCommentListItem;
		isReply=true;
		edit_comment.setFocusable(true);
		edit_comment.setFocusableInTouchMode(true);
		edit_comment.clearFocus();
		edit_comment.requestFocus();
		edit_comment.requestFocusFromTouch();
		edit_comment.setHint("回复"+this.bbsCommentListItem.getNickName());
		showInput(edit_comment);
	}
	
	/**
	 * 获取评论列表
	 */
	void getCommentList() {

		// Made final so the anonymous IRequest can return it; the GET sends the app code and post
		// id.
		final HashMap<String, String> params=new HashMap<>();
		params.put("appCode", mySelfInfo.getAppCode());
		params.put("bbsPostId",  ""+item.getBbsPostid());
		
		VolleyService.newInstance("https://www.community.example/app/bbsPost/queryBbsCommentList").setTypeClass(BBSCommentListResult.class)
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String tag) {
						return params;
					}
					
				}).setResponse(new IResponse<BBSCommentListResult>() {

					@Override
					public void onSuccess(String tag, String message, BBSCommentListResult result) {
						isProcessing = false;
						// The "no comment" panel is shown for a null result, null data, or a null
						// or empty list. Only a non-empty list reaches the adapter and hides the
						// panel.
						if (result != null && result.getData()!= null) {
							List<BBSCommentListItem> items = result.getData().getBbsCommentList();
							if (items != null && items.size() > 0) {
								handleComment(items);
								rl_no_comment.setVisibility(View.GONE);
							}
							else{
								rl_no_comment.setVisibility(View.VISIBLE);
							}
						}
						else{
							rl_no_comment.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(String tag, int errorCode, String message) {
						isProcessing = false;
						rl_no_comment.setVisibility(View.VISIBLE);
						ToastAlert.showMsg(message + "");
					}
					
				}).doGet();
	}
	void handleComment(List<BBSCommentListItem> items){
		adapter.setItems(items);
	}

	/**
	 * Current favourite state, 1 or 0. It changes only after the server accepts a toggle.
	 */
	int  bbsCollect=0;
	/**
	 * Posts the wanted state: 1 adds the favourite, 0 removes it. Example: bbsCollect is 1, the
	 * tap sends 0, and on success bbsCollect becomes 0, the "removed" toast shows and the empty
	 * icon returns. On failure bbsCollect stays, so the next tap sends the same request again.
	 */
	void addBBSFavourite(final int bbsCollectStatus) {

		final HashMap<String, String> params=new HashMap<>();
		params.put("userId",  mySelfInfo.getUserId());
		params.put("appCode", mySelfInfo.getAppCode());
		params.put("bbsPostId",  ""+item.getBbsPostid());
		params.put("collectionStatus",  ""+bbsCollectStatus);
		
		VolleyService.newInstance("https://www.community.example/app/bbsPost/addBbsCollection").setTypeClass(BBSPostDetailResult.class)
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String tag) {
						return params;
					}
					
				}).setResponse(new IResponse<BBSPostDetailResult>() {

					@Override
					public void onSuccess(String tag, String message, BBSPostDetailResult result) {
							bbsCollect=bbsCollectStatus;
							if (bbsCollect == 1) {
								ToastAlert.showMsg("已添加至收藏");
								text_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.xg_faxian_more_collect_pit), null, null, null);
							} else {
								ToastAlert.showMsg("已取消收藏");
								text_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.xg_faxian_more_collect_nor), null, null, null);
							}
					}

					@Override
					public void onFailure(String tag, int errorCode, String message) {
						ToastAlert.showMsg(message + "");
					}
					
				}).doPost();
	}
	
	
	/**
	 * Sends the text onClick stored in content as a new comment on this post. On success it shows
	 * the server's message, clears isProcessing and empties the box; the list is not reloaded
	 * here.
	 */
	void addBBSComment() {

		final HashMap<String, String> params=new HashMap<>();
		params.put("appCode", mySelfInfo.getAppCode());
		params.put("bbsPostId",  ""+item.getBbsPostid());
		params.put("content",  content);
		
		VolleyService.newInstance("https://www.community.example/app/bbsPost/addeBbsComment").setTypeClass(BBSCommentListItem.class)
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String tag) {
						return params;
					}
					
				}).setResponse(new IResponse<BBSCommentListItem>() {

					@Override
					public void onSuccess(String tag, String message, BBSCommentListItem item) {
							ToastAlert.showMsg(item.getMsg()+"");
							isProcessing = false;
							edit_comment.setText("");
					}

					@Override
					public void onFailure(String tag, int errorCode, String message) {
						isProcessing = false;
						ToastAlert.showMsg(message + "");
					}
					
				}).doPost();
	}

	/**
	 * Unlike addBBSComment, it sends no post id; the reply is tied to the comment id and the
	 * replied-to user. isReply is not reset here; it stays until the keyboard closes.
	 */
	void addBBSCommentReply(final String beReplyUserid,final String bbsCommentId) {

		final HashMap<String, String> params=new HashMap<>();
		params.put("appCode", mySelfInfo.getAppCode());
		params.put("bbsCommentId",  bbsCommentId);
		params.put("beReplyUserid",  beReplyUserid);
		params.put("content",  content);
		
		VolleyService.newInstance("https://www.community.example/app/bbsPost/addeBbsReplyt").setTypeClass(BBSCommentListItem.class)
				.setRequest(new IRequest() {

					@Override
					public HashMap<String, String> getParams(String tag) {
						return params;
					}
					
				}).setResponse(new IResponse<BBSCommentListItem>() {

					@Override
					public void onSuccess(String tag, String message, BBSCommentListItem item) {
							ToastAlert.showMsg(item.getMsg()+"");
							isProcessing = false;
							edit_comment.setText("");
					}

					@Override
					public void onFailure(String tag, int errorCode, String message) {
						isProcessing = false;
						ToastAlert.showMsg(message + "");
					}
					
				}).doPost();
	}
	
	/**
	 * Drives the progress bar and answers page JavaScript dialogs itself.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides; any lower value re-shows a hidden bar, so it reappears when a
			// later load starts.
			if(newProgress==100){
				pb.setVisibility(View.GONE);
			}else{
				if( pb.getVisibility()==View.GONE){
					pb.setVisibility(View.VISIBLE);//设置progressBar显示状态
				}
				pb.setProgress(newProgress); // 设置progressBar的数值
			}
			super.onProgressChanged(view, newProgress);
		}


		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Confirming unblocks the script, and returning true tells the WebView the alert was
			// handled, so no dialog appears.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// Confirm and prompt are confirmed at once, before the default handling runs.
			result.confirm();
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			result.confirm();
			return super.onJsPrompt(view, url, message, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
	
	/**
	 * True only between showCommentView and the next keyboard close; it picks addBBSCommentReply
	 * over addBBSComment.
	 */
	boolean isReply=false;
	BBSCommentListItem bbsCommentListItem;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.text_send:
			if(UserUtil.isLogin(this)){
				// Content is trimmed, so input of only spaces counts as empty and gets the "cannot
				// be empty" toast instead of a request.
				content=edit_comment.getText().toString().trim();
				
				if(StringUtils.isEmpty(content)){
					ToastAlert.showMsg("内容不能为空");
				}else if(!isProcessing){
					isProcessing=true;
					
					if(isReply){
						addBBSCommentReply(""+bbsCommentListItem.getUserId(), ""+bbsCommentListItem.getBbsCommentid());
					}else{
						addBBSComment();
					}
				}
			}
			break;
		case R.id.topRightButton:
			// The menu popup is built once on first tap and reused afterwards.
			if (popupWindow == null) {
				popupWindow = new CommonPopupWindow(menu, topRightLayout);
				popupWindow.show(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				popupWindow.show(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}
			break;
		case R.id.rl_comment:
			// The comment popup is built lazily and reused, like the menu.
			if (popupwindow_comment == null) {
				popupwindow_comment = new CommonPopupWindow(menu_comment, rl_comment);
				popupwindow_comment.show(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				popupwindow_comment.show(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}
			break;
		case R.id.topBackButtonLayout:
			// Hides the keyboard before finishing so it does not stay open over the previous
			// screen.
			hideInput(edit_comment);
			finish();
			break;
		case R.id.text_share:
			// text_share and text_collect sit inside menu, which is only on screen through
			// popupWindow, so popupWindow is already set when these cases run.
			popupWindow.dismiss();
			mShareAction.open();
			break;
		case R.id.text_collect:
			if(UserUtil.isLogin(this)){
				popupWindow.dismiss();
				
				// Sends the opposite of the current state; addBBSFavourite updates bbsCollect only
				// on success.
				if (bbsCollect == 1) {
					addBBSFavourite(0);
				}
				else
				{
					addBBSFavourite(1);
				}
			}
			break;
		}
	}

	private UMShareListener mShareListener;
	private ShareAction mShareAction;

	/**
	 * Static and holding only a weak reference, so the share SDK's callback does not keep a closed
	 * activity alive. Each callback returns early once the reference is cleared.
	 */
	private static class CustomShareListener implements UMShareListener {

		private WeakReference<SocialWebViewActivity> mActivity;

		private CustomShareListener(SocialWebViewActivity activity) {
			mActivity = new WeakReference(activity);
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {


		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			SocialWebViewActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			// Compares by enum name. A favourite on that platform gets its own toast, and the
			// exclusion list below is not checked.
			if(platform.name().equals("WEIXIN_FAVORITE")){
				Toast.makeText(activity, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
			}else{
				// The success toast is skipped for each platform in this list; all others get it.
				if(platform!=SHARE_MEDIA.MORE && platform!=SHARE_MEDIA.SMS
						&&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR
						&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR
						&&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST

						&&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS
						&&platform!=SHARE_MEDIA.YNOTE
						&&platform!=SHARE_MEDIA.EVERNOTE){
					Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			SocialWebViewActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}

			// Uses the same exclusion list as onResult. The throwable is logged only when the
			// toast is shown.
			if(platform!=SHARE_MEDIA.MORE && platform!=SHARE_MEDIA.SMS
					&&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR
					&&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR
					&&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST

					&&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS
					&&platform!=SHARE_MEDIA.YNOTE
					&&platform!=SHARE_MEDIA.EVERNOTE){
				Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
				if(t!=null){
					Log.d("throw","throw:"+t.getMessage());
				}
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			SocialWebViewActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			// Cancellation is toasted for every platform, with no exclusions.
			Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SDK so that results coming back from platform apps can
		// reach mShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes the share board when the configuration changes.
		mShareAction.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
