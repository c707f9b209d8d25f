package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of the card that FirmwareUpgradeDialog inflates (it looks each one up and hands it to the
 * first constructor), and of the plan rows that the Welbenor plan screen includes twice (bind).
 */
public final class ItemRowBinding implements ViewProvider, ViewBinding {
    public final CardView rootLayout;

    public final Button button;

    public final ConstraintLayout layout;

    public final LinearLayout linearLayout;

    public final ImageView imageView;

    public final LinearLayout secondLinearLayout;

    public final TextView textView;

    public final TextView secondTextView;

    public final TextView textIntro;

    public final TextView textMore;

    public final ImageView image;

    public final TextView textTitle;

    public final TextView textSupportDevice;

    public final TextView textCameraLimit;

    public final TextView textRequired;

    public ItemRowBinding(CardView rootView, Button button, ConstraintLayout layout, LinearLayout linearLayout, ImageView imageView, LinearLayout secondLinearLayout, TextView textView, TextView secondTextView) {
        this.rootLayout = rootView;
        this.button = button;
        this.layout = layout;
        this.linearLayout = linearLayout;
        this.imageView = imageView;
        this.secondLinearLayout = secondLinearLayout;
        this.textView = textView;
        this.secondTextView = secondTextView;
        this.textIntro = null;
        this.textMore = null;
        this.image = null;
        this.textTitle = null;
        this.textSupportDevice = null;
        this.textCameraLimit = null;
        this.textRequired = null;
    }

    public ItemRowBinding(CardView rootView, ImageView image, TextView textTitle, TextView textSupportDevice, TextView textCameraLimit, TextView textIntro, TextView textMore, TextView textRequired) {
        this.rootLayout = rootView;
        this.button = null;
        this.layout = null;
        this.linearLayout = null;
        this.imageView = null;
        this.secondLinearLayout = null;
        this.textView = null;
        this.secondTextView = null;
        this.textIntro = textIntro;
        this.textMore = textMore;
        this.image = image;
        this.textTitle = textTitle;
        this.textSupportDevice = textSupportDevice;
        this.textCameraLimit = textCameraLimit;
        this.textRequired = textRequired;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public CardView getRoot() {
        return rootLayout;
    }

    // Binds an included plan row; a missing child is named in the exception.
    public static ItemRowBinding bind(View root) {
        ImageView image = RequiredViews.find(root, R.id.image);
        TextView textTitle = RequiredViews.find(root, R.id.text_title);
        return new ItemRowBinding((CardView) root, image, textTitle,
                RequiredViews.find(root, R.id.text_support_device),
                RequiredViews.find(root, R.id.text_camera_limit),
                RequiredViews.find(root, R.id.text_intro),
                RequiredViews.find(root, R.id.text_more),
                RequiredViews.find(root, R.id.text_required));
    }
}
