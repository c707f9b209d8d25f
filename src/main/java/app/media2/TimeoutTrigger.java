package app.media2;

import app.memoir.download.DispatchTask;

import java.util.Timer;

/// One-shot timer that runs a DispatchTask for this trigger after the given
/// number of seconds.
public final class TimeoutTrigger {

  /** Engine handle tied to this specific timer. */
  public final int channel;
  /** Listener for the timeout. */
  public final RtspStreamManager callback;
  /** Java scheduler allowing cancellation. */
  public Timer timer = null;
  /** Task run when the timer fires. */
  public DispatchTask task = null;

  public TimeoutTrigger(int channel, RtspStreamManager callback, int seconds) {
    this.channel = channel;
    this.callback = callback;
    this.task = new DispatchTask(this, 5);
    this.timer = new Timer();
    // The delay is seconds times 1000 milliseconds, e.g. 3 gives 3000 ms; the Timer runs the task
    // once on its own thread.
    this.timer.schedule(this.task, seconds * 1000);
  }
}
