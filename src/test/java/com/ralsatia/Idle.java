package com.ralsatia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Idles the paused main looper while Volley, Glide and the backend's threads work, until done (at most 30 s). */
final class Idle {
    private Idle() {
    }

    static void until(BooleanSupplier done) {
        until("timed out", done);
    }

    static void until(String what, BooleanSupplier done) {
        // The deadline is 30 s of wall time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The main looper is paused, so each round advances its clock 50 ms and runs what
            // falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // checked once a round: a condition may take what it found (e.g. the next started activity)
            if (done.getAsBoolean()) return;
            assertTrue(what, System.currentTimeMillis() < end);
            try {
                // The sleep gives real time to the threads outside the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles n rounds whatever happens: for what must settle first, or for a request that must not come. */
    static void rounds(int n) {
        // No condition is checked here, and this never fails.
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
