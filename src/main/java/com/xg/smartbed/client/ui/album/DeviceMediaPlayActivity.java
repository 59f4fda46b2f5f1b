/*
 * Full-screen viewer that picks one fragment by "selectId" and passes "data" on to it.
 */
package com.xg.smartbed.client.ui.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.base.common.ui.base.BaseActivity;
import com.xg.smartbed.R;
import com.xg.smartbed.client.fragment.PictureViewFragment;
import com.xg.smartbed.client.fragment.VideoPlayFragment;

/**
 * 相册全屏查看："selectId" 0 为图片，1 为视频，"data" 为 AlbumMediaItem
 */
public class DeviceMediaPlayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before the layout is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.device_media_play);
        // On recreation the fragment manager restores the fragment added before, so returning here
        // avoids adding a second one.
        if (savedInstanceState != null) return;
        // Any value other than 1, including a missing extra that defaults to 0, opens the picture
        // viewer.
        Fragment fragment = getIntent().getIntExtra("selectId", 0) == 1 ? new VideoPlayFragment() : new PictureViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", getIntent().getSerializableExtra("data"));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_media_play, fragment).commit();
    }
}
