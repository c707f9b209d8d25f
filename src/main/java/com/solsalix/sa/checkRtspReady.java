/*
 * One-shot timeout. The constructor immediately starts a Timer that, after the given number of
 * seconds, calls connectionTimeout on the notifier with the stored id. cancel stops both the task
 * and the timer's thread. getSaID lets the owner find an instance by its id.
 */
package com.solsalix.sa;

import java.util.Timer;
import java.util.TimerTask;

public class checkRtspReady {
    private TimerTask m_checkTask;
    private Timer m_checkTimer = null;
    private notifyCheckRtspReady m_notify;
    private long m_sa_id;

    public checkRtspReady(long sa_id, notifyCheckRtspReady cb, int timeout) {
        this.m_sa_id = sa_id;
        this.m_notify = cb;
        m_checkTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not on the thread that created this
                // object.
                if (m_notify != null) {
                    m_notify.connectionTimeout(m_sa_id);
                }
            }
        };

        m_checkTimer = new Timer();
        // A zero timeout fires at once, and a negative one makes schedule throw
        // IllegalArgumentException.
        m_checkTimer.schedule(m_checkTask, timeout * 1000);
    }

    public void cancel() {
        if (m_checkTask != null) {
            m_checkTask.cancel();
            // Setting the fields to null makes a second cancel call do nothing.
            m_checkTask = null;
        }

        if (m_checkTimer != null) {
            // Each instance owns its own Timer. Cancelling it ends the non-daemon thread that the
            // Timer started.
            m_checkTimer.cancel();
            m_checkTimer.purge();
            m_checkTimer = null;
        }
    }

    public long getSaID() {
        return m_sa_id;
    }
}
