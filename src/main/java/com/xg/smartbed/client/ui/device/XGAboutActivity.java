/*
 * Shows the about-us screen with two tappable texts. The statement text opens the app's own web
 * view on a URL taken from a string resource. The website text hands a fixed address to whatever
 * app handles a view intent.
 */
package com.xg.smartbed.client.ui.device;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.common.ui.base.BaseActivity;
import com.xg.smartbed.R;
import com.xg.smartbed.client.ui.assistant.CommonWebViewActivity;

public class XGAboutActivity extends BaseActivity {
    TextView text_webpage;
    TextView text_shengming;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about_us);
        initView();
    }

    private void initView() {
        initTitle();
        titleHelper.setLeftButtonText("关于我们");

        text_webpage = (TextView) findViewById(R.id.text_webpage);
        text_webpage.setOnClickListener(this);

        text_shengming = (TextView) findViewById(R.id.text_shengming);
        text_shengming.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        if (id == R.id.text_shengming) {
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            intent.putExtra("loadingUrl", getString(R.string.product_xieyi));
            startActivity(intent);
            
        }else if (id == R.id.text_webpage) {
            // This is an implicit view intent, so the system picks the handling app. If none is
            // installed, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://www.smartbed.example");
            intent.setData(content_url);
            startActivity(intent);
        }
    }
}
