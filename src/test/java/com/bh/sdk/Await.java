package com.bh.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits (bounded) for background work, running the main looper and its clock meanwhile. */
public final class Await {
    public static void until(BooleanSupplier condition) {
        // Gives up after eight seconds in total, checking every 10 ms.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advancing the main looper's clock runs the posted and delayed callbacks that the
            // background work is waiting on.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever the last step posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** FileProvider keeps its roots statically, and each Robolectric test has its own folders. */
    public static void resetFileProviderRoots() {
        try {
            // sCache is a private field name of the support library; if the library changes, this
            // lookup throws.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
