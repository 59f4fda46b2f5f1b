package com.renledex.pillowsdk.util;

import java.util.TimeZone;

/**
 * 工具类
 */
public class SleepUtil {

	/**
	 * 本地时区(小时, 东八区为 8)
	 */
	public static float getTimeZone() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
	}

	/**
	 * 取广播包中类型为 adType 的 AD 数据(如 0xFF 厂商数据, 即枕头设备号), 没有时返回 null
	 */
	public static String getBleDeviceName(int adType, byte[] scanRecord) {
		for (int i = 0; scanRecord != null && i + 1 < scanRecord.length && scanRecord[i] > 0; i += (scanRecord[i] & 0xFF) + 1) {
			int len = scanRecord[i] & 0xFF;
			if ((scanRecord[i + 1] & 0xFF) == adType && i + len < scanRecord.length) {
				return new String(scanRecord, i + 2, len - 1).trim();
			}
		}
		return null;
	}

	/**
	 * 校验枕头设备号: 两位型号, "-", 十位编号
	 */
	public static boolean checkPillow(String id) {
		return id != null && id.matches("[0-9A-Z]{2}-[0-9A-Za-z]{10}");
	}
}
