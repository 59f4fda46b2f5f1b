/*
 * Records a WAV file through the shared AudioRecordFunc instance and shows its progress. record
 * starts capture and a background UIThread that posts one tick per second. UIHandler, built on the
 * main thread, receives those ticks plus failure and stop messages, each tagged by an int "cmd" in
 * its Bundle, and updates the views. mState is -1 while idle and FLAG_WAV while recording, and the
 * start button uses it to choose between record and stop. Cancel deletes the file and closes;
 * finish returns the file path to the caller with RESULT_OK.
 */
package com.xg.smartbed.client.ui.education;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.ui.base.BaseActivity;
import com.base.common.util.audio.AudioFileFunc;
import com.base.common.util.audio.AudioRecordFunc;
import com.base.common.util.audio.ErrorCode;
import com.base.common.util.date.DateUtil;
import com.base.common.util.file.FileUtil;
import com.xg.smartbed.R;

public class AudioRecordActivity extends BaseActivity {
	ImageView image_cancel,image_finish,image_start;
	TextView text_record,text_time,text_news_record;
	
    /**
     * Message kinds read by UIHandler from the "cmd" key. The "msg" key carries the seconds count,
     * an error code or the stopped mode, in that order.
     */
    private final static int CMD_RECORDING_TIME = 2000;
    private final static int CMD_RECORDFAIL = 2001;
    private final static int CMD_STOP = 2002;
    private final static int FLAG_WAV = 0x000;
   
    /**
     * -1 means idle. While recording it holds the flag passed to record, which stop uses to pick
     * what to end.
     */
    private int mState = -1;
    private UIThread uiThread;
    private UIHandler uiHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_interface);
		initView();
	}
	
	void initView(){
		text_record=(TextView)this.findViewById(R.id.text_record);
		text_time=(TextView)this.findViewById(R.id.text_time);
		text_news_record=(TextView)this.findViewById(R.id.text_news_record);
		
		image_start=(ImageView)this.findViewById(R.id.image_start);
		image_start.setOnClickListener(this);
		image_cancel=(ImageView)this.findViewById(R.id.image_cancel);
		image_cancel.setOnClickListener(this);
		image_finish=(ImageView)this.findViewById(R.id.image_finish);
		image_finish.setOnClickListener(this);
		
		// Created on the main thread, so messages sent from the timer thread are handled on the UI
		// thread, where the views may be touched.
		uiHandler = new UIHandler();
	}
	
	/**
     * 开始录音
     * @param flag
     */
    private void record(int flag){
        // A second start while recording does not restart capture; it reports error code 1002
        // through the failure path instead.
        if(mState != -1){
            // mState不是-1代表还没录完,直接提示
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", CMD_RECORDFAIL);
            bundle.putInt("msg", 1002);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
            return;
        }

        int result = -1;
  
        if(flag == FLAG_WAV){
        	result = AudioRecordFunc.getInstance().startRecordAndFile();
        }

        // Only SUCCESS from startRecordAndFile counts as started. The timer thread and mState change
        // only then; any other code is shown as a failure.
        if(result == ErrorCode.SUCCESS){
            uiThread = new UIThread();
            new Thread(uiThread).start();
            mState = flag;
        }else{
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", CMD_RECORDFAIL);
            bundle.putInt("msg", result);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }
    
    /**
     * 停止录音
     */
    private void stop(){
        // Does nothing when idle, so the start toggle, cancel, finish and onDestroy can all call
        // it without checking state first.
        if(mState != -1){
            if(mState == FLAG_WAV){
            	AudioRecordFunc.getInstance().stopRecordAndFile();
            }
            
            if(uiThread!=null)
            	uiThread.stopThread();
            
            if(uiHandler!=null)
            	uiHandler.removeCallbacks(uiThread);
            
            // The message carries the mode that was active, read before mState is reset below. A
            // tick can still arrive after stopThread, because the flag is checked only before each
            // one-second sleep. The one-second delay lets the stop display come after such a tick,
            // so the tick's recording icon does not overwrite it.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", CMD_STOP);
            bundle.putInt("msg", mState);
            msg.setData(bundle);
            uiHandler.sendMessageDelayed(msg, 1000);
            mState = -1;
        }
    }
    

    /**
     * Counts elapsed whole seconds: each loop sleeps one second, increments mTimeMill and posts
     * it, so after three loops the handler shows 3 seconds. An interrupt is only printed, and the
     * count still advances.
     */
    class UIThread implements Runnable{
        int mTimeMill = 0;
        /**
         * volatile so that the flag written by stopThread on the UI thread is seen by the worker's
         * loop.
         */
        volatile boolean vRun = true;
        public void stopThread(){
            vRun = false;
        }
        public void run(){
            while(vRun){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mTimeMill ++;
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", CMD_RECORDING_TIME);
                bundle.putInt("msg", mTimeMill);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
        }
    }

    class UIHandler extends Handler{
        public UIHandler(){
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch(bundle.getInt("cmd")){
                case CMD_RECORDING_TIME:
                    int time = bundle.getInt("msg");
                    text_time.setText(DateUtil.secToTimeSimple(time));
                    image_start.setImageResource(R.drawable.xg_edu_recording);
                    break;
                case CMD_RECORDFAIL:
                	image_start.setImageResource(R.drawable.xg_edu_recording_stop);
                	int error = bundle.getInt("msg");
                    String msgError = ErrorCode.getErrorInfo(AudioRecordActivity.this, error);
                    text_news_record.setText("录音失败："+msgError);
                break;
                case CMD_STOP:
                    int flag = bundle.getInt("msg");
                    if(flag == FLAG_WAV){
                    	image_start.setImageResource(R.drawable.xg_edu_recording_stop);
                        // The size is read when this delayed message runs, after stopRecordAndFile
                        // has already been called.
                        long wav = AudioRecordFunc.getInstance().getRecordFileSize();
                        text_news_record.setText("录音已停止.录音文件:"+ AudioFileFunc.getWavFilePath()
                                +"\n文件大小："+ FileUtil.getSizeName(wav));
                    }
                    break;
            }
        }
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_cancel:
			stop();
			// stop runs first so the recorder has ended before the file at the shared WAV path is
			// deleted.
			FileUtil.delFile(AudioFileFunc.getWavFilePath());
			finish();
			break;
		case R.id.image_finish:
			stop();
			// The launching intent is reused as the result and carries the WAV path under "path",
			// which MusicFragment reads.
			Intent intent=getIntent();
			intent.putExtra("path",AudioFileFunc.getWavFilePath());
    		setResult(RESULT_OK, intent);
    		finish();
			break;
		case R.id.image_start:
			if (mState==-1) {
				record(FLAG_WAV);
			}else if (mState==FLAG_WAV) {
				stop();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		stop();
		// Drops pending messages, including the delayed CMD_STOP that stop just posted, so the
		// handler does not update views of a destroyed activity.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
