/*
 * Opens an editing screen for one of three user status modes, chosen by the integer extra
 * "selectId". onCreate reads that index and the matching serializable "data" extra. initFragment
 * then builds all three edit fragments, giving each the full intent extras bundle as its
 * arguments, and attaches only the one whose index equals selectId.
 */
package com.xg.smartbed.client.ui.homepage.userstatus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.base.common.ui.base.BaseActivity;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabyInfoItem;
import com.xg.smartbed.client.bean.user.PregnantItem;
import com.xg.smartbed.client.bean.user.PreparePregnantItem;

import java.util.ArrayList;

/**
 * 修改用户状态
 *
 */
public class UserStatusEditActivity extends BaseActivity {

	private ArrayList<Fragment> fragList;
	String settingChanged = "0";// 0未修改,1修改

	int selectId;// 0 备孕模式,1.怀孕模式 2.宝宝模式

	PreparePregnantItem preparePregnantItem;
	PregnantItem pregnantItem;
	BabyInfoItem babyInfoItem;
	Bundle bundle;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.fragment_user_status_confirm);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

		// Defaults to 0 when the extra is absent, so a missing selectId opens the first mode.
		selectId = getIntent().getIntExtra("selectId", 0);
		// Kept so every fragment receives the same extras, including "data", through setArguments.
		this.bundle = getIntent().getExtras();
		if (selectId == 0) {
			preparePregnantItem = (PreparePregnantItem) getIntent()
					.getSerializableExtra("data");
		} else if (selectId == 1) {
			pregnantItem = (PregnantItem) getIntent().getSerializableExtra(
					"data");
		} else if (selectId == 2) {
			babyInfoItem = (BabyInfoItem) getIntent().getSerializableExtra(
					"data");
		}

		initView();
	}

	private void initView() {
		initTitle();
		titleHelper.setLeftButtonText("编辑状态");
		initFragment();
	}

	void initFragment() {
		// The fragments are stored in index order 0, 1, 2 to match selectId, though only one of
		// them is attached below.
		fragList = new ArrayList<Fragment>();
		StatusBeiyunEditFragment fragmentBrownNum = new StatusBeiyunEditFragment();
		fragmentBrownNum.setArguments(bundle);
		fragList.add(fragmentBrownNum);

		StatusYiyunEditFragment fragmentStatus = new StatusYiyunEditFragment();
		fragmentStatus.setArguments(bundle);
		fragList.add(fragmentStatus);

		StatusYuerEditFragment fragmentMood = new StatusYuerEditFragment();
		fragmentMood.setArguments(bundle);
		fragList.add(fragmentMood);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// For example, selectId 1 attaches only the second fragment; a value outside 0 to 2
		// commits nothing and leaves the frame empty.
		if (selectId == 0) {
			transaction.add(R.id.content_frame, fragmentBrownNum).commit();
		} else if (selectId == 1) {
			transaction.add(R.id.content_frame, fragmentStatus).commit();
		} else if (selectId == 2) {
			transaction.add(R.id.content_frame, fragmentMood).commit();
		}

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
