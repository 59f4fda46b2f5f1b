/*
 * Base callback, reporting which Method ran and the result object it produced.
 */
package com.renledex.pillowsdk.interfs;

/**
 * 执行结果回调
 */
public interface ResultCallback {
	void onResult(Method method, Object result);
}
