/*
 * Holds a list screen's root, its RecyclerView and a message text view. It is built either by the
 * constructor or by inflate, which loads the storage-status layout and looks both children up by
 * id.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class RecyclerTextBinding implements ViewProvider {
    public final ConstraintLayout rootLayout;

    public final RecyclerView recyclerList;

    public final TextView messageText;

    public RecyclerTextBinding(ConstraintLayout rootView, RecyclerView recyclerList, TextView messageText) {
        this.rootLayout = rootView;
        this.recyclerList = recyclerList;
        this.messageText = messageText;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }

    /**
     * Inflates unattached so that the layout's own root comes back, then adds it to parent only
     * when attachToParent is true, in which case parent must be non-null. The two children are
     * resolved in argument order, and the root cast throws ClassCastException if the root is not a
     * ConstraintLayout.
     */
    public static RecyclerTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_storage_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new RecyclerTextBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.recycler_list),
                RequiredViews.find(root, R.id.message_text));
    }
}
