package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_web, read by WebFragment.
 */
public final class FragmentWebBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final TextView tvCancel;

    public final TextView tvBack;

    public final ImageView ivClose;

    public final TextView tvTitle;

    public final ConstraintLayout mainTopLayout;

    public final WebView webView;

    public FragmentWebBinding(ConstraintLayout rootView, TextView tvCancel, TextView tvBack, ImageView ivClose, TextView tvTitle, ConstraintLayout mainTopLayout, WebView webView) {
        this.rootLayout = rootView;
        this.tvCancel = tvCancel;
        this.tvBack = tvBack;
        this.ivClose = ivClose;
        this.tvTitle = tvTitle;
        this.mainTopLayout = mainTopLayout;
        this.webView = webView;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static FragmentWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static FragmentWebBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(root, id);
            if (tvCancel == null) {
                break missingId;
            }
            id = R.id.tv_back;
            TextView tvBack = ViewBindings.findChildViewById(root, id);
            if (tvBack == null) {
                break missingId;
            }
            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(root, id);
            if (ivClose == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(root, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.mainTopLayout;
            ConstraintLayout mainTopLayout = ViewBindings.findChildViewById(root, id);
            if (mainTopLayout == null) {
                break missingId;
            }
            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(root, id);
            if (webView == null) {
                break missingId;
            }
            return new FragmentWebBinding((ConstraintLayout) root, tvCancel, tvBack, ivClose, tvTitle, mainTopLayout, webView);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    // The back and cancel labels under the names MultiModeWebViewClient toggles them by: back while
    // the page can go back, cancel otherwise.
    public TextView getPrimaryButton() {
        return tvBack;
    }

    public TextView getSecondaryButton() {
        return tvCancel;
    }
}
