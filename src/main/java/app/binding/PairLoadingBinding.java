package app.binding;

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
 * Views of R.layout.fragment_other_hub_pair, read by DeviceMatchFragment, DeviceWaitFragment, DiscoverZigbeeHubFragment, LoadingFragment and others.
 */
public final class PairLoadingBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView imgClose;

    public final TextView tvTitle;

    public final TextView tvDesc;

    public final TextView tvLoading;

    public final TextView tvDescription;

    public final TextView titleLabel;

    public final TextView messageLabel;

    public final Button backButton;

    public final TextView titleText;

    public final TextView subtitleText;

    public PairLoadingBinding(ConstraintLayout rootView, ImageView imgClose, TextView tvTitle, TextView tvDesc, TextView tvLoading, TextView tvDescription, TextView titleLabel, TextView messageLabel, Button backButton, TextView titleText, TextView subtitleText) {
        this.rootLayout = rootView;
        this.imgClose = imgClose;
        this.tvTitle = tvTitle;
        this.tvDesc = tvDesc;
        this.tvLoading = tvLoading;
        this.tvDescription = tvDescription;
        this.titleLabel = titleLabel;
        this.messageLabel = messageLabel;
        this.backButton = backButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    // The loading animation's image; the loading screens read it as imgLoading.
    public ImageView getImgLoading() {
        return rootLayout.findViewById(R.id.img_loading);
    }

    // The parent only supplies layout parameters; the caller attaches the view.
    public static PairLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.fragment_other_hub_pair, parent, false));
    }

    public static PairLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_other_hub_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static PairLoadingBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.img_close;
            ImageView imgClose = ViewBindings.findChildViewById(root, id);
            if (imgClose == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(root, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(root, id);
            if (tvDesc == null) {
                break missingId;
            }
            id = R.id.tv_loading;
            TextView tvLoading = ViewBindings.findChildViewById(root, id);
            if (tvLoading == null) {
                break missingId;
            }
            id = R.id.tv_description;
            TextView tvDescription = ViewBindings.findChildViewById(root, id);
            if (tvDescription == null) {
                break missingId;
            }
            id = R.id.titleLabel;
            TextView titleLabel = ViewBindings.findChildViewById(root, id);
            if (titleLabel == null) {
                break missingId;
            }
            id = R.id.message_label;
            TextView messageLabel = ViewBindings.findChildViewById(root, id);
            if (messageLabel == null) {
                break missingId;
            }
            id = R.id.backButton;
            Button backButton = ViewBindings.findChildViewById(root, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(root, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(root, id);
            if (subtitleText == null) {
                break missingId;
            }
            return new PairLoadingBinding((ConstraintLayout) root, imgClose, tvTitle, tvDesc, tvLoading, tvDescription, titleLabel, messageLabel, backButton, titleText, subtitleText);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
