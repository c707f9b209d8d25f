/*
 * Wraps a radio-option screen. inflate reads the layout, checks that sixteen child ids resolve to
 * views, and keeps typed handles to eight of them, including a custom dash view. The other eight
 * lookups only confirm that a view is present and are not stored. The first lookup that returns
 * null ends the chain, and an exception naming that id's resource is thrown, so a layout that
 * lacks a required view fails at inflation rather than at first use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;

import com.drarano.unify.view.touch.TouchImageDashView;

public final class RadioBinding implements ViewProvider {
    public final ConstraintLayout rootLayout;

    public final RadioButton firstRadio;

    public final RadioButton secondRadio;

    public final RadioButton thirdRadio;

    public final TextView labelText;

    public final ImageView iconImage;

    public final LinearLayout optionsLayout;

    public final RadioGroup radioGroup;

    /**
     * dashView is the one stored field whose type is not a stock platform or ConstraintLayout
     * widget.
     */
    public final TouchImageDashView dashView;

    public RadioBinding(ConstraintLayout rootView, RadioButton firstRadio, RadioButton secondRadio,
            RadioButton thirdRadio, TextView labelText, ImageView iconImage, LinearLayout optionsLayout,
            RadioGroup radioGroup, TouchImageDashView dashView) {
        this.rootLayout = rootView;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.labelText = labelText;
        this.iconImage = iconImage;
        this.optionsLayout = optionsLayout;
        this.radioGroup = radioGroup;
        this.dashView = dashView;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }

    // Inflates the layout and checks every required child view; throws naming the first one missing.
    public static RadioBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflates unattached, so root is the layout's own root. Parent only supplies layout
        // parameters, and the view is never added to it here.
        View root = inflater.inflate(2131492952, parent, false);
        // id always holds the id about to be looked up, so when the chain breaks off it still
        // names the child that failed, for the error message.
        int id = 2131296416;
        // Each lookup casts the result to the expected widget. A view of some other type at that
        // id throws ClassCastException instead of reaching the missing-view error.
        RadioButton firstRadio = (RadioButton) ViewBindings.findChildViewById(root, 2131296416);
        if (firstRadio != null) {
            // For example, if firstRadio is found and this lookup returns null, id keeps the value
            // just set. Every enclosing if then falls through, and the exception names this second
            // radio's resource.
            id = 2131296429;
            RadioButton secondRadio = (RadioButton) ViewBindings.findChildViewById(root, 2131296429);
            if (secondRadio != null) {
                id = 2131296430;
                RadioButton thirdRadio = (RadioButton) ViewBindings.findChildViewById(root, 2131296430);
                if (thirdRadio != null) {
                    id = 2131296454;
                    TextView labelText = (TextView) ViewBindings.findChildViewById(root, 2131296454);
                    if (labelText != null) {
                        id = 2131297018;
                        // This is a presence-only check: the view must exist but is not kept. The
                        // same holds for each later lookup whose result is not assigned.
                        if ((ImageView) ViewBindings.findChildViewById(root, 2131297018) != null) {
                            id = 2131297095;
                            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(root, 2131297095);
                            if (iconImage != null) {
                                id = 2131297620;
                                LinearLayout optionsLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297620);
                                if (optionsLayout != null) {
                                    id = 2131297837;
                                    RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(root, 2131297837);
                                    if (radioGroup != null) {
                                        id = 2131297888;
                                        if ((RelativeLayout) ViewBindings.findChildViewById(root, 2131297888) != null) {
                                            id = 2131298107;
                                            if ((TextView) ViewBindings.findChildViewById(root, 2131298107) != null) {
                                                id = 2131298144;
                                                if ((TextView) ViewBindings.findChildViewById(root, 2131298144) != null) {
                                                    id = 2131298184;
                                                    // This lookup has no cast, so a view of any type at
                                                    // this id passes.
                                                    if (ViewBindings.findChildViewById(root, 2131298184) != null) {
                                                        id = 2131298198;
                                                        if ((ConstraintLayout) ViewBindings.findChildViewById(root, 2131298198) != null) {
                                                            id = 2131298199;
                                                            TouchImageDashView dashView = (TouchImageDashView) ViewBindings.findChildViewById(root, 2131298199);
                                                            if (dashView != null) {
                                                                id = 2131298331;
                                                                if ((TextView) ViewBindings.findChildViewById(root, 2131298331) != null) {
                                                                    id = 2131298674;
                                                                    if ((TextView) ViewBindings.findChildViewById(root, 2131298674) != null) {
                                                                        // Reached only after all sixteen lookups return
                                                                        // non-null. The root cast throws ClassCastException
                                                                        // if the layout root is not a ConstraintLayout.
                                                                        return new RadioBinding((ConstraintLayout) root, firstRadio, secondRadio, thirdRadio, labelText, iconImage, optionsLayout, radioGroup, dashView);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null result falls through every enclosing if to this point. getResourceName turns
        // the last id tried into its package:type/entry name, and it throws
        // Resources.NotFoundException if the id is unknown.
        String missingId = root.getResources().getResourceName(id);
        // Throwing here instead of returning null means callers never receive a partly bound
        // holder.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
