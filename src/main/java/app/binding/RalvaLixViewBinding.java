package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that RalvaLixFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class RalvaLixViewBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final LinearLayout addRow;

    public final LinearLayout contactsRow;

    public final WebView youtubeView;

    public RalvaLixViewBinding(ConstraintLayout rootView, LinearLayout addRow, LinearLayout contactsRow, WebView youtubeView) {
        this.rootLayout = rootView;
        this.addRow = addRow;
        this.contactsRow = contactsRow;
        this.youtubeView = youtubeView;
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
