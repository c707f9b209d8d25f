package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_spotlight, read by SpotlightCallback, SpotlightFragment.
 */
public final class SpotlightBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button btnFirst;

    public final Button btnSecond;

    public final Button btnThird;

    public final LinearLayout llLevelValue;

    public final SeekBar seekBar;

    public final TextView tv25Percent;

    public final TextView tv50Percent;

    public final TextView tv75Percent;

    public final TextView tv100Percent;

    /** Check marks of the 30, 60 and 90 second duration buttons; the chosen one shows. */
    public final ImageView duration30Check;

    public final ImageView duration60Check;

    public final ImageView duration90Check;

    public SpotlightBinding(ConstraintLayout rootView, Button btnFirst, Button btnSecond, Button btnThird, LinearLayout llLevelValue, SeekBar seekBar, TextView tv25Percent, TextView tv50Percent, TextView tv75Percent, TextView tv100Percent, ImageView duration30Check, ImageView duration60Check, ImageView duration90Check) {
        this.rootLayout = rootView;
        this.btnFirst = btnFirst;
        this.btnSecond = btnSecond;
        this.btnThird = btnThird;
        this.llLevelValue = llLevelValue;
        this.seekBar = seekBar;
        this.tv25Percent = tv25Percent;
        this.tv50Percent = tv50Percent;
        this.tv75Percent = tv75Percent;
        this.tv100Percent = tv100Percent;
        this.duration30Check = duration30Check;
        this.duration60Check = duration60Check;
        this.duration90Check = duration90Check;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static SpotlightBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_spotlight, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static SpotlightBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.btn_first;
            Button btnFirst = ViewBindings.findChildViewById(root, id);
            if (btnFirst == null) {
                break missingId;
            }
            id = R.id.btn_second;
            Button btnSecond = ViewBindings.findChildViewById(root, id);
            if (btnSecond == null) {
                break missingId;
            }
            id = R.id.btn_third;
            Button btnThird = ViewBindings.findChildViewById(root, id);
            if (btnThird == null) {
                break missingId;
            }
            id = R.id.ll_level_value;
            LinearLayout llLevelValue = ViewBindings.findChildViewById(root, id);
            if (llLevelValue == null) {
                break missingId;
            }
            id = R.id.seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(root, id);
            if (seekBar == null) {
                break missingId;
            }
            id = R.id.tv25_percent;
            TextView tv25Percent = ViewBindings.findChildViewById(root, id);
            if (tv25Percent == null) {
                break missingId;
            }
            id = R.id.tv50_percent;
            TextView tv50Percent = ViewBindings.findChildViewById(root, id);
            if (tv50Percent == null) {
                break missingId;
            }
            id = R.id.tv75_percent;
            TextView tv75Percent = ViewBindings.findChildViewById(root, id);
            if (tv75Percent == null) {
                break missingId;
            }
            id = R.id.tv100_percent;
            TextView tv100Percent = ViewBindings.findChildViewById(root, id);
            if (tv100Percent == null) {
                break missingId;
            }
            id = R.id.duration_30_check;
            ImageView duration30Check = ViewBindings.findChildViewById(root, id);
            if (duration30Check == null) {
                break missingId;
            }
            id = R.id.duration_60_check;
            ImageView duration60Check = ViewBindings.findChildViewById(root, id);
            if (duration60Check == null) {
                break missingId;
            }
            id = R.id.duration_90_check;
            ImageView duration90Check = ViewBindings.findChildViewById(root, id);
            if (duration90Check == null) {
                break missingId;
            }
            return new SpotlightBinding((ConstraintLayout) root, btnFirst, btnSecond, btnThird, llLevelValue, seekBar, tv25Percent, tv50Percent, tv75Percent, tv100Percent, duration30Check, duration60Check, duration90Check);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
