package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that ScheduleSelectTypeFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class ScheduleSelectTypeBinding implements ViewProvider, ViewBinding {
    public final LinearLayout rootLayout;

    public final CardView cvAutomation;

    public final CardView cvDevice;

    public final ImageView ivAutomationTick;

    public final ImageView ivDeviceTick;

    public final ConstraintLayout layoutHeader;

    public final TextView txtBack;

    public final TextView txtNext;

    public ScheduleSelectTypeBinding(LinearLayout rootView, CardView cvAutomation, CardView cvDevice, ImageView ivAutomationTick, ImageView ivDeviceTick, ConstraintLayout layoutHeader, TextView txtBack, TextView txtNext) {
        this.rootLayout = rootView;
        this.cvAutomation = cvAutomation;
        this.cvDevice = cvDevice;
        this.ivAutomationTick = ivAutomationTick;
        this.ivDeviceTick = ivDeviceTick;
        this.layoutHeader = layoutHeader;
        this.txtBack = txtBack;
        this.txtNext = txtNext;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
