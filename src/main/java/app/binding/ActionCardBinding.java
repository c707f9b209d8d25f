/*
 * Inflates a card layout and binds a button, two images and three text views to public final
 * fields, with the inflated ConstraintLayout as its view. The static inflate method looks up ten
 * child IDs in a fixed order. It keeps six of them and only checks the rest for presence. The
 * first absent child ends the search, and a NullPointerException names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;

public final class ActionCardBinding implements ViewProvider {
    public final ConstraintLayout root;

    public final Button actionButton;
    public final ImageView imageOne;
    public final ImageView imageTwo;
    public final TextView textOne;
    public final TextView textTwo;
    public final TextView textThree;

    public ActionCardBinding(ConstraintLayout root, Button actionButton,
            ImageView imageOne, ImageView imageTwo, TextView textOne, TextView textTwo,
            TextView textThree) {
        this.root = root;
        this.actionButton = actionButton;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
    }

    /**
     * Inflates the layout and looks up its child views; throws if a required one is missing.
     */
    public static ActionCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing false keeps the new view detached. The parent, which may be null, only supplies
        // layout parameters, and the caller attaches the returned root itself.
        View root = inflater.inflate(2131493265, parent, false);
        // This holds the ID of the current lookup. It is reset before each lookup, so when a
        // lookup returns null it names exactly that view.
        int missingId = 2131296440;
        // Any break jumps past the return to the throw below, so only a run in which all ten
        // lookups succeed reaches the constructor.
        missingView: {
            Button actionButton = (Button) ViewBindings.findChildViewById(root, 2131296440);
            if (actionButton == null) {
                break missingView;
            }
            missingId = 2131296890;
            // This FrameLayout must exist but is not stored. The cast only changes the static type
            // of the result.
            if ((FrameLayout) ViewBindings.findChildViewById(root, 2131296890) == null) {
                break missingView;
            }
            missingId = 2131297165;
            ImageView imageOne = (ImageView) ViewBindings.findChildViewById(root, 2131297165);
            if (imageOne == null) {
                break missingView;
            }
            missingId = 2131297253;
            ImageView imageTwo = (ImageView) ViewBindings.findChildViewById(root, 2131297253);
            if (imageTwo == null) {
                break missingView;
            }
            missingId = 2131297888;
            if ((RelativeLayout) ViewBindings.findChildViewById(root, 2131297888) == null) {
                break missingView;
            }
            missingId = 2131298184;
            // There is no cast here, so a view of any type with this ID passes.
            if (ViewBindings.findChildViewById(root, 2131298184) == null) {
                break missingView;
            }
            missingId = 2131298331;
            TextView textOne = (TextView) ViewBindings.findChildViewById(root, 2131298331);
            if (textOne == null) {
                break missingView;
            }
            missingId = 2131298472;
            TextView textTwo = (TextView) ViewBindings.findChildViewById(root, 2131298472);
            if (textTwo == null) {
                break missingView;
            }
            missingId = 2131298637;
            TextView textThree = (TextView) ViewBindings.findChildViewById(root, 2131298637);
            if (textThree == null) {
                break missingView;
            }
            missingId = 2131298674;
            if ((TextView) ViewBindings.findChildViewById(root, 2131298674) == null) {
                break missingView;
            }

            // The root cast throws ClassCastException if the layout's top view is not a
            // ConstraintLayout.
            return new ActionCardBinding((ConstraintLayout) root, actionButton, imageOne,
                imageTwo, textOne, textTwo, textThree);
        }
        // Example: if both images before it are found but the lookup of 2131297253 returns null,
        // missingId still holds 2131297253, and its resource name goes into the message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getView() {
        return root;
    }
}
