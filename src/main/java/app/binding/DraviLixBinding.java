package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_dravi_lix, read by DraviLixFragment, DraviLixSheetCallback, DraviLixSheetFragment, ThunkDispatcher and others.
 */
public final class DraviLixBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button firstButton;

    public final CardView clContainer;

    public final ImageView thirdImage;

    public final ProgressBar progressBar;

    public final ConstraintLayout contentLayout;

    public final TextView toolbarLayout;

    public final TextView summaryCard;

    public final Button actionButton;

    public final ImageView image;

    public DraviLixBinding(ConstraintLayout rootView, Button firstButton, CardView clContainer, ImageView thirdImage, ProgressBar progressBar, ConstraintLayout contentLayout, TextView toolbarLayout, TextView summaryCard) {
        this.rootLayout = rootView;
        this.firstButton = firstButton;
        this.clContainer = clContainer;
        this.thirdImage = thirdImage;
        this.progressBar = progressBar;
        this.contentLayout = contentLayout;
        this.toolbarLayout = toolbarLayout;
        this.summaryCard = summaryCard;
        this.actionButton = null;
        this.image = null;
    }

    public DraviLixBinding(ConstraintLayout rootView, Button firstButton, CardView clContainer, ImageView thirdImage, ProgressBar progressBar, ConstraintLayout contentLayout, TextView toolbarLayout, TextView summaryCard, Button actionButton, ImageView image) {
        this.rootLayout = rootView;
        this.firstButton = firstButton;
        this.clContainer = clContainer;
        this.thirdImage = thirdImage;
        this.progressBar = progressBar;
        this.contentLayout = contentLayout;
        this.toolbarLayout = toolbarLayout;
        this.summaryCard = summaryCard;
        this.actionButton = actionButton;
        this.image = image;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static DraviLixBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_dravi_lix, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static DraviLixBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.firstButton;
            Button firstButton = ViewBindings.findChildViewById(root, id);
            if (firstButton == null) {
                break missingId;
            }
            id = R.id.cl_container;
            CardView clContainer = ViewBindings.findChildViewById(root, id);
            if (clContainer == null) {
                break missingId;
            }
            id = R.id.third_image;
            ImageView thirdImage = ViewBindings.findChildViewById(root, id);
            if (thirdImage == null) {
                break missingId;
            }
            id = R.id.fourth_button;
            ProgressBar progressBar = ViewBindings.findChildViewById(root, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(root, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.toolbar_layout;
            TextView toolbarLayout = ViewBindings.findChildViewById(root, id);
            if (toolbarLayout == null) {
                break missingId;
            }
            id = R.id.summary_card;
            TextView summaryCard = ViewBindings.findChildViewById(root, id);
            if (summaryCard == null) {
                break missingId;
            }
            id = R.id.actionButton;
            Button actionButton = ViewBindings.findChildViewById(root, id);
            if (actionButton == null) {
                break missingId;
            }
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(root, id);
            if (image == null) {
                break missingId;
            }
            return new DraviLixBinding((ConstraintLayout) root, firstButton, clContainer, thirdImage, progressBar, contentLayout, toolbarLayout, summaryCard, actionButton, image);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    // The views under the names ThunkDispatcher's kind 16 resets them by after a panorama scan
    // (the same views DraviLixSheetCallback's kind 2 resets).
    public ProgressBar getOverlayView() {
        return progressBar;
    }

    public Button getPrimaryButton() {
        return firstButton;
    }

    public TextView getSecondaryButton() {
        return toolbarLayout;
    }

    public TextView getProgressView() {
        return summaryCard;
    }
}
