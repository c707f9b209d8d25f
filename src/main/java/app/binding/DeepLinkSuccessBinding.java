package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_deep_link_success, read by DeepLinkSuccessFragment.
 */
public final class DeepLinkSuccessBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public DeepLinkSuccessBinding(ConstraintLayout rootView) {
        this.rootLayout = rootView;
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
    public static DeepLinkSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.fragment_deep_link_success, parent, false));
    }

    private static DeepLinkSuccessBinding bind(View root) {
        return new DeepLinkSuccessBinding((ConstraintLayout) root);
    }
}
