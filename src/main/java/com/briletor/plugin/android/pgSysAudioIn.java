/*
 * Captures mono PCM audio through AudioRecord and passes each block it reads to native code with
 * pgSysJNI.AudioInOnRecord, tagged with the instance ID. Open must run first. It sizes and starts
 * the recorder, reports AudioInOnOpen, and reads up to one packet without forwarding it. After
 * that, blocks come either from Poll, which the caller runs in a loop, or from the periodic
 * notification; both read into the single shared capture buffer of uPackBytes bytes. Close
 * detaches the listener, releases the recorder and reports AudioInOnClose, but only when a
 * recorder exists.
 */
package com.briletor.plugin.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class pgSysAudioIn implements AudioRecord.OnRecordPositionUpdateListener{

	// 实例ID
	private int m_iID = 0;
	// 录音对象
	private AudioRecord m_Recorder = null;
	// 是否初始化poll方式线程优先级
	private boolean m_bPoll = false;
	// 采集缓冲区
	private byte[] m_byteData = null;
	// 采集缓存数据大小
	private int m_iDataSize = 0;

	// 初始化，获取实例ID
	public pgSysAudioIn(int iID){
		m_iID = iID;
	}
	
	// 开启音频输入
	public int Open(int uSampleBits, int uSampleRate, int uChannels, int uPackBytes, int uRecType){
		Log.d("pgnpp", "pgSysAudioIn.Open, uSampleBits=" + uSampleBits + ", uSampleRate=" + uSampleRate + ", uPackBytes=" + uPackBytes);
		try{
			// 分配采集缓冲区
			m_byteData = new byte[uPackBytes];
			m_iDataSize = 0;
			
			// 判断位数
			int iBitsSel = AudioFormat.ENCODING_PCM_8BIT;
			// Any value other than 16 selects 8-bit PCM; uChannels is not used, so capture is
			// always mono.
			if(uSampleBits == 16){
				iBitsSel = AudioFormat.ENCODING_PCM_16BIT;
			}
			
			// 分配录音缓冲区
			int iMinBufSize = AudioRecord.getMinBufferSize(uSampleRate, AudioFormat.CHANNEL_IN_MONO, iBitsSel);
			if(iMinBufSize <= 0){
				// 错误
				Log.d("pgnpp", "pgSysAudioIn.Open, failed, get min buffer sise");
				return 0;
			}
			Log.d("pgnpp", "pgSysAudioIn.Open, iMinBufSize=" + iMinBufSize);
			int iBufSize = uPackBytes * 6;
			// The default is six packets. When that is below the platform minimum, the size
			// becomes the next packet multiple above the minimum: packet 640 and minimum 4096 give
			// 6*640+640 = 4480.
			if(iBufSize < iMinBufSize){
				// 不小于最小缓冲区，取数据包大小的整数倍
				iBufSize = (iMinBufSize / uPackBytes) * uPackBytes + uPackBytes;  
			}
			
			// 确定录音来源
			int iAudioSource = uRecType;
			// Zero selects VOICE_COMMUNICATION; any other value is passed to AudioRecord as an
			// audio source constant.
			if(iAudioSource == 0){
				// 切换为通话方式
				iAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			}
			
			// 创建录音对象
			m_Recorder = new AudioRecord(iAudioSource, uSampleRate, AudioFormat.CHANNEL_IN_MONO, iBitsSel, iBufSize);
			if ( m_Recorder.getState()!= AudioRecord.STATE_INITIALIZED ){
				// 创建失败
				Log.d("pgnpp", "pgSysAudioIn.Open, failed, not inited");
				m_Recorder.release();
				m_Recorder = null;
				return 0;
			}
			
			// 设置采集通知间隔，监听采集数据事件。
			if(m_Recorder.setPositionNotificationPeriod(uPackBytes / (uSampleBits/8)) != 0){
				Log.d("pgnpp", "pgSysAudioIn.Open, failed, setPositionNotificationPeriod");
				m_Recorder.release();
				m_Recorder = null;
				return 0;
			}
			m_Recorder.setRecordPositionUpdateListener(this);

			// 开始
			m_Recorder.startRecording();

			// 通知启动
			pgSysJNI.AudioInOnOpen(m_iID);
			
			// 预读取，最多尝试10次，直到读满一个数据包
			int iReadSize = 0;
			// Only positive results are counted; a read that returns zero or an error just uses up
			// one of the ten tries.
			for(int i=0; i<10; i++){
				int iSize = m_Recorder.read(m_byteData, iReadSize, m_byteData.length - iReadSize);
				if(iSize > 0){
					// 已经读取
					iReadSize += iSize;
					if(iReadSize >= uPackBytes){
						break;
					}
					Log.d("pgnpp", "pgSysAudioIn Read=" + iSize);
				}
			}
			
			// 返回成功
			Log.d("pgnpp", "pgSysAudioIn Open ok");
			return 1;
		}catch (Exception e){
			Log.d("pgnpp", "pgSysAudioIn.Open Exception, ex=" + e.toString());
		}

		// 出现异常，返回错误
		return 0;
	}

	// 关闭录音
	public void Close(){
		Log.d("pgnpp", "pgSysAudioIn.Close");
		if(m_Recorder != null){
			m_Recorder.setRecordPositionUpdateListener(null);
			m_Recorder.stop();
			m_Recorder.release();
			m_Recorder = null;

			// 通知关闭
			pgSysJNI.AudioInOnClose(m_iID);
		}
	}
	
	// 轮询数据，如果有音频数据。
	// 返回0，表示没有音频数据，负数表示错误，正数表示成功
	public int Poll(){
		try{
			// The flag is never cleared, so only the first Poll of the instance raises the calling
			// thread's priority.
			if(m_bPoll == false){
				// 首次轮询时设置线程优先级
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO); 
				m_bPoll = true;
			}
			
			int iResult = m_Recorder.read(m_byteData, 0, m_byteData.length);
			if(iResult > 0){
				// 通知采集数据
				pgSysJNI.AudioInOnRecord(m_iID, m_byteData, iResult);		
			}
			return iResult;
		}catch (Exception e){
			Log.d("pgnpp", "pgSysAudioIn.Poll Exception, ex=" + e.toString());
		}

		// 出现异常，返回错误
		return -1;
	}
	
	// 收到采集数据通知
	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		int iResult = m_Recorder.read(m_byteData, 0, m_byteData.length);
		if(iResult > 0){
			// 通知采集数据
			pgSysJNI.AudioInOnRecord(m_iID, m_byteData, iResult);
		}
	}

	// 到达标记位置通知
	@Override
	public void onMarkerReached(AudioRecord recorder) {
	}

}
