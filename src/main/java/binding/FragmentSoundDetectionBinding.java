package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_lanra_ra, read by LanraRaFragment.
 */
public final class FragmentSoundDetectionBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Switch swtLanraRa;

    public final Switch swtSoundRecording;

    public final TextView tvDb;

    public final View lanraRaView;

    public final ConstraintLayout sdCardLayout;

    public FragmentSoundDetectionBinding(ConstraintLayout rootView, Switch swtLanraRa, Switch swtSoundRecording, TextView tvDb, View lanraRaView, ConstraintLayout sdCardLayout) {
        this.rootLayout = rootView;
        this.swtLanraRa = swtLanraRa;
        this.swtSoundRecording = swtSoundRecording;
        this.tvDb = tvDb;
        this.lanraRaView = lanraRaView;
        this.sdCardLayout = sdCardLayout;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static FragmentSoundDetectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_lanra_ra, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static FragmentSoundDetectionBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.swt_lanra_ra;
            Switch swtLanraRa = ViewBindings.findChildViewById(root, id);
            if (swtLanraRa == null) {
                break missingId;
            }
            id = R.id.swt_sound_recording;
            Switch swtSoundRecording = ViewBindings.findChildViewById(root, id);
            if (swtSoundRecording == null) {
                break missingId;
            }
            id = R.id.tv_db;
            TextView tvDb = ViewBindings.findChildViewById(root, id);
            if (tvDb == null) {
                break missingId;
            }
            id = R.id.lanra_ra_view;
            View lanraRaView = ViewBindings.findChildViewById(root, id);
            if (lanraRaView == null) {
                break missingId;
            }
            id = R.id.sd_card_layout;
            ConstraintLayout sdCardLayout = ViewBindings.findChildViewById(root, id);
            if (sdCardLayout == null) {
                break missingId;
            }
            return new FragmentSoundDetectionBinding((ConstraintLayout) root, swtLanraRa, swtSoundRecording, tvDb, lanraRaView, sdCardLayout);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
