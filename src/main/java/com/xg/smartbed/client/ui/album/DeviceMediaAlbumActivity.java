/*
 * Builds a two-tab album screen. It reads the baby's device from the intent and passes the baby id
 * to both the picture and video fragments. The fragments and their tab titles are added in the
 * same order, then handed to a pager whose tab strip follows it.
 */
package com.xg.smartbed.client.ui.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.PagerSlidingTabStrip;
import com.base.common.ui.common.viewpager.ModelPagerAdapter;
import com.base.common.ui.common.viewpager.PagerModelManager;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabyDeviceItem;
import com.xg.smartbed.client.fragment.AlbumPictureFragment;
import com.xg.smartbed.client.fragment.AlbumVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝相册：图片和视频两页，"data" 为当前宝宝的 BabyDeviceItem
 */
public class DeviceMediaAlbumActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_media_album);
        initTitle();
        titleHelper.setTitle("相册");

        BabyDeviceItem item = (BabyDeviceItem) getIntent().getSerializableExtra("data");
        Bundle bundle = new Bundle();
        // If the item or its baby is missing, the bundle stays empty and neither fragment gets a
        // "bbabyId".
        if (item != null && item.getbBaby() != null) {
            // The id goes in as text; for example, 7 becomes "7".
            bundle.putString("bbabyId", String.valueOf(item.getbBaby().getbBabyId()));
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AlbumPictureFragment());
        fragments.add(new AlbumVideoFragment());
        for (Fragment fragment : fragments) {
            // Both fragments share the same Bundle instance.
            fragment.setArguments(bundle);
        }
        // Titles line up with fragments by index: 0 is the picture tab and 1 is the video tab.
        List<String> titles = new ArrayList<>();
        titles.add("图片");
        titles.add("视频");

        PagerModelManager modelManager = new PagerModelManager();
        modelManager.addCommonFragment(fragments, titles);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ModelPagerAdapter(getSupportFragmentManager(), modelManager));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTextColorStateListResource(R.drawable.slider_title_colorset);
        tabs.setIndicatorColorResource(R.color.gray_15);
        tabs.setViewPager(viewPager);
    }
}
