/*
 * Inflates R.layout.scan_activity, checks that three required children exist, and wraps the root
 * CoordinatorLayout, a LinearLayout and a RecyclerView in a binding whose getView returns the
 * root. If a child is missing, construction stops with a NullPointerException that names its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;

import com.drarano.unify.R;

public final class ScanFragmentBinding implements ViewProvider {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final RecyclerView listView;

  public ScanFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout listLayout, @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.listLayout = listLayout;
    this.listView = listView;
  }

  @Override
  @NonNull
  public final View getView() {
    return rootView;
  }

  @NonNull
  public static ScanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so parent may be null and is used for layout params only. The caller
    // must add the root to a hierarchy itself.
    View root = inflater.inflate(R.layout.scan_activity, parent, false);
    // Set just before each lookup, so when a lookup fails and the block is left, id still names
    // the view that was missing.
    int id;
    // Any break skips the return and falls through to the error below; only a pass with all three
    // views found reaches the constructor. For example, if list_view is absent, id equals
    // R.id.list_view at the break.
    missingId: {
      // Required by the layout, but not kept in the binding.
      id = R.id.button_secondary;
      ImageView buttonSecondary = (ImageView) ViewBindings.findChildViewById(root, id);
      if (buttonSecondary == null) {
        break missingId;
      }

      id = R.id.list_layout;
      LinearLayout listLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (listView == null) {
        break missingId;
      }

      return new ScanFragmentBinding((CoordinatorLayout) root, listLayout, listView);
    }
    // getResourceName gives the qualified package:type/entry form of the id, so the message
    // identifies the missing view by its resource name.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
