package com.renledex.xiangshui.jni;

/**
 * Stand-in for the native (JNI) signal filter of the mattress SDK, which is not available here.
 * filterParse gives 5 floats per raw sample: [0] breath waveform (slow moving average of the samples),
 * [1] heart waveform (the sample minus that average), [4] the sample itself; [2] and [3] stay 0.
 */
public class AlgorithmUtils {
    private static float average;

    public static void filterInit() {
        average = 0;
    }

    public static void filterEnd() {
        average = 0;
    }

    public static float[] filterParse(int[] values, int controlFlag) {
        float[] out = new float[values.length * 5];
        for (int i = 0; i < values.length; i++) {
            average += (values[i] - average) / 16;
            out[5 * i] = average;
            out[5 * i + 1] = values[i] - average;
            out[5 * i + 4] = values[i];
        }
        return out;
    }
}
