/*
 * Rounds values and does add, subtract, multiply and divide on double or float values. Each
 * operand is turned into a BigDecimal through its shortest decimal string, the work is done
 * exactly in decimal, and the result is converted back. Every method is static and stands alone.
 */
package com.base.common.util;

import java.math.BigDecimal;

public class DoubleUtil {
	/**
	 * 按给定的舍入模式保留scale位小数。
	 * @param v
	 * @param scale 位数
	 * @param roundingMode BigDecimal 的舍入模式
	 */
	public static double round(double v, int scale,int roundingMode) {
	        // Going through Double.toString keeps 2.675 as decimal 2.675 rather than its binary
	        // value 2.67499..., so scale 2 with ROUND_HALF_UP gives 2.68, not 2.67.
	        return new BigDecimal(Double.toString(v)).setScale(scale,roundingMode).doubleValue();
	}
	/**
	 * float 保留floatNum位小数
	 * @param f 需要保留的小数
	 * @param floatNum 需要保留的小数位数
	 */
	public static float round(float f,int floatNum){
	    return new BigDecimal(Float.toString(f)).setScale(floatNum,BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	/**
	 * 加，进行精度丢失处理。
	 */
	public static double sum(double v1, double v2) {
			BigDecimal b1 = new BigDecimal(Double.toString(v1));
	        BigDecimal b2 = new BigDecimal(Double.toString(v2));
	        // Example: 0.1 + 0.2 as plain doubles is 0.30000000000000004, but the decimal sum here
	        // is exactly 0.3.
	        return b1.add(b2).doubleValue();
	}

	/**
	 * 减，进行精度丢失处理。
	 */
	public static double sub(double v1, double v2) {
			BigDecimal b1 = new BigDecimal(Double.toString(v1));
	        BigDecimal b2 = new BigDecimal(Double.toString(v2));
	        return b1.subtract(b2).doubleValue();
	}
	
	/**
	 * 乘，进行精度丢失处理。
	 */
	public static double mul(double v1, double v2) {
			BigDecimal b1 = new BigDecimal(Double.toString(v1));
	        BigDecimal b2 = new BigDecimal(Double.toString(v2));
	        return b1.multiply(b2).doubleValue();
	}
	
	/**
	 * 除，进行精度丢失处理。
	 * @param v1
	 * @param v2
	 * @param scale 位数
	 */
	public static double div(double v1, double v2, int scale) {
			BigDecimal b1 = new BigDecimal(Double.toString(v1));
	        BigDecimal b2 = new BigDecimal(Double.toString(v2));
	        // A zero divisor throws ArithmeticException; 1 / 3 with scale 2 gives 0.33.
	        return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
