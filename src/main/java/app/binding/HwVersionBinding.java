package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_hw_version, read by HwVersionFragment: the version list and its
 * Continue button.
 */
public final class HwVersionBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final RecyclerView recyclerView;

    public final Button btnContinue;

    public HwVersionBinding(ConstraintLayout rootView, RecyclerView recyclerView, Button btnContinue) {
        this.rootLayout = rootView;
        this.recyclerView = recyclerView;
        this.btnContinue = btnContinue;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static HwVersionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_hw_version, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
        if (recyclerView != null) {
            id = R.id.btn_continue;
            Button btnContinue = ViewBindings.findChildViewById(root, id);
            if (btnContinue != null) {
                return new HwVersionBinding((ConstraintLayout) root, recyclerView, btnContinue);
            }
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
