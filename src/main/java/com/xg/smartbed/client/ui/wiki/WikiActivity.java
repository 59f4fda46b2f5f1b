/*
 * Shows the common questions as three swipeable pages, each a WikiListFragment for one problem
 * type id, with a radio group of three buttons kept in step with the pager. onCreate sets the
 * layout, then initView wires the buttons and the check listener before initPager builds the
 * adapter. Clicking a button moves the pager, and swiping the pager checks the matching button.
 * Every check change recolours the three labels so the checked one is white and the others gray.
 */
package com.xg.smartbed.client.ui.wiki;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.viewpager.ModelPagerAdapter;
import com.base.common.ui.common.viewpager.PagerModelManager;
import com.xg.smartbed.R;
import com.xg.smartbed.client.fragment.WikiListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 */
public class WikiActivity extends BaseActivity {

    /**
     * The group's children must be the three buttons in page order, because onPageSelected picks
     * the button to check by its child index.
     */
    RadioGroup rg_user_status;
    RadioButton radio_1, radio_2, radio_3;

    private ViewPager viewPager;
    private ModelPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiki);
        initView();
        initPager();
    }

    private void initView() {

        initTitle();
        titleHelper.setLeftButtonText("常见问题");

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        rg_user_status = (RadioGroup) findViewById(R.id.rg_user_status);
        radio_1 = (RadioButton) findViewById(R.id.radio_1);
        radio_1.setOnClickListener(this);
        radio_2 = (RadioButton) findViewById(R.id.radio_2);
        radio_2.setOnClickListener(this);
        radio_3 = (RadioButton) findViewById(R.id.radio_3);
        radio_3.setOnClickListener(this);

        // Label colours are set only in this listener. The checkedId of -1 that clearCheck reports
        // matches no branch and leaves the colours as they are.
        rg_user_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.radio_1) {
                    radio_1.setTextColor(getResources().getColor(R.color.white));
                    radio_2.setTextColor(getResources().getColor(R.color.gray_15));
                    radio_3.setTextColor(getResources().getColor(R.color.gray_15));
                } else if (checkedId == R.id.radio_2) {
                    radio_1.setTextColor(getResources().getColor(R.color.gray_15));
                    radio_2.setTextColor(getResources().getColor(R.color.white));
                    radio_3.setTextColor(getResources().getColor(R.color.gray_15));
                } else if (checkedId == R.id.radio_3) {
                    radio_1.setTextColor(getResources().getColor(R.color.gray_15));
                    radio_2.setTextColor(getResources().getColor(R.color.gray_15));
                    radio_3.setTextColor(getResources().getColor(R.color.white));
                }

            }
        });

        // Set after the listener is registered, so the first page's button starts white and the
        // others gray.
        radio_1.setChecked(true);

    }

    void initPager() {

        final PagerModelManager manager = new PagerModelManager();
        // Fragments and titles are paired by list position, so both lists must keep the same order
        // and length.
        manager.addCommonFragment(getFragments(), getTitles());
        adapter = new ModelPagerAdapter(getSupportFragmentManager(),
                manager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clearing first makes the following setChecked report a change even if that
                // button was already checked, so the colours are refreshed. For example, swiping
                // to page 1 checks child 1, which is radio_2.
                rg_user_status.clearCheck();
                RadioButton radioButton = (RadioButton) rg_user_status.getChildAt(position);
                radioButton.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one list fragment per problem type and hands it the id under the key
     * sysCommonProblemTypeid. The fragment at list index i gets the type id i + 1, so index 0 gets
     * "1".
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
            Fragment fragment = new WikiListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("sysCommonProblemTypeid", "1");
                fragment.setArguments(bundle);
                fragments.add(fragment);
        Fragment fragment2 = new WikiListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("sysCommonProblemTypeid", "2");
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);

        Fragment fragment3 = new WikiListFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("sysCommonProblemTypeid", "3");
        fragment3.setArguments(bundle3);
        fragments.add(fragment3);

        return fragments;
    }

    private List<String> getTitles(){
        List<String> titles = new ArrayList<>();
        titles.add("备孕");
        titles.add("孕期");
        titles.add("育儿");
        return titles;
    }

    @Override
    public void onClick(View view) {

        // Each radio click checks its button, which recolours the labels, and then moves the
        // pager. The pager's page-change callback then checks the same button again.
        switch (view.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
            case R.id.radio_1:
                radio_1.setChecked(true);
                viewPager.setCurrentItem(0);
                break;
            case R.id.radio_2:
                radio_2.setChecked(true);
                viewPager.setCurrentItem(1);
                break;
            case R.id.radio_3:
                radio_3.setChecked(true);
                viewPager.setCurrentItem(2);
                break;
        }


    }
}
