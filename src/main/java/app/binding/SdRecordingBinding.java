package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_sd_recording, read by SdRecordingFragment, DeviceEventCallback and
 * EventScrollListener: listContainer is the "no clip" notice shown for an empty day, emptyView the
 * frame around the list shown otherwise.
 */
public final class SdRecordingBinding implements ViewProvider, ViewBinding {
    public final LinearLayout rootLayout;

    public final TextView deviceNameView;

    public final TextView dateView;

    public final View listContainer;

    public final View emptyView;

    public final SwipeRefreshLayout refreshLayout;

    public final RecyclerView recyclerView;

    public SdRecordingBinding(LinearLayout rootView, TextView deviceNameView, TextView dateView, View listContainer, View emptyView, SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
        this.rootLayout = rootView;
        this.deviceNameView = deviceNameView;
        this.dateView = dateView;
        this.listContainer = listContainer;
        this.emptyView = emptyView;
        this.refreshLayout = refreshLayout;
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

    public static SdRecordingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_sd_recording, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static SdRecordingBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.sd_recording_device_name;
            TextView deviceNameView = ViewBindings.findChildViewById(root, id);
            if (deviceNameView == null) {
                break missingId;
            }
            id = R.id.sd_recording_date;
            TextView dateView = ViewBindings.findChildViewById(root, id);
            if (dateView == null) {
                break missingId;
            }
            id = R.id.sd_recording_no_clip;
            View listContainer = ViewBindings.findChildViewById(root, id);
            if (listContainer == null) {
                break missingId;
            }
            id = R.id.sd_recording_list_frame;
            View emptyView = ViewBindings.findChildViewById(root, id);
            if (emptyView == null) {
                break missingId;
            }
            id = R.id.sd_recording_refresh;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(root, id);
            if (refreshLayout == null) {
                break missingId;
            }
            id = R.id.sd_recording_list;
            RecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
            if (recyclerView == null) {
                break missingId;
            }
            return new SdRecordingBinding((LinearLayout) root, deviceNameView, dateView, listContainer, emptyView, refreshLayout, recyclerView);
        }
        String missing = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missing));
    }
}
