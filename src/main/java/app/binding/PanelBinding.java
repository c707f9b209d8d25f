/*
 * Holds a ConstraintLayout root, a button, an icon, two MaterialCardViews, two texts and two
 * nested ItemRowBinding objects; getView returns the root. There is no inflate method, so the
 * caller builds the nested bindings and finds the views before calling the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

import com.google.android.material.card.MaterialCardView;

public final class PanelBinding implements ViewProvider {
    @NonNull
    public final Button button;
    @NonNull
    public final MaterialCardView card1;
    @NonNull
    public final MaterialCardView card2;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView text1;
    @NonNull
    public final TextView text2;
    @NonNull
    public final ItemRowBinding item1;
    @NonNull
    public final ItemRowBinding item2;

    /**
     * The two ItemRowBinding arguments come third and fourth, ahead of the cards, unlike the field
     * order. Each is stored as given.
     */
    public PanelBinding(@NonNull ConstraintLayout constraintLayout, @NonNull Button button2,
            @NonNull ImageView imageView, @NonNull ItemRowBinding itemRowBinding,
            @NonNull ItemRowBinding itemRowBinding2, @NonNull MaterialCardView materialCardView,
            @NonNull MaterialCardView materialCardView2, @NonNull TextView textView, @NonNull TextView textView2) {
        this.button = button2;
        this.icon = imageView;
        this.item1 = itemRowBinding;
        this.item2 = itemRowBinding2;
        this.card1 = materialCardView;
        this.card2 = materialCardView2;
        this.rootLayout = constraintLayout;
        this.text1 = textView;
        this.text2 = textView2;
    }

    @NonNull
    @Override
    public final View getView() {
        return this.rootLayout;
    }
}
