/*
 * Shows one baby's album pictures in a list and opens the playback screen for a tapped picture.
 * onCreate reads the bbabyId argument, creates the shared datalist and sends a GET query for the
 * pictures at once; onCreateView then builds the adapter over that same list. When the response
 * arrives, handleResult cuts the time off each item's addTime, works out day groups, appends every
 * item to datalist and refreshes the adapter. A tap passes the item at that position to
 * DeviceMediaPlayActivity.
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
import com.base.common.util.ToastAlert;
import com.base.common.util.log.LogUtil;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.AlbumPictureAdapter;
import com.xg.smartbed.client.bean.album.AlbumMedia;
import com.xg.smartbed.client.bean.album.AlbumMediaItem;
import com.xg.smartbed.client.bean.album.AlbumMediaResult;
import com.xg.smartbed.client.ui.album.DeviceMediaPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片界面
 */
public class AlbumPictureFragment extends BaseFragment {

    final String TAG = getClass().getSimpleName();

    ListView listview;

    AlbumPictureAdapter adapter;
    /**
     * Created in onCreate before the request is sent and before initViews runs, so the adapter and
     * the response callback share this one list instance.
     */
    List<AlbumMediaItem> datalist;
    String bbabyId;
    AlbumMediaItem pictureItem; //图片

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        datalist = new ArrayList<>();
        // Expects a bbabyId string argument, which is sent as the bBabyId request parameter.
        bbabyId = getArguments().getString("bbabyId");
        getPicture();
    }

    //获取图片
    void getPicture() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("methods", "picture");
        params.put("bBabyId", bbabyId);
        // Only page 1 is requested.
        params.put("pageNo", "1");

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
                // A null body, or a null or empty picture list, is ignored without any message, so
                // handleResult is only ever called with at least one item.
                if (response != null && response.getDataMap() != null) {
                    AlbumMedia item = response.getDataMap();
                    if (item.getMultimediaPictureList() != null && item.getMultimediaPictureList().size() > 0) {
                        //列表处理
                        handleResult(item.getMultimediaPictureList());
                    }
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg) {
                ToastAlert.showMsg(strMsg);
            }
        }).doGet();
    }

    //列表处理
    void handleResult(List<AlbumMediaItem> list) {
        for (AlbumMediaItem item : list) {
            // Keeps only the text before the first space, so a value holding a day and a time
            // becomes just the day; items are changed in place, so datalist later holds the
            // shortened values.
            item.setAddTime(item.getAddTime().split(" ")[0]);
        }
        List<AlbumMedia> result = new ArrayList<AlbumMedia>();
        List<AlbumMediaItem> subResult = null;

        int index = 0;
        // Reading index 0 relies on the caller passing a non-empty list; day then holds the
        // previous item's day as the loop advances.
        String day = list.get(0).getAddTime();
        for (AlbumMediaItem item : list) {
            // index counts from 1 after this increment, so the branch below is taken for every
            // item except the last.
            index++;

            if (index < list.size()) {
                // Consecutive items with the same day collect in subResult, and a change of day
                // closes the open group under the previous day. For days A, B, B: the first item
                // opens [a1], the second differs so (A, [a1]) is closed and [b1] opened, and the
                // last item goes through the else branch below and closes (B, [b1, b2]).
                if (item.getAddTime().equals(day)) {
                    if (subResult == null) {
                        subResult = new ArrayList<AlbumMediaItem>();
                    }
                    subResult.add(item);
                } else {
                    if (subResult != null && subResult.size() > 0) {
                        AlbumMedia data = new AlbumMedia();
                        data.setDate(day);
                        data.setMultimediaPictureList(subResult);
                        result.add(data);
                        subResult = new ArrayList<AlbumMediaItem>();
                        subResult.add(item);
                    } else {
                        if (subResult == null) {
                            subResult = new ArrayList<AlbumMediaItem>();
                        }
                        subResult.add(item);
                    }
                }
            } else {
                // The last item is added to whatever group is open, and that group is closed under
                // day, which at this point is the previous item's day.
                if (subResult == null) {
                    subResult = new ArrayList<AlbumMediaItem>();
                }
                subResult.add(item);
                AlbumMedia data = new AlbumMedia();
                data.setDate(day);
                data.setMultimediaPictureList(subResult);
                result.add(data);
                subResult = null;
            }

            // Updated after the item is handled, so the next comparison is made against this
            // item's day.
            day = item.getAddTime();
        }

        if (result != null) {
            LogUtil.d("", "" + result.size());
        }
        // The list view shows the items in the order received, each with its day.
        datalist.addAll(list);
        adapter.notifyDataSetChanged();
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
        // The adapter wraps datalist itself, which is why handleResult only has to add to the list
        // and notify.
        adapter = new AlbumPictureAdapter(getActivity(), datalist);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(songListclickListener);

    }

    AdapterView.OnItemClickListener songListclickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(getActivity(), DeviceMediaPlayActivity.class);
            // selectId 0 marks a picture, whereas the video list sends 1; position indexes
            // datalist directly because that list backs the adapter.
            intent.putExtra("selectId", 0);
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
