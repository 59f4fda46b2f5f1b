/*
 * Shows the title and content of one common problem. onCreate reads the problem id from the
 * launching intent and sets up the title bar and the two text views. It then sends a GET request
 * with that id. A successful response that has data is passed to handleResult, which fills the
 * views.
 */
package com.xg.smartbed.client.ui.wiki;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.wiki.ProblemDetailData;
import com.xg.smartbed.client.bean.wiki.ProblemDetailResult;

import java.util.HashMap;

/**
 * 详情
 */
public class WikiDetailActivity extends BaseActivity {

    TextView text_intro, text_detail;
    String sysCommonProblemid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiki_detail);
        // Null when the launcher passes no extra under this key; the value is sent unchanged as
        // the request's only parameter.
        sysCommonProblemid = getIntent().getStringExtra("sysCommonProblemid");
        initView();
        getWikiDetail();
    }

    private void initView() {

        initTitle();
        titleHelper.setLeftButtonText("详情");

        text_intro = (TextView) findViewById(R.id.text_intro);
        text_detail = (TextView) findViewById(R.id.text_detail);
    }

    void getWikiDetail() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("sysCommonProblemid", sysCommonProblemid);

        VolleyService.newInstance("https://www.app-server.example/app/commonProblem/querySysCommonProblem")
                .setTypeClass(ProblemDetailResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<ProblemDetailResult>() {
                    @Override
                    public void onSuccess(String url, String method, ProblemDetailResult result) {
                        // Both checks keep handleResult from running on a missing body. In that
                        // case, and on failure, the views keep their layout text.
                        if (result != null && result.getData()!=null) {
                            handleResult(result.getData());
                        }
                    }

                    @Override
                    public void onFailure(String url, int type, String message) {

                    }
                }).doGet();

    }

    /**
     * The title goes to text_intro and the content to text_detail.
     */
    void handleResult(ProblemDetailData data) {
        text_detail.setText(data.getContent());
        text_intro.setText(data.getTitle());
    }

    @Override
    public void onClick(View view) {

        // Only the title bar's back layout is handled here; it closes this screen.
        switch (view.getId()) {
            case R.id.topBackButtonLayout:
                finish();
                break;

        }


    }
}
