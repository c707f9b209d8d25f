/*
 * Callback that hands over one RecordSchedule instance.
 */
package camera;

public interface ScheduleCallback {
   void onSchedule(RecordSchedule schedule);
}
