/*
 * Polls a condition on the test thread, idling Robolectric's main looper between checks and
 * failing once 20 seconds have passed.
 */
package com.xg.smartbed;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Waits for replies that Volley posts to Robolectric's paused main looper. */
public final class Http {

    private Http() {
    }

    public static void await(BooleanSupplier done) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("no reply within 20 s");
            }
            // Idling runs whatever has been posted so far; the 10 ms sleep gives background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
