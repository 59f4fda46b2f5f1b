package com.xg.smartbed.client.ui.assistant;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.common.network.HostSetting;
import com.base.common.ui.base.BaseActivity;
import com.xg.smartbed.R;

/**
 * Shows the page given under "loadingUrl" (e.g. the user agreement) in a WebView; links open in
 * the same view.
 */
public class CommonWebViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview);
        initTitle();
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HostSetting.map(getIntent().getStringExtra("loadingUrl")));
    }
}
