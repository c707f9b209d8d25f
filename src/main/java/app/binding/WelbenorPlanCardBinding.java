package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.drarano.unify.R;

/**
 * Views of R.layout.item_welbenor_plan_card, the plan card included by the Welbenor plan picker
 * (layout_content_plan) and change-plan (layout_current_plan) screens.
 */
public final class WelbenorPlanCardBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final ImageView image;

    public final TextView textTitle;

    public final TextView textBody;

    public final TextView textFooter;

    public final TextView textListCameras;

    public final TextView textPlusCameras;

    public final TextView textSupportDevice;

    public final TextView textCameraLimit;

    public final TextView textIntro;

    public final TextView textMore;

    public final TextView textRequired;

    private WelbenorPlanCardBinding(LinearLayout root) {
        this.rootLayout = root;
        this.image = RequiredViews.find(root, R.id.image);
        this.textTitle = RequiredViews.find(root, R.id.text_title);
        this.textBody = RequiredViews.find(root, R.id.text_body);
        this.textFooter = RequiredViews.find(root, R.id.text_footer);
        this.textListCameras = RequiredViews.find(root, R.id.text_list_cameras);
        this.textPlusCameras = RequiredViews.find(root, R.id.text_plus_cameras);
        this.textSupportDevice = RequiredViews.find(root, R.id.text_support_device);
        this.textCameraLimit = RequiredViews.find(root, R.id.text_camera_limit);
        this.textIntro = RequiredViews.find(root, R.id.text_intro);
        this.textMore = RequiredViews.find(root, R.id.text_more);
        this.textRequired = RequiredViews.find(root, R.id.text_required);
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static WelbenorPlanCardBinding bind(View root) {
        return new WelbenorPlanCardBinding((LinearLayout) root);
    }
}
