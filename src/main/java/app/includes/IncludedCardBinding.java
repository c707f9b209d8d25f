package app.includes;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Binding of the card layout that the subscription screen includes. The card's own children are
 * not read through it, so it holds only the included root.
 */
public final class IncludedCardBinding implements ViewProvider, ViewBinding {
    public final View rootLayout;

    public IncludedCardBinding(View rootView) {
        this.rootLayout = rootView;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static IncludedCardBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new IncludedCardBinding(rootView);
    }
}
