/*
 * Shows the security code settings screen. The layout is loaded, the title bar gets a single left
 * button and its title, and tapping the top back button closes the screen.
 */
package com.xg.smartbed.client.ui.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.xg.smartbed.R;

public class DeviceSafePwdActivity extends BaseActivity {

    TextView text_introduce;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_safe_pwd);
        initView();
    }

    private void initView() {
        initTitle();
        titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_ONE_LBUTTON);
        titleHelper.setTitle("安全码设置");
    }

    @Override
    public void onClick(View v) {
        // Only the top back button is handled here; other clicks do nothing.
        switch (v.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;
        }
    }
}
