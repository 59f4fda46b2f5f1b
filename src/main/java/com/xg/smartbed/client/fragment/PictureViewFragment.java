/*
 * Shows one album picture full screen with its name and lets the user delete it or go back. The
 * AlbumMediaItem comes from the data argument in onCreate; onCreateView looks up the views, loads
 * the image URL with Glide and then fills in the name. A delete posts the picture id to the delete
 * endpoint and, on success, closes the hosting activity.
 */
package com.xg.smartbed.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.network.JsonHelper;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseFragment;
import com.base.common.util.ToastAlert;
import com.bumptech.glide.Glide;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.album.AlbumMediaItem;
import com.xg.smartbed.client.bean.album.AlbumMediaResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片查看
 */
public class PictureViewFragment extends BaseFragment {

    TextView text_back;
    TextView text_pictrue_name;
    ImageView img_view; //展示图片
    ImageView img_delete; //删除图片

    String path;
    AlbumMediaItem albumMediaItem;
    /**
     * Set while a delete request is in flight, so repeated taps on the delete icon send only one
     * request; both callbacks clear it.
     */
    boolean isProcessing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data argument must hold an AlbumMediaItem, because initViews and initData read it
        // without a null check.
        albumMediaItem = (AlbumMediaItem) getArguments().getSerializable("data");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_device_album_picture_view, container,
                false);
        initViews(view);
        // Runs after initViews because it writes into text_pictrue_name, which initViews looks up.
        initData();
        return view;
    }

    void initData() {
        path = albumMediaItem.getUrl();
        text_pictrue_name.setText(albumMediaItem.getName());
    }

    void initViews(View contentView) {
        img_view = (ImageView) contentView.findViewById(R.id.img_view);

        img_delete = (ImageView) contentView.findViewById(R.id.img_delete);
        img_delete.setOnClickListener(this);
        text_pictrue_name = (TextView) contentView.findViewById(R.id.text_pictrue_name);
        text_back = (TextView) contentView.findViewById(R.id.text_back);
        text_back.setOnClickListener(this);

        // Loads straight from the item's URL, cropped to fill the view and faded in.
        Glide.with(this)
                .load(albumMediaItem.getUrl())
                .crossFade()
                .centerCrop()
                .into(img_view);
    }

    //删除图片
    void deletePictrue() {
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        List<Integer> ids = new ArrayList<>();
        // The single id is wrapped in a list, so JsonHelper serializes multimediaIdList as a list
        // even when only one picture is deleted.
        ids.add(albumMediaItem.getMultimediaPictureId());
        final HashMap<String, String> params = new HashMap<>();
        params.put("methods", "picture");
        params.put("multimediaIdList", JsonHelper.getJson(ids));

        // Sent as a POST, unlike the list queries, which use GET.
        VolleyService.newInstance("https://www.media-album.example/api/multimedia/delete")
                .setTypeClass(AlbumMediaResult.class)
                .setRequest(new IRequest() {
                    @Override
                    public HashMap<String, String> getParams(String url) {
                        return params;
                    }
                }).setResponse(new IResponse<AlbumMediaResult>() {
            @Override
            public void onSuccess(String url, String message, AlbumMediaResult response) {
                ToastAlert.showMsg("删除成功");
                isProcessing = false;
                // The fragment may already be detached when the response arrives, so the activity
                // is checked before finish().
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg) {
                ToastAlert.showMsg("" + strMsg);
                isProcessing = false;
            }
        }).doPost();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.text_back: //返回
                getActivity().finish();
                break;
            case R.id.img_delete: // 图片删除
                deletePictrue();
                break;
        }
    }
}
