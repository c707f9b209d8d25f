/*
 * A shared Runnable that starts AnimationCallback unless its shared started flag is already set.
 * When the flag is clear, the task sets it and then calls start. Every access goes through
 * ErrorReporter, which can mark this task or the class as ignored, and failures are reported
 * instead of thrown.
 */
package task;

import app.errors.ErrorReporter;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ResetTask implements Runnable {
   public static final ResetTask INSTANCE = new ResetTask();

   public final void run() {
      // Does nothing at all while ErrorReporter marks this instance as ignored.
      if(ErrorReporter.isIgnored(this)) {
         return;
      }

      try {
         AnimationCallback callback = AnimationCallback.INSTANCE;
         boolean classIgnored = ErrorReporter.isIgnored(AnimationCallback.class);
         AtomicBoolean startedFlag = null;
         AtomicBoolean flag;
         if(!classIgnored) {
            try {
               flag = AnimationCallback.started;
            } catch (Throwable error) {
               ErrorReporter.reportCrash(error, AnimationCallback.class);
               flag = null;
            }
         } else {
            flag = null;
         }

         // Runs the start only once; a missing flag ends up in the outer handler.
         if(flag.get()) {
            return;
         }

         if(!ErrorReporter.isIgnored(AnimationCallback.class)) {
            try {
               startedFlag = AnimationCallback.started;
            } catch (Throwable error) {
               ErrorReporter.reportCrash(error, AnimationCallback.class);
            }
         }

         // The flag is set before start runs, so a start that throws is not retried by a later
         // run.
         startedFlag.set(true);
         if(!ErrorReporter.isIgnored(AnimationCallback.class)) {
            try {
               callback.start();
            } catch (Throwable error) {
               ErrorReporter.reportCrash(error, AnimationCallback.class);
            }
         }
      } catch (Throwable error) {
         // Catches any Throwable left over, including a null flag when the class is ignored, and
         // reports it against this task.
         ErrorReporter.reportCrash(error, this);
      }

   }
}
