/*
 * Lists one baby's album videos and opens the playback screen for a tapped video. onCreate reads
 * bbabyId, creates datalist and sends the video query at once. onCreateView builds the adapter
 * over that same list, and a successful response appends the received videos unchanged and
 * refreshes the adapter. A tap sends the item at that position to DeviceMediaPlayActivity.
 */
package com.xg.smartbed.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseFragment;
import com.base.common.util.log.LogUtil;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.AlbumVideoAdapter;
import com.xg.smartbed.client.bean.album.AlbumMedia;
import com.xg.smartbed.client.bean.album.AlbumMediaItem;
import com.xg.smartbed.client.bean.album.AlbumMediaResult;
import com.xg.smartbed.client.ui.album.DeviceMediaPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频界面
 */
public class AlbumVideoFragment extends BaseFragment {

    final String TAG = getClass().getSimpleName();

    ListView listview;

    AlbumVideoAdapter adapter;
    /**
     * Shared by the adapter and the response callback, so onCreate creates it before either of
     * them can use it.
     */
    List<AlbumMediaItem> datalist;
    String bbabyId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        datalist = new ArrayList<>();
        bbabyId = getArguments().getString("bbabyId");
        getVideo();
    }

    //获取视频
    void getVideo() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("methods", "video");
        // Unlike the picture query, no pageNo is sent.
        params.put("bBabyId", bbabyId);

        VolleyService.newInstance("https://www.media-album.example/api/multimedia/query")
                .setTypeClass(AlbumMediaResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                }).setResponse(new IResponse<AlbumMediaResult>() {
            @Override
            public void onSuccess(String url, String message, AlbumMediaResult response) {
                // A null body, or a missing or empty video list, leaves the list as it was.
                if (response != null && response.getDataMap() != null) {
                    AlbumMedia item = response.getDataMap();
                    if (item.getMultimediaVideoList() != null && item.getMultimediaVideoList().size() > 0) {
                        // Videos are appended in the order received, without the day trimming that
                        // the picture list applies.
                        datalist.addAll(item.getMultimediaVideoList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg) {
                // A failed query only writes an empty debug log, so the user is left with an empty
                // list.
                LogUtil.d("", "");
            }
        }).doGet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_album, container,
                false);
        initViews(view);
        return view;
    }

    void initViews(View contentView) {
        listview = (ListView) contentView.findViewById(R.id.listview);
        adapter = new AlbumVideoAdapter(getActivity(), datalist);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(songListclickListener);
    }


    AdapterView.OnItemClickListener songListclickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(getActivity(), DeviceMediaPlayActivity.class);
            // selectId 1 marks a video here, as opposed to 0 in the picture list; position indexes
            // datalist, the adapter's backing list.
            intent.putExtra("selectId", 1);
            intent.putExtra("data", datalist.get(position));
            startActivity(intent);
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
        }
    }
}
