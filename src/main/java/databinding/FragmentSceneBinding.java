package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that SceneFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class FragmentSceneBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button actionButton;

    public final ConstraintLayout firstSection;

    public final ConstraintLayout secondSection;

    public final ConstraintLayout homeSection;

    public final CardView thirdSection;

    public final WebView sceneYoutubeView;

    public final LinearLayout detailLayout;

    public final NestedScrollView scrollView;

    public final TextView noteView;

    public FragmentSceneBinding(ConstraintLayout rootView, Button actionButton, ConstraintLayout firstSection, ConstraintLayout secondSection, ConstraintLayout homeSection, CardView thirdSection, WebView sceneYoutubeView, LinearLayout detailLayout, NestedScrollView scrollView, TextView noteView) {
        this.rootLayout = rootView;
        this.actionButton = actionButton;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
        this.homeSection = homeSection;
        this.thirdSection = thirdSection;
        this.sceneYoutubeView = sceneYoutubeView;
        this.detailLayout = detailLayout;
        this.scrollView = scrollView;
        this.noteView = noteView;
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
