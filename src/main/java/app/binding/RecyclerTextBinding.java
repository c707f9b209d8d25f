package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;

/**
 * Same shape as RecyclerBinding, except the text view is exposed as messageText.
 */
public final class RecyclerTextBinding implements ViewProvider {
    public final ConstraintLayout rootLayout;

    public final RecyclerView recyclerList;

    public final TextView messageText;

    /**
     * References are stored unchanged; nothing here links the list and the message.
     */
    public RecyclerTextBinding(ConstraintLayout rootView, RecyclerView recyclerList, TextView messageText) {
        this.rootLayout = rootView;
        this.recyclerList = recyclerList;
        this.messageText = messageText;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }

}
