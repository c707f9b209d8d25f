/*
 * Holds the views of a search form: a query input, submit button, switch, result RecyclerView,
 * empty label, icon, a separator and three LinearLayout rows, under a ConstraintLayout root. No
 * lookup is done here; the constructor stores what the caller passes, and getView returns the
 * root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;

public final class SearchFormBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final LinearLayout filterRow;
    public final Switch enableSwitch;
    public final Button submitButton;
    public final TextView emptyLabel;
    public final ImageView iconImage;
    public final LinearLayout optionRow;
    public final View separatorView;
    public final EditText queryInput;
    public final LinearLayout sortRow;
    public final RecyclerView resultList;
    /**
     * filterRow, sortRow and optionRow arrive in that order and share a type, so a swap compiles.
     * separatorView is a plain View and takes any view, and nothing is checked for null.
     */
    public SearchFormBinding(ConstraintLayout rootView, Button submitButton, View separatorView, EditText queryInput, ImageView iconImage, LinearLayout filterRow, LinearLayout sortRow, LinearLayout optionRow, RecyclerView resultList, Switch enableSwitch, TextView emptyLabel) {
        this.root = rootView;
        this.submitButton = submitButton;
        this.separatorView = separatorView;
        this.queryInput = queryInput;
        this.iconImage = iconImage;
        this.filterRow = filterRow;
        this.sortRow = sortRow;
        this.optionRow = optionRow;
        this.resultList = resultList;
        this.enableSwitch = enableSwitch;
        this.emptyLabel = emptyLabel;
    }
    @Override
    public View getView() {
        return root;
    }
}
