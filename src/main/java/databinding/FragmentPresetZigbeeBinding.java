package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_preset_zigbee, read by PresetZigbeeFragment.
 */
public final class FragmentPresetZigbeeBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button btnBack;

    public final Button btnInfo;

    public final Button btnNext;

    public final ImageView ivCenter;

    public final TextView tvTitle;

    public FragmentPresetZigbeeBinding(ConstraintLayout rootView, Button btnBack, Button btnInfo, Button btnNext, ImageView ivCenter, TextView tvTitle) {
        this.rootLayout = rootView;
        this.btnBack = btnBack;
        this.btnInfo = btnInfo;
        this.btnNext = btnNext;
        this.ivCenter = ivCenter;
        this.tvTitle = tvTitle;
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
    public static FragmentPresetZigbeeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.fragment_preset_zigbee, parent, false));
    }

    // Looks up every child; the first one missing is named in the exception.
    private static FragmentPresetZigbeeBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.btnBack;
            Button btnBack = ViewBindings.findChildViewById(root, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.btn_info;
            Button btnInfo = ViewBindings.findChildViewById(root, id);
            if (btnInfo == null) {
                break missingId;
            }
            id = R.id.btn_next;
            Button btnNext = ViewBindings.findChildViewById(root, id);
            if (btnNext == null) {
                break missingId;
            }
            id = R.id.iv_center;
            ImageView ivCenter = ViewBindings.findChildViewById(root, id);
            if (ivCenter == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(root, id);
            if (tvTitle == null) {
                break missingId;
            }
            return new FragmentPresetZigbeeBinding((ConstraintLayout) root, btnBack, btnInfo, btnNext, ivCenter, tvTitle);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
