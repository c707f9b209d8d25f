/*
 * Inflates the progress screen layout, checks that twenty-seven child views are present, and wraps
 * the root, three section layouts, four images and a progress bar. inflate runs its lookups as one
 * nested chain and records each view's ID before looking it up. When any lookup returns null,
 * control falls out of every enclosing block to a single throw that names the first missing view.
 * Most checked views, such as the guidelines, texts and extra images, only have to exist and are
 * not kept. getView returns the root passed first to the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;
import com.drarano.unify.R;

public final class ProgressScreenBinding implements ViewProvider {

    public final ConstraintLayout rootLayout;

    public final ConstraintLayout topLayout;
    public final ConstraintLayout middleLayout;
    public final ConstraintLayout bottomLayout;

    public final ImageView imageOne;
    public final ImageView imageTwo;
    public final ImageView imageThree;
    public final ImageView imageFour;

    public final ProgressBar progressBar;

    /**
     * Stores the nine views as given. inflate is the path that guarantees they are non-null; a
     * direct call to this constructor checks nothing.
     */
    public ProgressScreenBinding(ConstraintLayout rootLayout, ConstraintLayout topLayout,
                                 ConstraintLayout middleLayout, ConstraintLayout bottomLayout,
                                 ImageView imageOne, ImageView imageTwo,
                                 ImageView imageThree, ImageView imageFour,
                                 ProgressBar progressBar) {
        this.rootLayout = rootLayout;
        this.topLayout = topLayout;
        this.middleLayout = middleLayout;
        this.bottomLayout = bottomLayout;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.progressBar = progressBar;
    }

    /**
     * Inflates with attachToRoot false, so the returned view is the layout root and is not yet
     * added to root. root, if given, only supplies layout parameters.
     */
    public static ProgressScreenBinding inflate(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.screen_progress, root, false);

        // ID of the view currently looked up, reported if it is missing
        int missingId = R.id.topLayout;
        // The lookup order decides which ID is reported. It is the first absent view in this
        // sequence, even when later views are also missing.
        ConstraintLayout topLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.topLayout);
        if (null != topLayout) {
            missingId = R.id.middleLayout;
            ConstraintLayout middleLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.middleLayout);
            if (null != middleLayout) {
                missingId = R.id.bottomLayout;
                ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.bottomLayout);
                if (null != bottomLayout) {
                    missingId = R.id.topGuide;
                    // The three guidelines are checked for presence only. The casts require each
                    // found view to be a Guideline; otherwise a ClassCastException escapes instead
                    // of the missing-view error.
                    if (null != (Guideline) ViewBindings.findChildViewById(view, R.id.topGuide)) {
                        missingId = R.id.middleGuideBottom;
                        if (null != (Guideline) ViewBindings.findChildViewById(view, R.id.middleGuideBottom)) {
                            missingId = R.id.middleGuideTop;
                            if (null != (Guideline) ViewBindings.findChildViewById(view, R.id.middleGuideTop)) {
                                missingId = R.id.imageView;
                                // imageView and imageCenterThree must exist but are not passed on.
                                // Only imageOne through imageFour become fields.
                                if (null != (ImageView) ViewBindings.findChildViewById(view, R.id.imageView)) {
                                    missingId = R.id.imageCenterThree;
                                    if (null != (ImageView) ViewBindings.findChildViewById(view, R.id.imageCenterThree)) {
                                        missingId = R.id.imageOne;
                                        // imageOne, imageTwo and imageThree are kept in locals
                                        // because they go into the constructor. Their null tests
                                        // double as the presence check.
                                        ImageView imageOne = (ImageView) ViewBindings.findChildViewById(view, R.id.imageOne);
                                        if (null != imageOne) {
                                            missingId = R.id.imageTwo;
                                            ImageView imageTwo = (ImageView) ViewBindings.findChildViewById(view, R.id.imageTwo);
                                            if (null != imageTwo) {
                                                missingId = R.id.imageThree;
                                                ImageView imageThree = (ImageView) ViewBindings.findChildViewById(view, R.id.imageThree);
                                                if (null != imageThree) {
                                                    missingId = R.id.imageCenterOne;
                                                    // imageCenterOne and imageCenter sit between
                                                    // imageThree and imageFour in the check order. So if
                                                    // imageCenterOne and imageFour are both absent, the
                                                    // error names imageCenterOne.
                                                    if (null != (ImageView) ViewBindings.findChildViewById(view, R.id.imageCenterOne)) {
                                                        missingId = R.id.imageCenter;
                                                        if (null != (ImageView) ViewBindings.findChildViewById(view, R.id.imageCenter)) {
                                                            missingId = R.id.imageFour;
                                                            ImageView imageFour = (ImageView) ViewBindings.findChildViewById(view, R.id.imageFour);
                                                            if (null != imageFour) {
                                                                missingId = R.id.imageFive;
                                                                if (null != (ImageView) ViewBindings.findChildViewById(view, R.id.imageFive)) {
                                                                    missingId = R.id.progress;
                                                                    // The progress bar is found under R.id.progress, not
                                                                    // under an ID named after the field, and becomes the
                                                                    // progressBar field.
                                                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progress);
                                                                    if (null != progressBar) {
                                                                        missingId = R.id.panelTwo;
                                                                        if (null != (RelativeLayout)ViewBindings.findChildViewById(view, R.id.panelTwo)) {
                                                                            missingId = R.id.middleLayoutContainer;
                                                                            // middleLayoutContainer is looked up with no cast,
                                                                            // so a view of any type with this ID satisfies the
                                                                            // check.
                                                                            if (null != ViewBindings.findChildViewById(view, R.id.middleLayoutContainer)) {
                                                                                missingId = R.id.textFive;
                                                                                // textFive and textSix are checked before textOne
                                                                                // through textFour. With both textFive and textOne
                                                                                // missing, the error names textFive.
                                                                                if (null != (TextView) ViewBindings.findChildViewById(view, R.id.textFive)) {
                                                                                    missingId = R.id.textSix;
                                                                                    if (null != (TextView) ViewBindings.findChildViewById(view, R.id.textSix)) {
                                                                                        missingId = R.id.imageSix;
                                                                                        if (null != (ImageView) ViewBindings.findChildViewById(view, R.id.imageSix)) {
                                                                                            missingId = R.id.textOne;
                                                                                            if (null != (TextView) ViewBindings.findChildViewById(view, R.id.textOne)) {
                                                                                                missingId = R.id.textTwo;
                                                                                                if (null != (TextView) ViewBindings.findChildViewById(view, R.id.textTwo)) {
                                                                                                    missingId = R.id.textThree;
                                                                                                    if (null != (TextView) ViewBindings.findChildViewById(view, R.id.textThree)) {
                                                                                                        missingId = R.id.textFour;
                                                                                                        if (null != (TextView) ViewBindings.findChildViewById(view, R.id.textFour)) {
                                                                                                            missingId = R.id.emptyText;
                                                                                                            // emptyText is required at this point although no
                                                                                                            // field holds it.
                                                                                                            if (null != (TextView) ViewBindings.findChildViewById(view, R.id.emptyText)) {
                                                                                                                missingId = R.id.textSeven;
                                                                                                                // textSeven, like middleLayoutContainer, is checked
                                                                                                                // without a cast. It is the last requirement before
                                                                                                                // the binding is built.
                                                                                                                if (null != ViewBindings.findChildViewById(view, R.id.textSeven)) {
                                                                                                                    // The inflated view is cast to ConstraintLayout only
                                                                                                                    // here. A layout with a different root type passes
                                                                                                                    // every lookup and then fails at this cast with a
                                                                                                                    // ClassCastException.
                                                                                                                    return new ProgressScreenBinding((ConstraintLayout) view, topLayout, middleLayout, bottomLayout, imageOne, imageTwo, imageThree, imageFour, progressBar);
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
        // Reached when any lookup returned null. For example, if topLayout, middleLayout and
        // bottomLayout are found but topGuide is not, missingId was last set to R.id.topGuide.
        // getResourceName turns that ID into its full resource name, which is appended to the
        // message. An ID unknown to these resources would make getResourceName throw instead.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public View getView() {
        return rootLayout;
    }
}
