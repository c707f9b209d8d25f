package com.drarano.unify;

import android.os.Looper;
import android.os.SystemClock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The phone's clock for AppHost: a background thread's SystemClock.sleep waits that long, as on a phone, where Robolectric's paused
 * clock moves the app's clock on by every sleep (a stream's decoders, sleeping 1 ms a frame, ran it minutes ahead of the host's steps);
 * the main thread's sleep moves the clock on, as before.
 */
@Implements(SystemClock.class)
public class HostClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();   // kept for the thread, as Android's sleep does
        }
    }
}
