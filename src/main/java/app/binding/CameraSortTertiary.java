package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the favourite events screen (app.event.ui.EventListFragment), which looks each one up
 * in fragment_event_list and hands it to the constructor.
 */
public final class CameraSortTertiary implements ViewProvider, ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView retryButton;
    public final TextView countLabel;
    public final RelativeLayout contentLayout;
    public final LinearLayout emptyLayout;
    public final TextView quotaLabel;
    public final RecyclerView recyclerView;

    public CameraSortTertiary(LinearLayout rootLayout, TextView retryButton, TextView countLabel,
            RelativeLayout contentLayout, LinearLayout emptyLayout, TextView quotaLabel,
            RecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.retryButton = retryButton;
        this.countLabel = countLabel;
        this.contentLayout = contentLayout;
        this.emptyLayout = emptyLayout;
        this.quotaLabel = quotaLabel;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
