package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.activity_main: the drawer, the fragment container and the overlays that
 * MainActivity shows and hides. The drawer is the root itself.
 */
public final class ActivityMainBinding implements ViewProvider, ViewBinding {
    public final DrawerLayout rootLayout;

    public final DrawerLayout drawerLayout;

    public final FrameLayout contentContainer;

    public final ImageView imgBackground;

    public final TextView promotionBanner;

    public final ImageView imgIndicator;

    public final LinearLayout listDependentView;

    public final TextView layoutBack;

    public final TextView tvClose;

    public final TextView tvMainAction;

    public final TextView tvTertiaryAction;

    public final TextView tvClearFocus;

    public final TextView tvSwitch;

    public final TextView tvRefresh;

    public final TextView toggleView;

    public final TextView authPrompt;

    public final ImageView imgSplash;

    public final FrameLayout loadingView;

    public final FrameLayout flProgressing;

    public final LinearLayout drawerContent;

    public final TextView tvDashboard;

    public final TextView tvSmartConnect;

    public final TextView tvCamera;

    public final TextView tvAutomation;

    public final TextView tvSettings;

    public final TextView tvWelbenor;

    public final TextView tvPromotion;

    public final TextView tvCancel;

    public final TextView tvVersion;

    public ActivityMainBinding(DrawerLayout rootView, DrawerLayout drawerLayout, FrameLayout contentContainer, ImageView imgBackground, TextView promotionBanner, ImageView imgIndicator, LinearLayout listDependentView, TextView layoutBack, TextView tvClose, TextView tvMainAction, TextView tvTertiaryAction, TextView tvClearFocus, TextView tvSwitch, TextView tvRefresh, TextView toggleView, TextView authPrompt, ImageView imgSplash, FrameLayout loadingView, FrameLayout flProgressing, LinearLayout drawerContent, TextView tvDashboard, TextView tvSmartConnect, TextView tvCamera, TextView tvAutomation, TextView tvSettings, TextView tvWelbenor, TextView tvPromotion, TextView tvCancel, TextView tvVersion) {
        this.rootLayout = rootView;
        this.drawerLayout = drawerLayout;
        this.contentContainer = contentContainer;
        this.imgBackground = imgBackground;
        this.promotionBanner = promotionBanner;
        this.imgIndicator = imgIndicator;
        this.listDependentView = listDependentView;
        this.layoutBack = layoutBack;
        this.tvClose = tvClose;
        this.tvMainAction = tvMainAction;
        this.tvTertiaryAction = tvTertiaryAction;
        this.tvClearFocus = tvClearFocus;
        this.tvSwitch = tvSwitch;
        this.tvRefresh = tvRefresh;
        this.toggleView = toggleView;
        this.authPrompt = authPrompt;
        this.imgSplash = imgSplash;
        this.loadingView = loadingView;
        this.flProgressing = flProgressing;
        this.drawerContent = drawerContent;
        this.tvDashboard = tvDashboard;
        this.tvSmartConnect = tvSmartConnect;
        this.tvCamera = tvCamera;
        this.tvAutomation = tvAutomation;
        this.tvSettings = tvSettings;
        this.tvWelbenor = tvWelbenor;
        this.tvPromotion = tvPromotion;
        this.tvCancel = tvCancel;
        this.tvVersion = tvVersion;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public DrawerLayout getRoot() {
        return rootLayout;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    // Looks up every child; the first one missing is named in the exception.
    private static ActivityMainBinding bind(View root) {
        int id;
        missingId:
        {
            DrawerLayout drawerLayout = (DrawerLayout) root;
            id = R.id.content_container;
            FrameLayout contentContainer = ViewBindings.findChildViewById(root, id);
            if (contentContainer == null) {
                break missingId;
            }
            id = R.id.img_background;
            ImageView imgBackground = ViewBindings.findChildViewById(root, id);
            if (imgBackground == null) {
                break missingId;
            }
            id = R.id.promotion_banner;
            TextView promotionBanner = ViewBindings.findChildViewById(root, id);
            if (promotionBanner == null) {
                break missingId;
            }
            id = R.id.img_indicator;
            ImageView imgIndicator = ViewBindings.findChildViewById(root, id);
            if (imgIndicator == null) {
                break missingId;
            }
            id = R.id.list_dependent_view;
            LinearLayout listDependentView = ViewBindings.findChildViewById(root, id);
            if (listDependentView == null) {
                break missingId;
            }
            id = R.id.layout_back;
            TextView layoutBack = ViewBindings.findChildViewById(root, id);
            if (layoutBack == null) {
                break missingId;
            }
            id = R.id.tv_close;
            TextView tvClose = ViewBindings.findChildViewById(root, id);
            if (tvClose == null) {
                break missingId;
            }
            id = R.id.tv_main_action;
            TextView tvMainAction = ViewBindings.findChildViewById(root, id);
            if (tvMainAction == null) {
                break missingId;
            }
            id = R.id.tv_tertiary_action;
            TextView tvTertiaryAction = ViewBindings.findChildViewById(root, id);
            if (tvTertiaryAction == null) {
                break missingId;
            }
            id = R.id.tv_clear_focus;
            TextView tvClearFocus = ViewBindings.findChildViewById(root, id);
            if (tvClearFocus == null) {
                break missingId;
            }
            id = R.id.tv_switch;
            TextView tvSwitch = ViewBindings.findChildViewById(root, id);
            if (tvSwitch == null) {
                break missingId;
            }
            id = R.id.tv_refresh;
            TextView tvRefresh = ViewBindings.findChildViewById(root, id);
            if (tvRefresh == null) {
                break missingId;
            }
            id = R.id.toggle_view;
            TextView toggleView = ViewBindings.findChildViewById(root, id);
            if (toggleView == null) {
                break missingId;
            }
            id = R.id.auth_prompt;
            TextView authPrompt = ViewBindings.findChildViewById(root, id);
            if (authPrompt == null) {
                break missingId;
            }
            id = R.id.img_splash;
            ImageView imgSplash = ViewBindings.findChildViewById(root, id);
            if (imgSplash == null) {
                break missingId;
            }
            id = R.id.loading_view;
            FrameLayout loadingView = ViewBindings.findChildViewById(root, id);
            if (loadingView == null) {
                break missingId;
            }
            id = R.id.fl_progressing;
            FrameLayout flProgressing = ViewBindings.findChildViewById(root, id);
            if (flProgressing == null) {
                break missingId;
            }
            id = R.id.drawer_content;
            LinearLayout drawerContent = ViewBindings.findChildViewById(root, id);
            if (drawerContent == null) {
                break missingId;
            }
            id = R.id.tv_dashboard;
            TextView tvDashboard = ViewBindings.findChildViewById(root, id);
            if (tvDashboard == null) {
                break missingId;
            }
            id = R.id.tv_smart_connect;
            TextView tvSmartConnect = ViewBindings.findChildViewById(root, id);
            if (tvSmartConnect == null) {
                break missingId;
            }
            id = R.id.tv_camera;
            TextView tvCamera = ViewBindings.findChildViewById(root, id);
            if (tvCamera == null) {
                break missingId;
            }
            id = R.id.tv_automation;
            TextView tvAutomation = ViewBindings.findChildViewById(root, id);
            if (tvAutomation == null) {
                break missingId;
            }
            id = R.id.tv_settings;
            TextView tvSettings = ViewBindings.findChildViewById(root, id);
            if (tvSettings == null) {
                break missingId;
            }
            id = R.id.tv_welbenor;
            TextView tvWelbenor = ViewBindings.findChildViewById(root, id);
            if (tvWelbenor == null) {
                break missingId;
            }
            id = R.id.tv_promotion;
            TextView tvPromotion = ViewBindings.findChildViewById(root, id);
            if (tvPromotion == null) {
                break missingId;
            }
            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(root, id);
            if (tvCancel == null) {
                break missingId;
            }
            id = R.id.tv_version;
            TextView tvVersion = ViewBindings.findChildViewById(root, id);
            if (tvVersion == null) {
                break missingId;
            }
            return new ActivityMainBinding((DrawerLayout) root, drawerLayout, contentContainer, imgBackground, promotionBanner, imgIndicator, listDependentView, layoutBack, tvClose, tvMainAction, tvTertiaryAction, tvClearFocus, tvSwitch, tvRefresh, toggleView, authPrompt, imgSplash, loadingView, flProgressing, drawerContent, tvDashboard, tvSmartConnect, tvCamera, tvAutomation, tvSettings, tvWelbenor, tvPromotion, tvCancel, tvVersion);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
