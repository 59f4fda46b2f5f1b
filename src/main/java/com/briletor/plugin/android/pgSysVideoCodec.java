/*
 * Wraps an Android MediaCodec H.264 encoder or decoder that exchanges raw YUV 4:2:0 frames with
 * native code. Init uses CheckCodec to pick a codec and color format, allocates the input array
 * byInData and the reused OutData, then configures and starts the codec in the chosen mode. The
 * caller writes a frame into byInData, calls Encode or Decode, and reads the result from GetData.
 * Only the method matching the mode given to Init does work; the other returns 0. GetCodecInfo
 * tells which YUV layout to supply or expect. The encoder keeps the first SPS output it sees and
 * puts it in front of each IDR frame, and Clean stops and releases the codec and drops its
 * buffers.
 */
package com.briletor.plugin.android;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class pgSysVideoCodec {
	// 颜色格式
	public static final int COLOR_FORMAT_Null      = 0;
	public static final int COLOR_FORMAT_YUV420P   = 1;
	public static final int COLOR_FORMAT_YUV420SP  = 2;
	// 彩色图像数据
	public byte[] byInData = null;
	// 编解码对象
	private MediaCodec m_MediaCodec = null;
	// 输出缓存对象
	private MediaCodec.BufferInfo m_BufferInfo = null;
	// 编解码信息
	private CodecInfo m_CodecInfo = null;
	// 备份编码输出的SPS头
	private byte[] m_byBufSPS = null;
	// 编码信息中获取到的颜色格式
	private int m_iColorFormat = -1;
	// 编码输出数据信息
	private OutData m_OutData = null;
	// 帧间隔时间，us
	private int m_iFrameInterval = -1;
	// 编码帧数
	private int m_iFrameCount = 0;
	// 编码模式
	private int m_iEncode = 0;
	/**
	 * H.264 NAL unit types, taken from the low five bits of the NAL header byte; only SLICE_IDR
	 * and SPS are tested here.
	 */
	private static final int H264NAL_TYPE_NAL = 0;
	private static final int H264NAL_TYPE_SLICE = 1;
	private static final int H264NAL_TYPE_SLICE_DPA = 2;
	private static final int H264NAL_TYPE_SLICE_DPB = 3;
	private static final int H264NAL_TYPE_SLICE_DPC = 4;
	private static final int H264NAL_TYPE_SLICE_IDR = 5;
	private static final int H264NAL_TYPE_SEI = 6;
	private static final int H264NAL_TYPE_SPS = 7;
	private static final int H264NAL_TYPE_PPS = 8;
	
	// 编解码设备初始化
	// uThreadID 线程ID
	// iEncode   编码方式，0-解码, 1-编码
	// iWidth    图像宽度
	// iHeight   图像高度
	// iFrameRate 帧率
	// iKeyInterval 关键帧间隔, 编码有效
	// iBitrate	  比特率
	// 返回1表示成功，0表示失败
	public int Init(int uThreadID, int iEncode, int iWidth, int iHeight, int iFrameRate, int iKeyInterval, int iBitrate){
		try{
			// 检查并设置编码信息和颜色格式信息
			if(CheckCodec(MediaFormat.MIMETYPE_VIDEO_AVC, iEncode == 0 ? false : true) == false){
				return 0;
			}
			
			// 按YUV格式分配彩色图像数据
			int iSize = iWidth * iHeight * 3;
			byInData = new byte[iSize];
			m_OutData = new OutData(iSize);
			
			// 编码对象
			if(iEncode != 0){
				// 设置编码参数
				MediaFormat mediaFormatE = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, iWidth, iHeight);
				mediaFormatE.setInteger(MediaFormat.KEY_BIT_RATE, iBitrate);
				mediaFormatE.setInteger(MediaFormat.KEY_FRAME_RATE, iFrameRate);
				mediaFormatE.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_iColorFormat);
				// This key is in seconds. Frames divided by frame rate with integer division, at least 1: 50
				// frames at 25 fps gives 2, and fewer frames than the rate gives 1. With no frame rate, 1 is used.
				mediaFormatE.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, (iFrameRate > 0) ? Math.max(1, iKeyInterval / iFrameRate) : 1);

				// 创建编码对象并开启
				m_MediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
				m_MediaCodec.configure(mediaFormatE, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				m_MediaCodec.start();
			}else{
				// 设置解码参数
				MediaFormat mediaFormatD = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, iWidth, iHeight);
				mediaFormatD.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_iColorFormat);

				// 创建解码对象并开启
				m_MediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
				m_MediaCodec.configure(mediaFormatD, null, null, 0);
				m_MediaCodec.start();
			}
			
			// 输出缓存对象
			m_BufferInfo = new MediaCodec.BufferInfo();
			
			// 帧间隔时间
			if(iFrameRate != 0){
				// The milliseconds are truncated before scaling to microseconds: 30 fps gives 33
				// ms, so 33000 us. A rate of 0 makes every timestamp 128.
				m_iFrameInterval = (1000 / iFrameRate) * 1000;
			}else{
				m_iFrameInterval = 0;
			}
			m_iFrameCount = 0;

			// 记录编码模式
			m_iEncode = iEncode;
			
			return 1;
		}catch(Exception e){
			Log.d("pgnpp", "pgSysVideoCodec.Init: ex=" + e.toString());
		}
		return 0;
	}
	
	// 数据编码
	// iSrcSize 数据大小
	// iKeyFrame 是否为关键帧
	// - 若返回0，表示出现错误或编码暂时未有输出。
	// - 若返回1，表示编码数据有效。
	public int Encode(int iSrcSize, int iKeyFrame){
		try{
			if(m_iEncode == 0){
				// 为解码方式
				return 0;
			}

			if(byInData == null){
				// 没有可编码数据
				return 0;
			}

			// 初始化
			ByteBuffer[] inputBuffers = m_MediaCodec.getInputBuffers();
			ByteBuffer[] outputBuffers = m_MediaCodec.getOutputBuffers();
			// Path 1: feeding data to the MediaCodec input stream  
			int inputBufferIndex = m_MediaCodec.dequeueInputBuffer(-1);
			if (inputBufferIndex >= 0) {
				// Feed a frame, Put the source buffer into the input one  
				((Buffer) inputBuffers[inputBufferIndex]).clear();
				inputBuffers[inputBufferIndex].put(byInData, 0, iSrcSize);
				int iFlag = 0;
				if(iKeyFrame != 0){
					// 切换为关键帧
					Log.d("pgnpp", "pgSysVideoCodec.Encode: force key frame");
					// From API 19 on, a sync frame is requested through setParameters; on older
					// versions the input buffer is flagged as a key frame instead.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
						Bundle params = new Bundle();
						params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
						m_MediaCodec.setParameters(params);
					}else{
						iFlag = MediaCodec.BUFFER_FLAG_KEY_FRAME;
					}
				}
				m_MediaCodec.queueInputBuffer(inputBufferIndex, 0, iSrcSize, GetFrameTime(), iFlag);
			}

			// Path 2: extracting encoded data from the MediaCodec output stream  
			boolean bGetKey = false;
			boolean bGetInt = false;
			int outputBufferIndex = 0;
			int iNalType = -1;
			// Only this first dequeue waits, for up to 20 ms; later dequeues inside the loop
			// return at once.
			outputBufferIndex = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 20000); // 20ms timeout  
			// At most one frame is returned per call, because the loop stops after the first frame
			// it copies. Outputs before that frame, such as the SPS or data seen before any SPS,
			// are consumed without being returned, and a negative status code ends the loop.
			while (outputBufferIndex >= 0) {
				m_OutData.iDataSize = 0;
				m_OutData.iKeyFrame = 0;
				int iEncSize = m_BufferInfo.size;
		        // No frame is returned until an SPS has been stored; outputs that do not start
		        // with an SPS are logged and released.
		        if(m_byBufSPS != null){
		        	// Output is read as having a 4-byte start code, so byte 4 is the NAL header:
		        	// 0x65 & 0x1F = 5 is an IDR slice, and 0x67 gives 7, an SPS.
		        	iNalType = outputBuffers[outputBufferIndex].get(4) & 0x1F;
		        	if(iNalType == H264NAL_TYPE_SLICE_IDR){
		        		// 关键帧，前面加上SPS头
		        		System.arraycopy(m_byBufSPS, 0, m_OutData.byData, 0, m_byBufSPS.length);
		        		outputBuffers[outputBufferIndex].get(m_OutData.byData, m_byBufSPS.length, iEncSize);
		        		m_OutData.iDataSize = m_byBufSPS.length + iEncSize;
		        		m_OutData.iKeyFrame = 1;
		        		bGetKey = true;
		        	}else{
		        		// 非关键帧
		        		outputBuffers[outputBufferIndex].get(m_OutData.byData, 0, iEncSize);
		        		m_OutData.iDataSize = iEncSize;
		        		bGetInt = true;
		        	}
		        }else{
		        	int b0 = outputBuffers[outputBufferIndex].get(0);
		        	int b1 = outputBuffers[outputBufferIndex].get(1);
		        	int b2 = outputBuffers[outputBufferIndex].get(2);
		        	int b3 = outputBuffers[outputBufferIndex].get(3);
		        	iNalType = outputBuffers[outputBufferIndex].get(4) & 0x1F;
		        	if((iNalType == H264NAL_TYPE_SPS) && (b0 == 0) && (b1 == 0) && (b2 == 0) && (b3 == 1)){
		        		// SPS头，进行备份
		        		m_byBufSPS  = new byte[iEncSize];
		        		outputBuffers[outputBufferIndex].get(m_byBufSPS, 0, iEncSize);
		        		Log.d("pgnpp", "pgSysVideoCodec.Encode: Backup SPS head.");
		        	}else{
		        		String ostr = "";
	        			for(int i=0; i<5; i++){
	        				// Logs the first five bytes in hex to show what arrived instead of an
	        				// SPS.
	        				ostr += String.format("%02X ", outputBuffers[outputBufferIndex].get(i));
	        			}
		        		Log.d("pgnpp", "pgSysVideoCodec.Encode: There is no SPS head. Data: " + ostr);
		        	}
		        }
				// 释放输出缓存
				m_MediaCodec.releaseOutputBuffer(outputBufferIndex, false);
				// Outputs still pending stay in the codec and are picked up by the next call.
				if (bGetKey || bGetInt) {
				    break;
				}
				outputBufferIndex = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 0);
			}
			if(!bGetKey && !bGetInt){
				Log.d("pgnpp", "pgSysVideoCodec.Encode: Not output frame. iSizeBmp=" + iSrcSize + ", iKeyFrame=" + iKeyFrame);
			}
			return (bGetKey || bGetInt) ? 1 : 0;
		}catch(Exception e){
			Log.d("pgnpp", "pgSysVideoCodec.Encode: ex=" + e.toString());
		}
		return 0;
	}
	
	// 数据解码，输入数据放在byInData中
	// iSrcSize 数据大小，不能超过byInData的大小，避免越界。
	// iKeyFrame 是否为关键帧
	// - 若返回0，表示出现错误或解码暂时未有输出。
	// - 若返回1，表示解码数据有效。
	public int Decode(int iSrcSize, int iKeyFrame){
		try{
			if(m_iEncode != 0){
				// 为编码方式
				return 0;
			}
			if(byInData == null){
				// 没有可解码数据
				return 0;
			}

			// 初始化
			ByteBuffer[] inputBuffers = m_MediaCodec.getInputBuffers();
			ByteBuffer[] outputBuffers = m_MediaCodec.getOutputBuffers();
			// Path 1: feeding data to the MediaCodec input stream  
			int inputBufferIndex = m_MediaCodec.dequeueInputBuffer(-1);
			if (inputBufferIndex >= 0) {
				// Feed a frame, Put the source buffer into the input one  
				((Buffer) inputBuffers[inputBufferIndex]).clear();
				inputBuffers[inputBufferIndex].put(byInData, 0, iSrcSize);
				// The timestamp and flags are always 0; iKeyFrame is only used in the log message.
				m_MediaCodec.queueInputBuffer(inputBufferIndex, 0, iSrcSize, 0, 0);
			}

			// Path 2: extracting decoded data from the MediaCodec output stream  
			boolean bWork = false;
			int outputBufferIndex = 0;
			outputBufferIndex = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 20000);
			// All ready outputs are drained; the latest decoded frame is returned.
			// Info codes are skipped and the drain continues.
			while(outputBufferIndex >= 0
			|| outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
			|| outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
				// A buffers-changed code replaces the cached output array, because its indices
				// refer to the new buffers; a format-changed code just moves on to the next
				// dequeue.
				if(outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
					outputBuffers = m_MediaCodec.getOutputBuffers();
				}
				if(outputBufferIndex < 0){
					outputBufferIndex = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 0);
					continue;
				}
				bWork = true;
				int iDecSize = m_BufferInfo.size;
				// Each ready frame overwrites OutData.byData from offset 0, so only the last frame
				// drained is returned; iKeyFrame is not set here.
				outputBuffers[outputBufferIndex].get(m_OutData.byData, 0, iDecSize);
				m_OutData.iDataSize = iDecSize;
				// 释放输出缓存
				m_MediaCodec.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = m_MediaCodec.dequeueOutputBuffer(m_BufferInfo, 0);
			}
			if(!bWork){
				Log.d("pgnpp", "pgSysVideoCodec.Decode: Not output frame. iSizeCmp=" + iSrcSize + ", iKeyFrame=" + iKeyFrame);
			}
			return bWork ? 1 : 0;
		}catch(Exception e){
			Log.d("pgnpp", "pgSysVideoCodec.Decode: ex=" + e.toString());
		}
		return 0;
	}
	
	// 清理编解码设备
	public void Clean(){
		try{
			// The fields below are reset even when no codec exists; m_CodecInfo and the mode are
			// kept.
			if(m_MediaCodec != null){
				m_MediaCodec.stop();
				m_MediaCodec.release();
				m_MediaCodec = null;
				m_byBufSPS = null;
				m_OutData = null;
				byInData = null;
			}
			m_BufferInfo = null;
			m_iColorFormat = -1;
			m_iFrameInterval = -1;
			m_iFrameCount = 0;		
		}catch(Exception e){
			Log.d("pgnpp", "pgSysVideoCodec.Clean: ex="+e.toString());
		}
	}
	
	// 获得编解码信息，如图像颜色格式
	public CodecInfo GetCodecInfo(){
		return m_CodecInfo;
	}
	
	// 获得输出数据
	public OutData GetData(){
		// The same OutData object is refilled by each Encode or Decode, so its bytes must be used
		// or copied before the next call.
		return m_OutData;
	}

	// 检查编解码是否支持
	private boolean CheckCodec(String strMime, boolean isEncoder){
		try{
			int iMediaCodeInfoSize = MediaCodecList.getCodecCount();
			MediaCodecInfo mediaCodecInfo = null;
			for(int i=0; i<iMediaCodeInfoSize; i++){
				// 获取定义信息
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				if(codecInfo.isEncoder() == isEncoder){
					String[] types = codecInfo.getSupportedTypes();
					for(int j = 0; j<types.length; j++){  
		            	if(types[j].equals(strMime)){
		            		// 按照指定的方式
		            		mediaCodecInfo = codecInfo;
		            		break;
		            	}
		            }
					if(mediaCodecInfo != null){
						break;
					}
				}
			}
	        if(mediaCodecInfo == null){
	        	// 无法找到指定的编解码方式
	        	Log.d("pgnpp", "CameraView.Start, Not support '" + strMime + "' codec!");
	        	return false;
	        }
			
	        // 查找支持的颜色类型
	        int iColorFormat = -1;
	        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(strMime);
	        // The first format in the codec's list that is semi-planar or planar YUV 4:2:0 is
	        // taken, so the codec's own order decides between the two.
	        for(int i=0; i<codecCapabilities.colorFormats.length; i++){
	        	Log.d("pgnpp", "CameraView.Start, support color format=" + codecCapabilities.colorFormats[i]);
	        	if((codecCapabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) // 21
	        	|| (codecCapabilities.colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)){    // 19
	        		iColorFormat = codecCapabilities.colorFormats[i];
	        		break;
	        	}
	        }
	        if((iColorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) 
	        && (iColorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)){
	        	Log.d("pgnpp", "CameraView.Start, Not support 'YUV420SP' or 'YUV420P' color format!");
	        	return false;
	        }
	        
	        // 记录
	        m_iColorFormat = iColorFormat;

			// 编解码信息
			m_CodecInfo = new CodecInfo();
			// Maps the codec constant to this class's own constant for GetCodecInfo.
			if(m_iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar){
				// NV12
				m_CodecInfo.iColorFormat = COLOR_FORMAT_YUV420SP;
			}else if(m_iColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar){
				// I420
				m_CodecInfo.iColorFormat = COLOR_FORMAT_YUV420P;
			}
	        
	        return true;
		}catch(Exception e){
			Log.d("pgnpp", "CameraView.CheckCodec, ex=" + e.toString());
		}
		return false;
	}
	
	// 获得下一帧的时间戳，微秒
	private long GetFrameTime()
    {
    	// The long cast keeps the product from overflowing int; with 33000 us per frame the
    	// timestamps run 128, 33128, 66128.
    	long lTime = 128 + (long) m_iFrameCount * m_iFrameInterval;
        m_iFrameCount++;
        return lTime;
    }
	
	// 编解码信息
	public static class CodecInfo{
		public int iColorFormat = COLOR_FORMAT_Null;
	}
	
	// 编码输出数据信息
	public static class OutData{		
		/**
		 * byData holds the last encoded or decoded frame, iDataSize its valid length, and
		 * iKeyFrame is 1 for an encoded IDR frame.
		 */
		public byte[] byData = null;
		public int iDataSize = 0;
		public int iKeyFrame = 0;
		// 构造函数
		public OutData(int iBufSize){
			byData = new byte[iBufSize];
		}
	}
}
