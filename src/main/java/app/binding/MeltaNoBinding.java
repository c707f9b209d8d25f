package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that MeltaNoFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class MeltaNoBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button addRuleView;

    public final EditText editSceneName;

    public final ImageView editNameIcon;

    public final RecyclerView ruleRecyclerView;

    public final TextView addEventView;

    public final TextView saveSceneName;

    public MeltaNoBinding(ConstraintLayout rootView, Button addRuleView, EditText editSceneName, ImageView editNameIcon, RecyclerView ruleRecyclerView, TextView addEventView, TextView saveSceneName) {
        this.rootLayout = rootView;
        this.addRuleView = addRuleView;
        this.editSceneName = editSceneName;
        this.editNameIcon = editNameIcon;
        this.ruleRecyclerView = ruleRecyclerView;
        this.addEventView = addEventView;
        this.saveSceneName = saveSceneName;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
