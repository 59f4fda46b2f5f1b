/*
 * Splash screen that fades in a picture for 2 seconds. It then opens GuideActivity on the first
 * launch and MainActivity on later ones. The picture is either a remote image whose URL is stored
 * under "splash" in shared preferences or the bundled splash drawable. Meanwhile, when a cached
 * app code and a stored user exist, the activity posts a login request and acts as both its
 * parameter source and its reply handler. A successful login replaces the stored user and cache,
 * while a real failure clears them. Navigation waits only for the animation and never for the
 * login reply.
 */
package com.xg.smartbed.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.base.common.bean.MemberView;
import com.base.common.db.dao.UserInfoDAO;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.image.AsyncImageLoader;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.RegisterResult;
import com.xg.smartbed.client.bean.user.SysUser;

import java.util.HashMap;

public class Welcome extends Activity implements IRequest,
        IResponse<Object> {

	private Animation mFadeIn;
	private Drawable mPicture_1;
	private ImageView mShowPicture;
	boolean isRequireUpdate = false;
	/**
	 * Set when the fade-in ends; startToMainControlActivity navigates only when this is true and
	 * isRequireUpdate is false.
	 */
	boolean animationisFinish=false;

	UserInfoDAO userInfoDAO;
	MemberView memberView;
	MySelfInfo mySelfInfo;
	SharedPreferencesUtil sharedPreferencesUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		initViews();
		// initData must run before setListener, because mFadeIn is created inside initData through
		// initAnim.
		initData();
		setListener();
	}

	private void initViews() {
		mShowPicture = (ImageView) findViewById(R.id.guide_picture);

	}

	private void setListener() {
		mFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				animationisFinish=true;
				startToMainControlActivity();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	private void initData() {

		mySelfInfo = MySelfInfo.getInstance();
		// Loads the cached values into the singleton before the app-code check below reads them.
		mySelfInfo.getCache();
		sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);

		userInfoDAO = new UserInfoDAO(this);
		memberView = userInfoDAO.getUserInfo();
		// The login is attempted only when the app code is non-empty and a user record is stored.
		if (StringUtils.isNotEmpty(mySelfInfo.getAppCode())
				&& memberView != null) {
			VolleyService.newInstance("https://api.bedcare.example/app/user/login")
					.setShowError(false)
					.setTypeClass(RegisterResult.class).setRequest(this)
					.setResponse(this).doPost();
		}

		initAnim();
		initPicture();
		String imgUrl = sharedPreferencesUtil.getData("splash");
		// With a stored URL the fade starts only once the image callback fires, so a slow load
		// delays the next screen. When the bitmap is null, the bundled drawable is shown instead.
		if (StringUtils.isNotEmpty(imgUrl)) {
			new AsyncImageLoader(this).loadBitmap(imgUrl,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap bitmap, String filePath,
                                                String url) {
							if (bitmap != null) {
								mShowPicture.setImageBitmap(bitmap);
							}else {
								mShowPicture.setImageDrawable(mPicture_1);
							}
							mShowPicture.startAnimation(mFadeIn);
						}
					}, null, null);
		} else {
			mShowPicture.setImageDrawable(mPicture_1);
			mShowPicture.startAnimation(mFadeIn);
		}

	}

	private void initAnim() {
		mFadeIn = AnimationUtils.loadAnimation(this,
				R.anim.v5_0_1_guide_welcome_fade_in);
		// The duration is fixed at 2000 ms whatever the animation resource says.
		mFadeIn.setDuration(2000);

	}

	private void initPicture() {
		mPicture_1 = getResources().getDrawable(R.drawable.splash);
	}

	private void startToMainControlActivity() {
		// 如果不需要更新APK，则通过此方法启动MainAcitivity
		if (!isRequireUpdate && animationisFinish) {
			// The key defaults to true, so the first launch shows the guide; it is set to false
			// before leaving, so the guide appears only once.
			if (sharedPreferencesUtil.getBoolean("isFirstTime", true)) {
				sharedPreferencesUtil.saveBoolean("isFirstTime", false);
				startActivity(new Intent(this, GuideActivity.class));
			} else {
				startActivity(new Intent(this, MainActivity.class));
			}
			// Finishing means back from the next screen does not return to the splash.
			finish();
		}


	}

	@Override
	public void onSuccess(String url, String json, Object t) {
		// The URL is checked because these callbacks belong to the activity itself rather than to
		// a single request.
		if ("https://api.bedcare.example/app/user/login".equals(url)) {

			RegisterResult registerResult = (RegisterResult) t;
			if (registerResult != null && registerResult.getData() != null) {
				SysUser sysUser = registerResult.getData().getSysUser();
				// Every stored user is deleted before the new one is saved, leaving one record. A
				// save result above 0 counts as success, and only then are the app code and
				// invitation code cached and the broadcast sent.
				userInfoDAO.deleteAll();
				memberView = new MemberView();
				memberView.setUserId(sysUser.getSysUserid() + "");
				memberView.setImAccount(sysUser.getImAccount());
				memberView.setImPassword(sysUser.getImPassword());
				memberView.setAppCode(sysUser.getAppCode());
				memberView.setLoginTime(sysUser.getLastLoginTime());
				memberView.setNickname(sysUser.getNickname());
				memberView.setProfile(sysUser.getHeadPortrait());
				if (userInfoDAO.save(memberView) > 0) {
					mySelfInfo.setAppCode(sysUser.getAppCode());
					mySelfInfo.setInvitationCode(sysUser
							.getInvitationCode());
					mySelfInfo.writeToCache();
					sendBroadcast(new Intent(
							"ACTION_UPLOAD_PUSH_CID"));

				} else {
					// 失败
					mySelfInfo.removeAppCode();
				}
			} else {
				// A reply without data clears both the stored user and the app code, so the next
				// start skips the login.
				userInfoDAO.deleteAll();
				mySelfInfo.removeAppCode();
			}
		}
	}

	@Override
	public void onFailure(String url, int statusCode, String msg) {
		// -1 means no usable reply (no network, a time-out): the stored login is kept for the next start.
		if ("https://api.bedcare.example/app/user/login".equals(url) && statusCode != -1) {

			// Other failures also drop the app code and the stored user, so the next start skips
			// the login.
			mySelfInfo.removeAppCode();
			userInfoDAO.deleteAll();
		}
	}

	@Override
	public HashMap<String, String> getParams(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		if ("https://api.bedcare.example/app/user/login".equals(url)) {
			// The account comes from the cached user id and the password from the cached value;
			// for any other URL the map stays empty.
			String pwd = mySelfInfo.getAccess_pwd();
			map.put("account", mySelfInfo.getUserId());
			map.put("userPassword", pwd);

		}

		return map;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the drawable's callback drops its reference back to the view that displayed it.
		mPicture_1.setCallback(null);
		mPicture_1 = null;
	}

}
