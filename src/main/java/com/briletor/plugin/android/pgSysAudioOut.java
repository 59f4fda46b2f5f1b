/*
 * Plays mono PCM pushed by native code through an AudioTrack in stream mode, counting how full the
 * buffer is in whole packets. Write adds one packet to m_iUsedSize, but only while a packet still
 * fits. The periodic notification fires once per packet of frames played; it takes one packet off
 * the count and reports AudioOutOnPlayed so native code can send more. GetDelay turns the gap
 * between frames written and the playback head into milliseconds. Write and the callback run on
 * different threads and both lock on m_Player.
 */
package com.briletor.plugin.android;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class pgSysAudioOut implements AudioTrack.OnPlaybackPositionUpdateListener{

	// 实例ID
	private int m_iID = 0;
	// 播放对象
	private AudioTrack m_Player = null;
	// 写数据位置
	private int m_iWritePos = 0;
	// 当前播放位置
	private int m_iPlayPos = 0;
	// 采样位数
	private int m_iSampleBits = 0;
	// 采样率
	private int m_iSampleRate = 0;
	// 播放缓冲区大小
	private int m_iBufSize = 0;
	// 单个数据包大小
	private int m_iPackSize = 0;
	// 已使用数据大小
	private int m_iUsedSize = 0;

	// 初始化，获取实例ID
	public pgSysAudioOut(int iID){
		m_iID = iID;
	}

	// 开启音频输出
	public int Open(int uSampleBits, int uSampleRate, int uChannels, int uPackBytes){
		Log.d("pgnpp", "pgSysAudioOut.Open, uSampleBits=" + uSampleBits + ", uSampleRate=" + uSampleRate + ", uPackBytes=" + uPackBytes);

		// 判断位数
		int iBitsSel = AudioFormat.ENCODING_PCM_8BIT;
		if(uSampleBits == 16){
			iBitsSel = AudioFormat.ENCODING_PCM_16BIT;
		}
		
		try{
			// 设置缓冲区大小
			int iMinBufSize = AudioTrack.getMinBufferSize(uSampleRate, AudioFormat.CHANNEL_OUT_MONO, iBitsSel);
			if(iMinBufSize <= 0){
				// 错误
				Log.d("pgnpp", "pgSysAudioOut.Open failed. get min buffer size");
				return 0;
			}
			Log.d("pgnpp", "pgSysAudioOut.Open, iMinBufSize=" + iMinBufSize);

			// 缓冲区大小需要是数据包大小的整数倍
			int iBufSize = (iMinBufSize / uPackBytes) * uPackBytes;
			if((iMinBufSize % uPackBytes) != 0){
				iBufSize += uPackBytes;
			}
			
			// 初始化播放对象，播放缓冲区
			m_Player = new AudioTrack(AudioManager.STREAM_MUSIC, uSampleRate, AudioFormat.CHANNEL_OUT_MONO, iBitsSel, iBufSize, AudioTrack.MODE_STREAM);
			if(m_Player.getState() != AudioTrack.STATE_INITIALIZED){
				// 创建播放实例出错
				Log.d("pgnpp", "pgSysAudioOut.Open failed, not inited");
				m_Player.release();
				m_Player = null;
				return 0;
			}

			// 设置播放位置更新间隔，按一个数据包的采样数设置
			int iRet = m_Player.setPositionNotificationPeriod(uPackBytes / (uSampleBits/8));  
			if(iRet != 0){
				// 设置播放通知事件失败
				Log.d("pgnpp", "pgSysAudioOut.Open failed. set pos notify");
				m_Player.release();
				m_Player = null;
				return 0;
			}
			m_Player.setPlaybackPositionUpdateListener(this);
			
			// 设置数据写入位置
			m_iWritePos = 0;
			m_iPlayPos = 0;

			// 记录采样位数
			m_iSampleBits = uSampleBits;
			
			// 记录采样率
			m_iSampleRate = uSampleRate;
			
			// 缓存区大小
			m_iBufSize = iBufSize;

			// 记录抓取数据包大小
			m_iPackSize = uPackBytes;
			
			// 已使用数据大小
			m_iUsedSize = 0;
			
			// 开启播放
			m_Player.play();

			// 通知启动
			pgSysJNI.AudioOutOnOpen(m_iID);
			
			// 返回成功
			Log.d("pgnpp", "pgSysAudioOut.Open ok");
			return 1;
		}catch (Exception e){	
			Log.d("pgnpp", "pgSysAudioOut.Open Exception, ex=" + e.toString());
		}

		// 出现异常，返回错误
		return 0;
	}

	// 关闭播放
	public void Close(){
		Log.d("pgnpp", "pgSysAudioOut.Close");
		if(m_Player != null){
			m_Player.setPlaybackPositionUpdateListener(null);
			m_Player.stop();
			m_Player.release();
			m_Player = null;

			// 通知关闭
			pgSysJNI.AudioOutOnClose(m_iID);
		}
	}
	
	// 写入音频数据
	public int Write(byte[] pbyData, int iSize){
		try{
			// Before Open, m_Player is null, so taking the lock throws and the catch returns -1.
			synchronized (m_Player){
				// 还有剩余空间，可以写入
				int iRet = -1;
				// With a 3200-byte buffer and 640-byte packets, five writes fit. After that, Write
				// returns -1 without writing until notifications free space. Each accepted write
				// counts a full packet, whatever byte count AudioTrack took.
				if(m_iBufSize - m_iUsedSize >= m_iPackSize){
					// 写入数据
					iRet = m_Player.write(pbyData, 0, iSize);
					if(iRet > 0){
						// 设置当前写入数据位置（按采样数计）
						m_iWritePos += iRet / (m_iSampleBits / 8);
						// 记录已使用缓冲的数据
						m_iUsedSize += m_iPackSize;
						if(iRet != iSize){
							Log.d("pgnpp", "pgSysAudioOut.Write: iWrite=" + iRet + ", iSize=" + iSize);
						}
					}
				}
				
				return iRet;
			}
		}catch (Exception e){
			Log.d("pgnpp", "pgSysAudioOut.Write: ex=" + e.toString());
		}
		
		return -1; // 如果发生错误
	}
	
	// 获得当前播放延迟(ms)
	public int GetDelay(){
		int iPlayPos = m_Player.getPlaybackHeadPosition();
		// A negative head is treated as a restart: the write position is rebased by the last known
		// head, so the delay reported before is kept.
		if(iPlayPos < 0){
			// 播放位置出错，需要纠正延迟值
			iPlayPos = 0;
			m_iWritePos -= m_iPlayPos;
		}
		m_iPlayPos = iPlayPos;
		
		// 后面的减去前面的，可以得到延迟数据长度
		int iDelay = (m_iWritePos - m_iPlayPos) * (1000) / (m_iSampleRate); 
		return iDelay;
	}
	
	// 收到播放通知
	@Override
	public void onPeriodicNotification(AudioTrack track) {
		try{
			synchronized (m_Player){
				// 减少使用数据长度
				if(m_iUsedSize >= m_iPackSize){
					m_iUsedSize -= m_iPackSize;
				}else{
					// 已播放为0
					m_iUsedSize = 0;
				}
			}
	
			// 已播放一个数据包
			pgSysJNI.AudioOutOnPlayed(m_iID);
		}catch(Exception e){
			Log.d("pgnpp", "pgSysAudioOut.onPeriodicNotification: ex=" + e.toString());
		}
	}

	// 播放到达通知
	@Override
	public void onMarkerReached(AudioTrack track) {
	}

}
