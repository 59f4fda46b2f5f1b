/*
 * Lists music items for one category and, for category "4", offers a recording entry. onCreate
 * parses the JSON "data" argument into datalist, which MusicAdapter displays, and a tap on an item
 * is handed to the host DeviceMediaMusicActivity. The recording entry starts AudioRecordActivity
 * for a result. A returned file path opens a dialog that either broadcasts the path and a
 * user-entered name for upload or deletes the file.
 */
package com.xg.smartbed.client.ui.education;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.bean.netmusic.OfficialMusicItem;
import com.base.common.bean.netmusic.OfficialMusicResult;
import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.ui.base.BaseFragment;
import com.base.common.ui.common.CustomInputDialog;
import com.base.common.util.SharedPreferencesUtil;
import com.base.common.util.StringUtils;
import com.base.common.util.file.FileUtil;
import com.base.music.songinfo.DeviceMediaMusicActivity;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.MusicAdapter;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment {
	ListView listView;
	MusicAdapter adapter;

	RelativeLayout rl_luyin;
	TextView text_luyin;
	 
	MySelfInfo mySelfInfo;
	List<OfficialMusicItem> datalist;
	String data;
	String dataType;
	SharedPreferencesUtil sharedPreferencesUtil;
	
	static final int request_code = 1;
	String path;
	CustomInputDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mySelfInfo = MySelfInfo.getInstance();
		sharedPreferencesUtil = SharedPreferencesUtil.getInstance(getActivity());
		
		// The arguments bundle must be present, and initViews also needs "dataType". An empty
		// "data" just leaves the list empty.
		Bundle bundle=getArguments();
		data=bundle.getString("data");
		dataType=bundle.getString("dataType");
		
		// The same list instance is passed to MusicAdapter in initViews, so it is filled here
		// before the adapter exists.
		datalist = new ArrayList<OfficialMusicItem>();
		if(StringUtils.isNotEmpty(data)){
			OfficialMusicResult result = JsonHelper.getData(data, OfficialMusicResult.class);
			datalist.clear();
			datalist.addAll(result.getData());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view =inflater.inflate(R.layout.fragment_music, container, false);
		initViews(view);
		return view;
	}
	
	void initViews(View view){
		text_luyin=(TextView)view.findViewById(R.id.text_luyin);
		text_luyin.setOnClickListener(this);
		
		rl_luyin=(RelativeLayout)view.findViewById(R.id.rl_luyin);
		// The visibility set here is replaced by the dataType check below.
		rl_luyin.setVisibility(View.VISIBLE);
		
		listView=(ListView)view.findViewById(R.id.list);
		adapter=new MusicAdapter(getActivity(),datalist);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(songListclickListener);
        
        // The recording row is shown only for category "4" when the signed-in user's id equals the
        // current baby manage id; every other case hides it.
        if(dataType.equals("4")){
        	String userID =mySelfInfo.getSysUserid();
        	String bid =mySelfInfo.getCurrentBabyManageId();
        	if(userID.equals(bid)){
        		rl_luyin.setVisibility(View.VISIBLE);
        	}else{
        		rl_luyin.setVisibility(View.GONE);
        	}
        }else{
        	rl_luyin.setVisibility(View.GONE);
        }
	}
	
	void showInputDialog(){
		 // The dialog is built once and reused. Its listener reads the path field at click time,
		 // so a reused dialog acts on the latest recording.
		 if (dialog == null) {
	            dialog = new CustomInputDialog(getActivity(),
	            		2, "保存录音", "",
	                    new CustomInputDialog.OnOperationListener() {
	                        @Override
	                        public void onLeftClick(Dialog mDialog) { //保存
	                        	String name = ((EditText) mDialog.findViewById(R.id.edit_content)).getText().toString();
	                        	
	                        	// Save keeps the file and hands its path and the entered name to
	                        	// whatever receives this broadcast action.
	                        	Intent intent = new Intent("ACTION_FILEUPLOAD_AUDIO");
								intent.putExtra("path", path);
								intent.putExtra("name", name);
								getActivity().sendBroadcast(intent); // 发送广播
	                        	
	                            mDialog.dismiss();
	                        }
	                        @Override
	                        public void onRightClick(Dialog mDialog) { // 舍弃
	                            mDialog.dismiss();
	                            // Discard removes the recording from storage after closing the
	                            // dialog.
	                            FileUtil.delFile(path);	                            
	                        }
	                    }, null);
	            dialog.setButtonsText("保存", "舍弃");
	            dialog.show();
	        } else {
	            if (!dialog.isShowing()) {
	                dialog.show();
	            }
	        }
		 // The hint is set on every call, once the dialog exists in either branch.
		 EditText edit = (EditText) dialog.findViewById(R.id.edit_content);
		 edit.setHint("输入录音名称");
	}
	
	
	AdapterView.OnItemClickListener songListclickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	
            // The host activity must be a DeviceMediaMusicActivity. In its mode a tap calls
            // operateScene; otherwise the tapped position in this category goes to changeMusic.
            DeviceMediaMusicActivity activity = (DeviceMediaMusicActivity)getActivity();
            if(activity.isInMode()){
            	activity.operateScene();
            }else{
            	activity.changeMusic(dataType, position);
            }
            
        }
    };
    
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_luyin:
			Intent intent =new Intent(getActivity(),AudioRecordActivity.class);
			startActivityForResult(intent, request_code);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only AudioRecordActivity's finish button returns RESULT_OK with a "path" extra. Cancel
		// finishes without setting a result, so nothing happens here.
		if (requestCode==request_code&&resultCode==Activity.RESULT_OK) {
			path=data.getStringExtra("path");
			showInputDialog();
		}
	}

}
