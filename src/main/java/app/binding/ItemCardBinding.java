/*
 * Binds the item_card layout. inflate builds the view tree under an optional parent without
 * attaching it, then checks eleven ids one after another. It passes eight of the found views, plus
 * the root, to the constructor. The first id that is not found stops the chain and is named in a
 * NullPointerException. The getters return the stored fields under descriptive names.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.R;
import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;

public final class ItemCardBinding implements ViewProvider {
    @NonNull
    public final Button button;
    @NonNull
    public final ImageView icon1;
    @NonNull
    public final ImageView icon2;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView text1;
    @NonNull
    public final TextView text2;
    @NonNull
    public final TextView text3;
    @NonNull
    public final TextView text4;
    @NonNull
    public final TextView text5;

    /**
     * The order of parameters does not follow the field names: the first ImageView becomes icon1,
     * the Button comes second, and the second ImageView becomes icon2.
     */
    public ItemCardBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView,
            @NonNull Button button2, @NonNull ImageView imageView2, @NonNull TextView textView,
            @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4,
            @NonNull TextView textView5) {
        this.icon1 = imageView;
        this.button = button2;
        this.icon2 = imageView2;
        this.rootLayout = constraintLayout;
        this.text1 = textView;
        this.text2 = textView2;
        this.text3 = textView3;
        this.text4 = textView4;
        this.text5 = textView5;
    }

    @NonNull
    public static ItemCardBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.item_card, viewGroup, false);

        // resId is overwritten before each lookup. When a lookup returns null, resId still holds
        // the id that was missing, and the throw at the end can name it.
        int resId;
        resId = R.id.icon_1;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, resId);
        if (imageView != null) {
            resId = R.id.icon_2;
            // The view with id icon_2 is a Button and becomes the button field, not an icon.
            Button button = (Button) ViewBindings.findChildViewById(inflate, resId);
            if (button != null) {
                resId = R.id.icon_3;
                // The ids icon_3 (a FrameLayout), icon_5 (a RelativeLayout) and text_1 are only
                // checked for presence. The build still fails if any of them is absent.
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(inflate, resId);
                if (frameLayout != null) {
                    resId = R.id.icon_4;
                    // The view with id icon_4 becomes the icon2 field.
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(inflate, resId);
                    if (imageView2 != null) {
                        resId = R.id.icon_5;
                        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(inflate, resId);
                        if (relativeLayout != null) {
                            resId = R.id.text_1;
                            View view2 = ViewBindings.findChildViewById(inflate, resId);
                            if (view2 != null) {
                                resId = R.id.text_2;
                                // text_2 to text_6 become text1 to text5, one index lower than
                                // their ids.
                                TextView textView = (TextView) ViewBindings.findChildViewById(inflate, resId);
                                if (textView != null) {
                                    resId = R.id.text_3;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, resId);
                                    if (textView2 != null) {
                                        resId = R.id.text_4;
                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, resId);
                                        if (textView3 != null) {
                                            resId = R.id.text_5;
                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, resId);
                                            if (textView4 != null) {
                                                resId = R.id.text_6;
                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(inflate, resId);
                                                if (textView5 != null) {
                                                    // Reached only when all eleven lookups succeeded.
                                                    // The root must be a ConstraintLayout for the cast
                                                    // to succeed.
                                                    return new ItemCardBinding((ConstraintLayout) inflate, imageView, button, imageView2, textView, textView2, textView3, textView4, textView5);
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
        // Reached only when some lookup returned null. For example, if icon_1 and icon_2 are found
        // but icon_3 is not, resId holds icon_3 and the message ends with that id's full resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(resId)));
    }

    @NonNull
    @Override
    public final View getView() {
        return this.rootLayout;
    }

    // The hub info page reads the card's views under these names: the title and its icon, the
    // texts below it in order, and the button.
    public TextView getMainText() {
        // text1 is taken from id text_2.
        return text1;
    }

    public ImageView getMainIcon() {
        // icon2 is taken from id icon_4. icon1, from id icon_1, has no getter.
        return icon2;
    }

    public TextView getSecondText() {
        // text2 is taken from id text_3.
        return text2;
    }

    public TextView getThirdText() {
        // text3 is taken from id text_4.
        return text3;
    }

    public TextView getFourthText() {
        // text4 is taken from id text_5.
        return text4;
    }

    public Button getControlButton() {
        // The button is taken from id icon_2.
        return button;
    }
}
