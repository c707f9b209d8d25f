package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_about, read by about.AboutFragment: the
 * app version line.
 */
public final class AboutBinding implements ViewProvider, ViewBinding {
    public final FrameLayout rootLayout;
    public final TextView versionText;

    public AboutBinding(FrameLayout rootView, TextView versionText) {
        this.rootLayout = rootView;
        this.versionText = versionText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static AboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id = R.id.version_text;
        TextView versionText = ViewBindings.findChildViewById(root, id);
        if (versionText != null) {
            return new AboutBinding((FrameLayout) root, versionText);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
