package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.element_set_scene, read by SetSceneFragment.
 */
public final class SetSceneBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button btnHome;

    public final Button btnAway;

    public final Button btnSleep;

    public final TextView tvName;

    public final LinearLayout layoutIcons;

    public final ImageView icons;

    public final TextView tvSave;

    public final RecyclerView list;

    public SetSceneBinding(ConstraintLayout rootView, Button btnHome, Button btnAway, Button btnSleep, TextView tvName, LinearLayout layoutIcons, ImageView icons, TextView tvSave, RecyclerView list) {
        this.rootLayout = rootView;
        this.btnHome = btnHome;
        this.btnAway = btnAway;
        this.btnSleep = btnSleep;
        this.tvName = tvName;
        this.layoutIcons = layoutIcons;
        this.icons = icons;
        this.tvSave = tvSave;
        this.list = list;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    // Looks up every child; the first one missing is named in the exception.
    public static SetSceneBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.btnHome;
            Button btnHome = ViewBindings.findChildViewById(root, id);
            if (btnHome == null) {
                break missingId;
            }
            id = R.id.btn_away;
            Button btnAway = ViewBindings.findChildViewById(root, id);
            if (btnAway == null) {
                break missingId;
            }
            id = R.id.btn_sleep;
            Button btnSleep = ViewBindings.findChildViewById(root, id);
            if (btnSleep == null) {
                break missingId;
            }
            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(root, id);
            if (tvName == null) {
                break missingId;
            }
            id = R.id.layout_icons;
            LinearLayout layoutIcons = ViewBindings.findChildViewById(root, id);
            if (layoutIcons == null) {
                break missingId;
            }
            id = R.id.icons;
            ImageView icons = ViewBindings.findChildViewById(root, id);
            if (icons == null) {
                break missingId;
            }
            id = R.id.tv_save;
            TextView tvSave = ViewBindings.findChildViewById(root, id);
            if (tvSave == null) {
                break missingId;
            }
            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(root, id);
            if (list == null) {
                break missingId;
            }
            return new SetSceneBinding((ConstraintLayout) root, btnHome, btnAway, btnSleep, tvName, layoutIcons, icons, tvSave, list);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
