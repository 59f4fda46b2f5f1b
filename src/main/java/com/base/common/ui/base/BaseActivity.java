/*
 * Base activity that subclasses extend to get a back-button handler, a title helper, one progress
 * dialog, keyboard helpers and MobclickAgent page tracking. On the first onStart only, if there is
 * no network and the subclass returns true from isAutoRequest, a NoNetworkProxyDisplayer replaces
 * the common view and its reload callback calls autoReload. Page start and end events are sent
 * from onResume and onPause unless getSupportFragmentManager has been called, which sets
 * hasFragment.
 */
package com.base.common.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.base.common.ui.common.CustomProgressDialog;
import com.base.common.ui.common.NoNetworkProxyDisplayer;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.base.common.util.AppTools;
import com.umeng.analytics.MobclickAgent;
import com.xg.smartbed.R;
import com.xg.smartbed.ZXGApplication;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set on the first onStart, so the network check runs once per activity instance and not on
     * each return to the foreground.
     */
    boolean isStart;

    protected ShoppingCartTitleHelper titleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isStart) {
            isStart = true;
            // Both must hold: the network check uses the application context, and the subclass
            // must opt in through isAutoRequest.
            if (!AppTools.netWorkAvailable(ZXGApplication.getInstance()) && isAutoRequest()) {
                NoNetworkProxyDisplayer displayer = new NoNetworkProxyDisplayer(this, true);
                displayer.replaceCommonView();
                displayer.setCallback(new NoNetworkProxyDisplayer.Callback() {
                    @Override
                    public boolean reload() {
                        return autoReload();
                    }
                });
            }
        }
    }

    /**
     * Subclasses return true to get the no-network screen on first start; by default it is
     * skipped.
     */
    protected boolean isAutoRequest() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back area is handled here, so a subclass that overrides onClick
        // should call super to keep the back button working.
        if (v.getId() == R.id.topBackButtonLayout) {
            finish();
        }
    }

    /**
     * Final, so every subclass builds its title the same way; titleHelper stays null until this
     * runs.
     */
    protected final void initTitle() {
        titleHelper = new ShoppingCartTitleHelper(this);
    }

    /**
     * Runs when the no-network screen asks to reload, and its result goes back to the displayer's
     * callback unchanged.
     */
    protected boolean autoReload() {
        return false;
    }

    private CustomProgressDialog progressDialog;

    /**
     * 显示进度指示
     *
     * @param message    要显示的提示
     * @param forceWheel 是否可取消
     */
    public void showProgressDialog(String message, boolean forceWheel) {
        // Each call dismisses a dialog that is still showing, then creates a new dialog and
        // replaces the field. forceWheel goes straight to setCancelable, and true lets the
        // user cancel.
        hideProgressDialog();
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(forceWheel);
        progressDialog.show();
    }

    /**
     * 显示进度指示
     *
     * @param message 要显示的提示
     */
    public void showProgressDialog(String message) {
        // Same as the two-argument form with forceWheel true, so this dialog can always be
        // cancelled.
        hideProgressDialog();
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * 取消进度指示
     */
    public void hideProgressDialog() {
        // Does nothing when no dialog was ever created or it is no longer showing; the field keeps
        // the old dialog either way.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hasFragment = false;
        // Dismissing a dialog that is still showing before the activity goes away keeps its window
        // from being leaked.
        hideProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once any fragment manager was requested, no page start is sent here, but session timing
        // still is.
        if (!hasFragment)
            MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    boolean hasFragment = false;

    @Override
    protected void onPause() {
        super.onPause();
        if (!hasFragment)
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // Any call marks the activity as hosting fragments, and the flag stays true until
        // onDestroy resets it.
        hasFragment = true;
        return super.getSupportFragmentManager();
    }

    /**
     * 隐藏键盘
     */
    public void hideInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Show keyboard
     */
    public void showInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

}
