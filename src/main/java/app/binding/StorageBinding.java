package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_storage, read by app.device.storage.StorageFragment: the rows that
 * open the storage status, recording quality and recording type pages.
 */
public final class StorageBinding implements ViewProvider, ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView statusRow;
    public final TextView qualityRow;
    public final TextView recordingTypeRow;

    public StorageBinding(LinearLayout rootView, TextView statusRow, TextView qualityRow, TextView recordingTypeRow) {
        this.rootLayout = rootView;
        this.statusRow = statusRow;
        this.qualityRow = qualityRow;
        this.recordingTypeRow = recordingTypeRow;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static StorageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_storage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id = R.id.status_row;
        TextView statusRow = ViewBindings.findChildViewById(root, id);
        if (statusRow != null) {
            id = R.id.quality_row;
            TextView qualityRow = ViewBindings.findChildViewById(root, id);
            if (qualityRow != null) {
                id = R.id.recording_type_row;
                TextView recordingTypeRow = ViewBindings.findChildViewById(root, id);
                if (recordingTypeRow != null) {
                    return new StorageBinding((LinearLayout) root, statusRow, qualityRow, recordingTypeRow);
                }
            }
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
