/*
 * Holds the views of a screen with a SwipeRefreshLayout, two RecyclerViews, a toolbar row, a
 * bottom row, two icons, three labels and a plain divider View, all under a ConstraintLayout root.
 * The caller passes every view in; the class only stores them and returns the root from getView.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ViewProvider;

public final class RefreshListBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final View divider;
    public final RelativeLayout bottomRow;
    public final TextView emptyLabel;
    public final ImageView leftIcon;
    public final RecyclerView itemList;
    public final TextView subtitleLabel;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView secondList;
    public final LinearLayout toolbarRow;
    public final TextView titleLabel;
    public final ImageView rightIcon;
    /**
     * itemList and secondList share RecyclerView, and the three labels share TextView, so their
     * positions must match this signature exactly; divider is typed as View, so any view fits
     * there.
     */
    public RefreshListBinding(ConstraintLayout rootView, ImageView leftIcon, ImageView rightIcon, TextView emptyLabel, RecyclerView itemList, SwipeRefreshLayout refreshLayout, LinearLayout toolbarRow, RelativeLayout bottomRow, RecyclerView secondList, TextView titleLabel, TextView subtitleLabel, View divider) {
        this.root = rootView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.emptyLabel = emptyLabel;
        this.itemList = itemList;
        this.refreshLayout = refreshLayout;
        this.toolbarRow = toolbarRow;
        this.bottomRow = bottomRow;
        this.secondList = secondList;
        this.titleLabel = titleLabel;
        this.subtitleLabel = subtitleLabel;
        this.divider = divider;
    }
    @Override
    public View getView() {
        return root;
    }
}
