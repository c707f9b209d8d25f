/*
 * Inflates a layout of four card sections with six icons, two progress bars, ten labels, one text
 * input, a footer row and an action button, and binds each one into a final field. inflate does
 * the work: it inflates, optionally attaches, then looks each child up in the constructor's
 * parameter order and passes them straight in. getEtName exposes the text input under another
 * name, and getView returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class StatusPanelBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final Button actionButton;
    public final LinearLayout footerRow;
    /**
     * The fields are declared in an order unrelated to the constructor; the constructor, not this
     * list, sets the order callers must follow.
     */
    public final ConstraintLayout firstCard;
    public final ProgressBar firstProgress;
    public final ImageView firstIcon;
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final ImageView secondIcon;
    public final ProgressBar secondProgress;
    public final TextView thirdLabel;
    public final TextView fifthLabel;
    public final TextView fourthLabel;
    public final ImageView thirdIcon;
    public final TextView seventhLabel;
    public final TextView sixthLabel;
    public final ConstraintLayout secondCard;
    public final ImageView sixthIcon;
    public final TextView eighthLabel;
    public final ImageView fifthIcon;
    public final ImageView fourthIcon;
    public final TextView tenthLabel;
    public final EditText searchInput;
    public final TextView ninthLabel;
    public final ConstraintLayout thirdCard;
    public final ConstraintLayout fourthCard;
    /**
     * Twenty-five views follow the root, grouped by type: the button, four cards, the input, six
     * icons, the footer row, two progress bars and ten labels, each group numbered first onward.
     * Within a group of one type, swapped arguments give no compile error, and nothing is checked
     * for null.
     */
    public StatusPanelBinding(ConstraintLayout rootView, Button actionButton, ConstraintLayout firstCard, ConstraintLayout secondCard, ConstraintLayout thirdCard, ConstraintLayout fourthCard, EditText searchInput, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon, ImageView sixthIcon, LinearLayout footerRow, ProgressBar firstProgress, ProgressBar secondProgress, TextView firstLabel, TextView secondLabel, TextView thirdLabel, TextView fourthLabel, TextView fifthLabel, TextView sixthLabel, TextView seventhLabel, TextView eighthLabel, TextView ninthLabel, TextView tenthLabel) {
        this.root = rootView;
        this.actionButton = actionButton;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
        this.thirdCard = thirdCard;
        this.fourthCard = fourthCard;
        this.searchInput = searchInput;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
        this.footerRow = footerRow;
        this.firstProgress = firstProgress;
        this.secondProgress = secondProgress;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.sixthLabel = sixthLabel;
        this.seventhLabel = seventhLabel;
        this.eighthLabel = eighthLabel;
        this.ninthLabel = ninthLabel;
        this.tenthLabel = tenthLabel;
    }
    @Override
    public View getView() {
        return root;
    }

    // The recovery device page reads its one text field, the device name, as etName.
    public EditText getEtName() {
        return searchInput;
    }

    public static StatusPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params. With attachToParent set,
        // parent must be non-null, and the root is added before any child is looked up.
        View root = inflater.inflate(R.layout.fragment_recovery_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast to ConstraintLayout is evaluated first, then the twenty-five ids are found left
        // to right in the constructor's parameter order. For example, a layout lacking third_icon
        // fails only after actionButton, the four cards, search_input and the first two icons were
        // found.
        return new StatusPanelBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.actionButton),
                RequiredViews.find(root, R.id.first_card),
                RequiredViews.find(root, R.id.second_card),
                RequiredViews.find(root, R.id.third_card),
                RequiredViews.find(root, R.id.fourth_card),
                RequiredViews.find(root, R.id.search_input),
                RequiredViews.find(root, R.id.first_icon),
                RequiredViews.find(root, R.id.second_icon),
                RequiredViews.find(root, R.id.third_icon),
                RequiredViews.find(root, R.id.fourth_icon),
                RequiredViews.find(root, R.id.fifth_icon),
                RequiredViews.find(root, R.id.sixth_icon),
                RequiredViews.find(root, R.id.footer_row),
                RequiredViews.find(root, R.id.first_progress),
                RequiredViews.find(root, R.id.second_progress),
                RequiredViews.find(root, R.id.first_label),
                RequiredViews.find(root, R.id.second_label),
                RequiredViews.find(root, R.id.third_label),
                RequiredViews.find(root, R.id.fourth_label),
                RequiredViews.find(root, R.id.fifth_label),
                RequiredViews.find(root, R.id.sixth_label),
                RequiredViews.find(root, R.id.seventh_label),
                RequiredViews.find(root, R.id.eighth_label),
                RequiredViews.find(root, R.id.ninth_label),
                RequiredViews.find(root, R.id.tenth_label));
    }
}
