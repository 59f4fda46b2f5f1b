/*
 * Hosts the status form chosen by the selectId extra: 0 shows StatusBeiyunFragment, 1
 * StatusYiyunFragment and 2 StatusYuerFragment, each with its own title text on the left button.
 */
package com.xg.smartbed.client.ui.homepage.userstatus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.common.ui.base.BaseActivity;
import com.xg.smartbed.R;

import java.util.ArrayList;

public class UserStatusAddActivity extends BaseActivity {
    RelativeLayout header;
    private ArrayList<Fragment> fragList;
    public int selectId;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_status_confirm);
        // Defaults to 0 when the extra is missing; a value other than 0, 1 or 2 adds no fragment
        // at all.
        selectId = getIntent().getIntExtra("selectId",0);
        initView();
    }

    private void initView() {
        initTitle();
        // Styles the title's left button as a gray back arrow; initFragment sets its text
        // afterwards.
        titleHelper.setLeftButtonTextColor(getResources().getColor(R.color.gray_63));
        titleHelper.setLeftButton(R.drawable.xg_login_return);

        header = (RelativeLayout) findViewById(R.id.header);
        header.setBackgroundColor(getResources().getColor(R.color.transparent_white));
        initFragment();
    }

    void initFragment() {
        // All three fragments are built and kept in the list, but only the one matching selectId
        // is added to content_frame.
        fragList = new ArrayList<Fragment>();
        StatusBeiyunFragment contentFragment1 = new StatusBeiyunFragment();

        fragList.add(contentFragment1);
        StatusYiyunFragment contentFragment2 = new StatusYiyunFragment();

        fragList.add(contentFragment2);
        StatusYuerFragment contentFragment3 = new StatusYuerFragment();

        fragList.add(contentFragment3);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (selectId == 0) {
            titleHelper.setLeftButtonText("备孕");
            transaction.add(R.id.content_frame, contentFragment1).commit();
        } else if (selectId == 1) {
            titleHelper.setLeftButtonText("孕期");
            transaction.add(R.id.content_frame, contentFragment2).commit();
        } else if (selectId == 2) {
            titleHelper.setLeftButtonText("育儿");
            transaction.add(R.id.content_frame, contentFragment3).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the id without acting on it, so clicks routed here have no effect.
        v.getId();
    }


}
