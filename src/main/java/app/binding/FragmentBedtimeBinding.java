package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that BedtimeFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class FragmentBedtimeBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final LinearLayout bedtimeWeekdayDivider;

    public final LinearLayout bedtimeWeekdayEndLayout;

    public final LinearLayout bedtimeWeekdayStartLayout;

    public final LinearLayout bedtimeWeekendEndLayout;

    public final LinearLayout bedtimeWeekendIntervalLayout;

    public final Switch swtBedtime;

    public final TextView weekdayIntervalLayout;

    public final TextView weekdayRangeEnd;

    public final TextView weekdayRangeEndPmam;

    public final TextView weekdayRangeStart;

    public final TextView weekendRangeEnd;

    public final TextView weekendRangeEndPmam;

    public final TextView weekendRangeStart;

    public FragmentBedtimeBinding(ConstraintLayout rootView, LinearLayout bedtimeWeekdayDivider, LinearLayout bedtimeWeekdayEndLayout, LinearLayout bedtimeWeekdayStartLayout, LinearLayout bedtimeWeekendEndLayout, LinearLayout bedtimeWeekendIntervalLayout, Switch swtBedtime, TextView weekdayIntervalLayout, TextView weekdayRangeEnd, TextView weekdayRangeEndPmam, TextView weekdayRangeStart, TextView weekendRangeEnd, TextView weekendRangeEndPmam, TextView weekendRangeStart) {
        this.rootLayout = rootView;
        this.bedtimeWeekdayDivider = bedtimeWeekdayDivider;
        this.bedtimeWeekdayEndLayout = bedtimeWeekdayEndLayout;
        this.bedtimeWeekdayStartLayout = bedtimeWeekdayStartLayout;
        this.bedtimeWeekendEndLayout = bedtimeWeekendEndLayout;
        this.bedtimeWeekendIntervalLayout = bedtimeWeekendIntervalLayout;
        this.swtBedtime = swtBedtime;
        this.weekdayIntervalLayout = weekdayIntervalLayout;
        this.weekdayRangeEnd = weekdayRangeEnd;
        this.weekdayRangeEndPmam = weekdayRangeEndPmam;
        this.weekdayRangeStart = weekdayRangeStart;
        this.weekendRangeEnd = weekendRangeEnd;
        this.weekendRangeEndPmam = weekendRangeEndPmam;
        this.weekendRangeStart = weekendRangeStart;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    // The names BedtimeFragment reads the range labels by: the view ids' bedtime_ prefix kept.
    public TextView getBedtimeWeekdayIntervalLayout() { return weekdayIntervalLayout; }
    public TextView getBedtimeWeekdayRangeEnd() { return weekdayRangeEnd; }
    public TextView getBedtimeWeekdayRangeEndPmam() { return weekdayRangeEndPmam; }
    public TextView getBedtimeWeekdayRangeStart() { return weekdayRangeStart; }
    public TextView getBedtimeWeekendRangeEnd() { return weekendRangeEnd; }
    public TextView getBedtimeWeekendRangeEndPmam() { return weekendRangeEndPmam; }
    public TextView getBedtimeWeekendRangeStart() { return weekendRangeStart; }
}
