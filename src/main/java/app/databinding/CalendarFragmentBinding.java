package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/**
 * Views of R.layout.fragment_calendar, read by CalendarFragment.
 */
public final class CalendarFragmentBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView closeButton;

    public final MaterialCalendarView calendarView;

    public CalendarFragmentBinding(ConstraintLayout rootView, ImageView closeButton, MaterialCalendarView calendarView) {
        this.rootLayout = rootView;
        this.closeButton = closeButton;
        this.calendarView = calendarView;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    // The parent only supplies layout parameters; the caller attaches the view.
    public static CalendarFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.fragment_calendar, parent, false));
    }

    // Looks up every child; the first one missing is named in the exception.
    private static CalendarFragmentBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.closeButton;
            ImageView closeButton = ViewBindings.findChildViewById(root, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.calendar_view;
            MaterialCalendarView calendarView = ViewBindings.findChildViewById(root, id);
            if (calendarView == null) {
                break missingId;
            }
            return new CalendarFragmentBinding((ConstraintLayout) root, closeButton, calendarView);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
