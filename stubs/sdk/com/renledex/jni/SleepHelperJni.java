package com.renledex.jni;

/**
 * Stand-in for the native (JNI) sleep-analysis library of the mattress SDK, which is not available here.
 * Plain Java: the records with a heart rate count as time asleep; the score is their share in percent.
 */
public class SleepHelperJni {

    public static SleepAnalysis_Out analysis(int startTime, int timeZone, int granularity, int staticPoint,
            int recordCount, byte[] breathRate, short[] heartRate, byte[] status, byte[] statusValue) {
        if (recordCount <= 0 || heartRate == null) {
            return null;
        }
        int asleep = 0;
        for (int i = 0; i < recordCount && i < heartRate.length; i++) {
            if (heartRate[i] > 0) {
                asleep++;
            }
        }
        SleepAnalysis_Out out = new SleepAnalysis_Out();
        out.mdSleepAllTime = (short) (asleep * granularity);
        out.sleepScore = (short) (100 * asleep / recordCount);
        return out;
    }
}
