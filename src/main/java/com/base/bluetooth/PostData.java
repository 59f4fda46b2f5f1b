/*
 * Holds the fields of an outgoing frame as hex text and offers helpers for building frame strings:
 * a checksum over hex bytes, decimal-to-hex formatting and fixed command strings. getValidCode
 * sums the byte values of a hex string and stores the sum's high and low bytes as two-digit hex.
 */
package com.base.bluetooth;

/**
 * 
 * @ClassName: PostData
 * @Description: 格式化数据
 */
public class PostData {

	/**
	 * 帧头
	 */
	String frameHeader = "AA";

	/**
	 * 指令
	 */
	String command = "01";

	/**
	 * 数据长度
	 */
	String dataLength = "0A";

	/**
	 * 菜单类型
	 */
	String menuType;

	/**
	 * 运动时间
	 */
	String settingExerciseTime;

	/**
	 * 运动频率
	 */
	String settingFrequency;

	/**
	 * 运动目标卡路里
	 */
	String settingGoalCalorie;

	/**
	 * 已消耗卡路里
	 */
	String consumptionCalorie;

	/**
	 * 已走步数
	 */
	String alreadyStepsCount;

	/**
	 * 校验码H
	 */
	String validCode1;

	/**
	 * 校验码L
	 */
	String validCode2;

	PostData() {

	}

	PostData(String menuType, String settingExerciseTime,
			String settingFrequency, String settingGoalCalorie,
			String consumptionCalorie, String alreadyStepsCount) {
		this.menuType = menuType;
		this.settingExerciseTime = settingExerciseTime;
		this.settingFrequency = settingFrequency;
		this.settingGoalCalorie = settingGoalCalorie;
		this.consumptionCalorie = consumptionCalorie;
		this.alreadyStepsCount = alreadyStepsCount;
	}

	/**
	 * Odd-length input skips the loop, so both codes become "00". Example "aa01": 0xaa + 0x01 =
	 * 171, so the high byte gives "00" and the low byte gives "ab"; "ffff" sums to 510, giving
	 * "01" and "fe".
	 */
	void getValidCode(String dataUnResult) {

		int sum = 0;

		if ((dataUnResult.length()) % 2 == 0) {

			for (int i = 0;; i++) {
				if (i < dataUnResult.length() / 2) {
					int num = Integer.parseInt(
							dataUnResult.substring(0 + 2 * i, 2 + 2 * i), 16);
					sum = sum + num;
				} else {
					break;
				}
			}

		}

		this.validCode1 = String.valueOf(sum / 256);
		this.validCode2 = String.valueOf(sum % 256);

		this.validCode1 = getHexString(this.validCode1, false);
		this.validCode2 = getHexString(this.validCode2, false);
	}

	String generateData() {

		return "";
	}

	/**
	 * The same "a1b1" command that DeviceSmartControlActivity decodes as temperature and humidity.
	 */
	public String getNormal() {

		return "a1b1";
	}

	/**
	 * 将一个十进制的数字转换为16进制字符串（isLong 为 true 时补足四位，否则为一个字节）
	 * 
	 * @param num
	 *            十进制的数字
	 */
	public String getHexString(String num, boolean isLong) {
		// Non-numeric input throws NumberFormatException. Values are capped at 65535, and in byte
		// mode further at 255.
		int number = Integer.parseInt(num);
		number = (number < 65535) ? number : 65535;
		String hexStr;
		// Long mode pads to four digits, e.g. 10 → "000a". Byte mode pads to an even length, e.g.
		// 10 → "0a", and 300 is capped to "ff".
		if (isLong) {
			hexStr = Integer.toHexString(number);
			switch (hexStr.length()) {
			case 1:
				hexStr = "000" + hexStr;
				break;
			case 2:
				hexStr = "00" + hexStr;
				break;
			case 3:
				hexStr = "0" + hexStr;
				break;
			}
		} else {
			number = (number < 255) ? number : 255;
			hexStr = Integer.toHexString(number);
			if (hexStr.length() % 2 != 0) {
				hexStr = "0" + hexStr;
			}
		}

		return hexStr;
	}

	public static String getCancel() {

		return "aa010a0000000000000000000000".concat("B5");

	}

	/**
	 * 心跳
	 */
	public static String getHeartbeats() {
		return "aa0001010".concat("0ac");
	}
}
