package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that CameraSubscriptionFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class CameraSubscriptionBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button exit;

    public final ImageView firstSuccessState;

    public final LinearLayout borderSubscriptionExpired;

    public final LinearLayout descriptionPandemic;

    public final RecyclerView listSubscription;

    public final TextView descriptionExpired;

    public final TextView title;

    public final TextView failureState;

    public final TextView inactivePeriod;

    public final TextView freeTrial;

    public final TextView cameraActivated;

    public final TextView state;

    public final TextView subtitle;

    public CameraSubscriptionBinding(ConstraintLayout rootView, Button exit, ImageView firstSuccessState, LinearLayout borderSubscriptionExpired, LinearLayout descriptionPandemic, RecyclerView listSubscription, TextView descriptionExpired, TextView title, TextView failureState, TextView inactivePeriod, TextView freeTrial, TextView cameraActivated, TextView state, TextView subtitle) {
        this.rootLayout = rootView;
        this.exit = exit;
        this.firstSuccessState = firstSuccessState;
        this.borderSubscriptionExpired = borderSubscriptionExpired;
        this.descriptionPandemic = descriptionPandemic;
        this.listSubscription = listSubscription;
        this.descriptionExpired = descriptionExpired;
        this.title = title;
        this.failureState = failureState;
        this.inactivePeriod = inactivePeriod;
        this.freeTrial = freeTrial;
        this.cameraActivated = cameraActivated;
        this.state = state;
        this.subtitle = subtitle;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
