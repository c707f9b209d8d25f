/*
 * Pairs a ConstraintLayout root with two labels, set once in the constructor; getView returns the
 * root.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

public final class TwoLabelBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final TextView firstLabel;
    public final TextView secondLabel;
    /**
     * Both labels are TextViews, so passing them swapped compiles; neither is checked for null.
     */
    public TwoLabelBinding(ConstraintLayout rootView, TextView firstLabel, TextView secondLabel) {
        this.root = rootView;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }
    @Override
    public View getView() {
        return root;
    }
}
