/*
 * Loads a user ID from the default shared preferences once, using a volatile flag and a write lock
 * so that concurrent callers read the preferences only once.
 */
package app.analytics;

import android.preference.PreferenceManager;

import app.util.collections.AppContext;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class UserIdStore {
    public static volatile boolean userIdLoaded = false;
    public static String userId = null;
    public static final ReentrantReadWriteLock userIdLock = new ReentrantReadWriteLock();

    public static void loadUserId() {
        // The volatile flag allows a lock-free fast path once loading has finished.
        if (userIdLoaded) {
            return;
        }
        userIdLock.writeLock().lock();
        try {
            // Checked again under the lock because another thread may have finished loading while
            // this one waited.
            if (!userIdLoaded) {
                // userId stays null when the preference key is absent, and the flag is still set,
                // so a missing value is not retried.
                userId = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString("com.facebook.appevents.AnalyticsUserIDStore.userID", null);
                userIdLoaded = true;
            }
            userIdLock.writeLock().unlock();
        } catch (Throwable th) {
            userIdLock.writeLock().unlock();
            throw th;
        }
    }
}
