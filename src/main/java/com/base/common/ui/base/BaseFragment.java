/*
 * Fragment base class that holds at most one progress dialog and has a no-op click handler for
 * subclasses to override.
 */
package com.base.common.ui.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.base.common.ui.common.CustomProgressDialog;

/**
 * Fragment 基类：与 BaseActivity 相同的进度指示
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private CustomProgressDialog progressDialog;

    @Override
    public void onClick(View v) {
    }

    /**
     * 显示进度指示
     *
     * @param message 要显示的提示
     */
    public void showProgressDialog(String message) {
        // Dismisses any dialog already showing before creating a new one, so repeated calls never
        // stack dialogs.
        hideProgressDialog();
        progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * 取消进度指示
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog cannot outlive the fragment.
        hideProgressDialog();
    }
}
