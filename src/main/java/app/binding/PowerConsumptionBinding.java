package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.github.mikephil.charting.charts.LineChart;

/**
 * Views of the screen that PowerConsumptionFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class PowerConsumptionBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final LineChart chart;

    public final CardView chartCard;

    public final ImageView backIcon;

    public final ImageView calendarIcon;

    public final LinearLayout summaryLayout;

    public final LinearLayout detailLayout;

    public final LinearLayout cloudLayout;

    public final LinearLayout noteLayout;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;

    public final TextView fourthText;

    public final TextView fifthText;

    public final TextView sixthText;

    public final TextView seventhText;

    public final TextView eighthText;

    public final TextView dayTab;

    public final TextView monthTab;

    public final TextView weekTab;

    public final TextView yearTab;

    public final TextView lastText;

    public PowerConsumptionBinding(ConstraintLayout rootView, LineChart chart, CardView chartCard, ImageView backIcon, ImageView calendarIcon, LinearLayout summaryLayout, LinearLayout detailLayout, LinearLayout cloudLayout, LinearLayout noteLayout, TextView firstText, TextView secondText, TextView thirdText, TextView fourthText, TextView fifthText, TextView sixthText, TextView seventhText, TextView eighthText, TextView dayTab, TextView monthTab, TextView weekTab, TextView yearTab, TextView lastText) {
        this.rootLayout = rootView;
        this.chart = chart;
        this.chartCard = chartCard;
        this.backIcon = backIcon;
        this.calendarIcon = calendarIcon;
        this.summaryLayout = summaryLayout;
        this.detailLayout = detailLayout;
        this.cloudLayout = cloudLayout;
        this.noteLayout = noteLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.seventhText = seventhText;
        this.eighthText = eighthText;
        this.dayTab = dayTab;
        this.monthTab = monthTab;
        this.weekTab = weekTab;
        this.yearTab = yearTab;
        this.lastText = lastText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
