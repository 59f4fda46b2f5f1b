/*
 * Shows the common-problem entries of one problem type as a list. onCreate reads the type id from
 * the fragment arguments. onCreateView inflates the list layout, attaches an adapter over an empty
 * list, and then sends a GET request that carries that id. When the reply holds a non-empty list,
 * it replaces the adapter's items; any other reply leaves the list as it was. The id must be read
 * before the request, and the fragment lifecycle runs onCreate before onCreateView.
 */
package com.xg.smartbed.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseFragment;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.wiki.WikiListAdapter;
import com.xg.smartbed.client.bean.wiki.ProblemListData;
import com.xg.smartbed.client.bean.wiki.ProblemListResult;

import java.util.ArrayList;
import java.util.HashMap;

public class WikiListFragment extends BaseFragment {

    ListView listView;
    WikiListAdapter adapter;
    /**
     * Problem-type id taken from the arguments and sent as the request parameter of the same name;
     * it is null when the arguments lack the key.
     */
    String sysCommonProblemTypeid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was created without a Bundle, so this
        // fragment must always be given one.
        sysCommonProblemTypeid=getArguments().getString("sysCommonProblemTypeid");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_listview, container, false);
        initViews(v);
        // The request starts after initViews, so the adapter already exists when the reply
        // arrives; it is sent again each time the view is rebuilt.
        getWikiList();
        return v;
    }

    void initViews(View v){

        listView=(ListView)v.findViewById(R.id.listView);


        // The adapter starts with an empty list so the view can render before the reply comes
        // back.
        adapter=new WikiListAdapter(getActivity(),new ArrayList<ProblemListData.SysCommonProblemList>());
        listView.setAdapter(adapter);

    }

    void getWikiList() {

        // Declared final so the anonymous IRequest below can hand this same map back to the
        // request.
        final HashMap<String,String> params=new HashMap<>();
        params.put("sysCommonProblemTypeid",sysCommonProblemTypeid);


        VolleyService.newInstance("https://api.bedcare.example/app/commonProblem/querySysCommonProblemList").setTypeClass(ProblemListResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                })
                .setResponse(new IResponse<ProblemListResult>() {
                    @Override
                    public void onSuccess(String url, String json, ProblemListResult result) {
                        if (result != null && result.getData() != null) {

                            ProblemListData listData=result.getData();
                            // A null or empty list keeps the items already shown instead of
                            // clearing them.
                            if(listData.getSysCommonProblemList()!=null&&listData.getSysCommonProblemList().size()>0) {

                                adapter.setItems(listData.getSysCommonProblemList());
                            }

                        }
                    }

                    @Override
                    public void onFailure(String url, int statusCode, String msg) {
                    }
                }).doGet();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        switch (vId) {
            default:
                break;
        }
    }

    void handleResult(){

    }


}
