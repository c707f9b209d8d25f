package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that SubscriptionDetailFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class FragmentSubscriptionDetailBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button btnSubscribe;

    public final CheckBox cbAgree;

    public final ImageView imageView;

    public final ImageView ivBanner;

    public final NestedScrollView scrollView;

    public final TextView tvPeriod;

    public final TextView tvPlanType;

    public final TextView tvDescription;

    public final TextView tvPrice;

    public final TextView tvDefaultPage;

    public final TextView tvPriceHint;

    public final TextView tvSimplePage;

    public final TextView tvTitle;

    public FragmentSubscriptionDetailBinding(ConstraintLayout rootView, Button btnSubscribe, CheckBox cbAgree, ImageView imageView, ImageView ivBanner, NestedScrollView scrollView, TextView tvPeriod, TextView tvPlanType, TextView tvDescription, TextView tvPrice, TextView tvDefaultPage, TextView tvPriceHint, TextView tvSimplePage, TextView tvTitle) {
        this.rootLayout = rootView;
        this.btnSubscribe = btnSubscribe;
        this.cbAgree = cbAgree;
        this.imageView = imageView;
        this.ivBanner = ivBanner;
        this.scrollView = scrollView;
        this.tvPeriod = tvPeriod;
        this.tvPlanType = tvPlanType;
        this.tvDescription = tvDescription;
        this.tvPrice = tvPrice;
        this.tvDefaultPage = tvDefaultPage;
        this.tvPriceHint = tvPriceHint;
        this.tvSimplePage = tvSimplePage;
        this.tvTitle = tvTitle;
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
