package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;
import com.drarano.unify.view.touch.TouchRectangleView;

/**
 * Views of R.layout.fragment_quavo_lix, read by QuavoLixBitmapLambda, QuavoLixFragment, QuavoLixMaskCoroutine, QuavoLixTouchListener.
 */
public final class QuavoLixBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    /** The privacy-zone overlay: the screen sets it up as rectangleView and the save reads its rects as touchView. */
    public final TouchRectangleView touchView;

    public final TouchRectangleView rectangleView;

    public final Button doneButton;

    public final Button saveButton;

    public final View hintView;

    public QuavoLixBinding(ConstraintLayout rootView, TouchRectangleView touchView, Button doneButton, Button saveButton, View hintView) {
        this.rootLayout = rootView;
        this.touchView = touchView;
        this.rectangleView = touchView;
        this.doneButton = doneButton;
        this.saveButton = saveButton;
        this.hintView = hintView;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static QuavoLixBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_quavo_lix, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static QuavoLixBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.touch_view;
            TouchRectangleView touchView = ViewBindings.findChildViewById(root, id);
            if (touchView == null) {
                break missingId;
            }
            id = R.id.done_button;
            Button doneButton = ViewBindings.findChildViewById(root, id);
            if (doneButton == null) {
                break missingId;
            }
            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(root, id);
            if (saveButton == null) {
                break missingId;
            }
            id = R.id.hint_view;
            View hintView = ViewBindings.findChildViewById(root, id);
            if (hintView == null) {
                break missingId;
            }
            return new QuavoLixBinding((ConstraintLayout) root, touchView, doneButton, saveButton, hintView);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
