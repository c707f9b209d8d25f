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
 * Views of R.layout.fragment_third_party, read by app.accountlink.handlers.PinInputController: the
 * Google Assistant and Alexa rows with their linked labels and about links, and the voice assistant PIN row.
 */
public final class ThirdPartyBinding implements ViewProvider, ViewBinding {
    public final LinearLayout rootLayout;
    public final View googleRow;
    public final TextView googleStatus;
    public final View googleAbout;
    public final View alexaRow;
    public final TextView alexaStatus;
    public final View alexaAbout;
    public final View pinRow;

    public ThirdPartyBinding(LinearLayout rootView, View googleRow, TextView googleStatus, View googleAbout, View alexaRow,
                             TextView alexaStatus, View alexaAbout, View pinRow) {
        this.rootLayout = rootView;
        this.googleRow = googleRow;
        this.googleStatus = googleStatus;
        this.googleAbout = googleAbout;
        this.alexaRow = alexaRow;
        this.alexaStatus = alexaStatus;
        this.alexaAbout = alexaAbout;
        this.pinRow = pinRow;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static ThirdPartyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_third_party, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id = R.id.google_row;
        View googleRow = ViewBindings.findChildViewById(root, id);
        if (googleRow != null) {
            id = R.id.google_status;
            TextView googleStatus = ViewBindings.findChildViewById(root, id);
            if (googleStatus != null) {
                id = R.id.alexa_row;
                View alexaRow = ViewBindings.findChildViewById(root, id);
                if (alexaRow != null) {
                    id = R.id.alexa_status;
                    TextView alexaStatus = ViewBindings.findChildViewById(root, id);
                    if (alexaStatus != null) {
                        id = R.id.pin_row;
                        View pinRow = ViewBindings.findChildViewById(root, id);
                        if (pinRow != null) id = R.id.google_about;
                        View googleAbout = ViewBindings.findChildViewById(root, R.id.google_about);
                        if (pinRow != null && googleAbout != null) id = R.id.alexa_about;
                        View alexaAbout = ViewBindings.findChildViewById(root, R.id.alexa_about);
                        if (pinRow != null && googleAbout != null && alexaAbout != null) {
                            return new ThirdPartyBinding((LinearLayout) root, googleRow, googleStatus, googleAbout, alexaRow, alexaStatus, alexaAbout, pinRow);
                        }
                    }
                }
            }
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
