/*
 * Decodes a received hex frame by fixed character positions into decimal strings: a menu type
 * byte, four 16-bit counters and a task state byte. The frame needs at least 30 characters or the
 * constructor throws. The status, edition, quantity and header fields are not set here.
 */
package com.base.bluetooth;

public class ReceiveData {

	/**
	 * 支持的菜单类型
	 */
	String blueToothMarker;

	/**
	 * 运动时间
	 */
	String currentExerciseTime;

	/**
	 * 运动频率
	 */
	String currentFrequency;

	/**
	 * 运动包卡路里
	 */
	String currentCalorie;

	/**
	 * 当前走步数
	 */
	String currentStepsCount;

	/**
	 * 任务完成状态字节
	 */
	String taskState;

	String blueToothStatus;
	String menuType;
	String blueToothEdition;
	String blueToothQuantity;
	String hex;

	String command;
	String dataLength;
	String frameHeader;

	public ReceiveData(String hex) {
		this.hex = hex;
		this.menuType = String.valueOf(Integer.parseInt(hex.substring(6, 8),
				16));

		this.currentExerciseTime = String.valueOf(Integer.parseInt(
				hex.substring(8, 12), 16));
		this.currentCalorie = String.valueOf(Integer.parseInt(
				hex.substring(12, 16), 16));
		this.currentFrequency = String.valueOf(Integer.parseInt(
				hex.substring(16, 20), 16));
		this.currentStepsCount = String.valueOf(Integer.parseInt(
				hex.substring(20, 24), 16));
		this.taskState = String.valueOf(Integer.parseInt(hex.substring(28, 30),
				16));
	}

	/**
	 * 是否是空数据，默认状态数据
	 */
	public boolean isEmptyData() {

		// Chars 8–24 hold exercise time, calorie, frequency and step count; all zeros means a
		// default status frame.
		if (hex.substring(8, 24).equals("0000000000000000")) {
			return true;
		}
		return false;
	}

	/**
	 * Zeroes the decoded counters and state only. hex is kept, so isEmptyData still answers for
	 * the original frame.
	 */
	public void reset() {
		currentExerciseTime = "0";
		currentCalorie = "0";
		currentFrequency = "0";
		currentStepsCount = "0";
		taskState = "0";
	}
}
