/*
 * Screen callbacks for a schedule screen: two formatting hooks that return display strings, and
 * notifications for added, removed and updated schedules.
 */
package app.schedule3;

import com.drarano.unify.model.UiSchedule;

import app.ui.base.ScreenCallbacks;

public interface ScheduleCallback extends ScreenCallbacks {
    String formatScheduleText(int first, int second, String text);

    String formatScheduleTime(int day, int index, String timeStr);

    void onScheduleAdded(UiSchedule schedule);

    void onScheduleRemoved(UiSchedule schedule);

    void onScheduleUpdated(UiSchedule oldSchedule, int flags);
}
