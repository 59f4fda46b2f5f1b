package com.renledex.jni;

/**
 * Stand-in for the result object of the native (JNI) sleep-analysis library: the two values the app reads.
 */
public class SleepAnalysis_Out {
    public short sleepScore;      // 0-100
    public short mdSleepAllTime;  // minutes asleep
}
