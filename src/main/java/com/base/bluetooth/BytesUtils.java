/*
 * Static conversions between byte arrays and hex text; BluetoothLeService uses BytesToString for
 * its broadcasts.
 */
package com.base.bluetooth;

/**
 * 十六进制字符串与字节数组的转换
 */
public class BytesUtils {

	/** 是否全为十六进制字符 */
	public static boolean checkValueHex(String value) {
		return value != null && value.matches("[0-9a-fA-F]*");
	}

	/** "a1b3" -> {0xA1, 0xB3} */
	public static byte[] hexStringToBytes(String hex) {
		// An odd length drops the last character, so "abc" gives one byte 0xAB. A non-hex pair
		// throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// The cast keeps the low 8 bits, so "ff" parses to 255 and is stored as -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** {0xA1, 0xB3} -> "A1B3" */
	public static String BytesToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; bytes != null && i < bytes.length; i++) {
			sb.append(String.format("%02X", bytes[i]));
		}
		return sb.toString();
	}
}
