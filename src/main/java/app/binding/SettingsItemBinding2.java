package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

/**
 * Final fields tie this binding to one view tree; build a new one after re-inflating the layout.
 */
public final class SettingsItemBinding2 implements ViewProvider {
    public final ConstraintLayout root;

    public final LinearLayout headerLayout;
    public final LinearLayout footerLayout;
    public final ConstraintLayout contentLayout;
    public final ImageView iconFirst;
    public final ImageView iconSecond;
    public final ImageView iconThird;
    public final ImageView iconFourth;
    public final ImageView iconFifth;
    public final LinearLayout buttonRow;
    public final LinearLayout infoRow;
    public final RelativeLayout bottomBar;
    public final TextView labelText;
    public final TextView valueText;

    /**
     * No checks are made here. The five icons share one type and the rows another, so passing them
     * out of order compiles but wires the wrong views.
     */
    public SettingsItemBinding2(ConstraintLayout root, LinearLayout headerLayout,
            LinearLayout footerLayout, ConstraintLayout contentLayout, ImageView iconFirst,
            ImageView iconSecond, ImageView iconThird, ImageView iconFourth, ImageView iconFifth,
            LinearLayout buttonRow, LinearLayout infoRow, RelativeLayout bottomBar,
            TextView labelText, TextView valueText) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.contentLayout = contentLayout;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.iconFourth = iconFourth;
        this.iconFifth = iconFifth;
        this.buttonRow = buttonRow;
        this.infoRow = infoRow;
        this.bottomBar = bottomBar;
        this.labelText = labelText;
        this.valueText = valueText;
    }

    /**
     * Returns the root layout that holds all the other fields.
     */
    @Override
    public View getView() {
        return root;
    }
}
