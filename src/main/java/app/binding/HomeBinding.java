/*
 * Builds and holds final references to the views of one inflated layout, among them an
 * AppBarLayout, a CoordinatorLayout, a constraint Group, buttons, nested layouts, ImageViews,
 * labels and a RecyclerView. The static inflate method is the way in. It inflates
 * R.layout.fragment_dashboard, adds the root to the parent when asked, fetches each child through
 * RequiredViews.find and passes the results, in order, to the constructor. The constructor stores
 * every reference unchanged, and getView returns the root ConstraintLayout to ViewProvider
 * callers. Nothing is looked up again after construction.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;

import com.drarano.unify.view.RoundFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class HomeBinding implements ViewProvider {
  /**
   * The inflated root, cast from View in inflate. getView returns this object, so a caller that
   * places the binding's view somewhere places this one.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Most ids in inflate use underscores, such as app_bar for appBar and fourth_button for
   * fourthButton, while a few keep the field's camel case, such as firstButton and labelA.
   * Renaming a field does not rename its id.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * The class sets no listeners on the buttons; code holding the binding attaches any handling
   * through these fields.
   */
  @NonNull
  public final Button firstButton;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final ConstraintLayout layoutA;

  @NonNull
  public final ConstraintLayout layoutB;

  @NonNull
  public final ConstraintLayout layoutC;

  @NonNull
  public final ConstraintLayout layoutD;

  @NonNull
  public final ConstraintLayout layoutE;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ConstraintLayout layoutG;

  @NonNull
  public final ConstraintLayout layoutH;

  @NonNull
  public final ConstraintLayout layoutI;

  @NonNull
  public final ConstraintLayout layoutJ;

  @NonNull
  public final ImageView imageK;

  @NonNull
  public final FrameLayout frameA;

  @NonNull
  public final FrameLayout frameB;

  @NonNull
  public final FrameLayout frameC;

  /**
   * A ConstraintLayout Group: ConstraintLayout applies visibility set on a Group to every view the
   * Group references, so hiding it can hide views that other fields of this binding also hold.
   */
  @NonNull
  public final Group groupView;

  @NonNull
  public final LinearLayout linearA;

  @NonNull
  public final LinearLayout linearB;

  @NonNull
  public final LinearLayout linearC;

  /**
   * The ImageView fields imageS through imageF0, like the linear, layout and label groups, match
   * the constructor parameters and inflate's find calls only by position. Swapping two same-typed
   * arguments compiles and shows up only as the wrong view changing.
   */
  @NonNull
  public final ImageView imageS;

  @NonNull
  public final ImageView imageT;

  @NonNull
  public final ImageView imageU;

  @NonNull
  public final ImageView imageV;

  @NonNull
  public final ImageView imageW;

  @NonNull
  public final ImageView imageX;

  @NonNull
  public final ImageView imageY;

  @NonNull
  public final ImageView imageZ;

  @NonNull
  public final ImageView imageA0;

  @NonNull
  public final ImageView imageB0;

  @NonNull
  public final ImageView imageC0;

  @NonNull
  public final ImageView imageD0;

  @NonNull
  public final ImageView imageE0;

  @NonNull
  public final ImageView imageF0;

  @NonNull
  public final LinearLayout linearG;

  @NonNull
  public final LinearLayout linearH;

  @NonNull
  public final LinearLayout linearI;

  @NonNull
  public final LinearLayout linearJ;

  @NonNull
  public final LinearLayout linearK;

  @NonNull
  public final LinearLayout linearL;

  @NonNull
  public final RoundFrameLayout roundPanel;

  @NonNull
  public final RelativeLayout relativeLayout;

  /**
   * This class sets neither an adapter nor a layout manager on the RecyclerView, and it displays
   * nothing until both are set.
   */
  @NonNull
  public final RecyclerView listView;

  /**
   * Declared as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView labelA;

  @NonNull
  public final TextView labelB;

  @NonNull
  public final TextView labelC;

  @NonNull
  public final TextView labelD;

  @NonNull
  public final TextView labelE;

  @NonNull
  public final TextView labelF;

  @NonNull
  public final TextView labelG;

  @NonNull
  public final TextView labelH;

  public HomeBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ConstraintLayout contentLayout, @NonNull Button firstButton,
      @NonNull ImageView iconView, @NonNull Button secondButton, @NonNull Button thirdButton,
      @NonNull Button fourthButton, @NonNull ConstraintLayout layoutA,
      @NonNull ConstraintLayout layoutB, @NonNull ConstraintLayout layoutC,
      @NonNull ConstraintLayout layoutD, @NonNull ConstraintLayout layoutE,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ConstraintLayout layoutG,
      @NonNull ConstraintLayout layoutH, @NonNull ConstraintLayout layoutI,
      @NonNull ConstraintLayout layoutJ, @NonNull ImageView imageK, @NonNull FrameLayout frameA,
      @NonNull FrameLayout frameB, @NonNull FrameLayout frameC, @NonNull Group groupView,
      @NonNull LinearLayout linearA, @NonNull LinearLayout linearB, @NonNull LinearLayout linearC,
      @NonNull ImageView imageS, @NonNull ImageView imageT, @NonNull ImageView imageU,
      @NonNull ImageView imageV, @NonNull ImageView imageW, @NonNull ImageView imageX,
      @NonNull ImageView imageY, @NonNull ImageView imageZ, @NonNull ImageView imageA0,
      @NonNull ImageView imageB0, @NonNull ImageView imageC0, @NonNull ImageView imageD0,
      @NonNull ImageView imageE0, @NonNull ImageView imageF0, @NonNull LinearLayout linearG,
      @NonNull LinearLayout linearH, @NonNull LinearLayout linearI, @NonNull LinearLayout linearJ,
      @NonNull LinearLayout linearK, @NonNull LinearLayout linearL,
      @NonNull RoundFrameLayout roundPanel, @NonNull RelativeLayout relativeLayout,
      @NonNull RecyclerView listView, @NonNull View dividerView, @NonNull TextView labelA,
      @NonNull TextView labelB, @NonNull TextView labelC, @NonNull TextView labelD,
      @NonNull TextView labelE, @NonNull TextView labelF, @NonNull TextView labelG,
      @NonNull TextView labelH) {
    // All fields are final, so the compiler rejects this constructor if an assignment is missing
    // or repeated. A mismatched right-hand side would still compile.
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentLayout = contentLayout;
    this.firstButton = firstButton;
    this.iconView = iconView;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.layoutA = layoutA;
    this.layoutB = layoutB;
    this.layoutC = layoutC;
    this.layoutD = layoutD;
    this.layoutE = layoutE;
    this.coordinatorLayout = coordinatorLayout;
    this.layoutG = layoutG;
    this.layoutH = layoutH;
    this.layoutI = layoutI;
    this.layoutJ = layoutJ;
    this.imageK = imageK;
    this.frameA = frameA;
    this.frameB = frameB;
    this.frameC = frameC;
    this.groupView = groupView;
    this.linearA = linearA;
    this.linearB = linearB;
    this.linearC = linearC;
    this.imageS = imageS;
    this.imageT = imageT;
    this.imageU = imageU;
    this.imageV = imageV;
    this.imageW = imageW;
    this.imageX = imageX;
    this.imageY = imageY;
    this.imageZ = imageZ;
    this.imageA0 = imageA0;
    this.imageB0 = imageB0;
    this.imageC0 = imageC0;
    this.imageD0 = imageD0;
    this.imageE0 = imageE0;
    this.imageF0 = imageF0;
    this.linearG = linearG;
    this.linearH = linearH;
    this.linearI = linearI;
    this.linearJ = linearJ;
    this.linearK = linearK;
    this.linearL = linearL;
    this.roundPanel = roundPanel;
    this.relativeLayout = relativeLayout;
    this.listView = listView;
    this.dividerView = dividerView;
    this.labelA = labelA;
    this.labelB = labelB;
    this.labelC = labelC;
    this.labelD = labelD;
    this.labelE = labelE;
    this.labelF = labelF;
    this.labelG = labelG;
    this.labelH = labelH;
  }

  @Override
  @NonNull
  public final View getView() {
    // Always the root, never a child, so callers receive the whole hierarchy.
    return rootView;
  }

    /**
     * Inflates with attachToRoot false and then adds the root to parent by hand, but only when
     * attachToParent is true. parent must be non-null in that case, because addView is called on
     * it directly. With attachToParent false, the caller must add getView() to a hierarchy for
     * anything to show.
     */
    public static HomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent, when it is non-null, lets the inflater build the root's layout params
        // from it even though nothing is attached here.
        View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
        if (attachToParent) {
            // addView keeps the layout params the inflater set on the root, so the root gets the
            // sizes its layout declares.
            parent.addView(root);
        }
        // Java evaluates these arguments left to right, so the ConstraintLayout cast runs first
        // and fails with ClassCastException before any child is looked up if the layout's top
        // element is another type. The find calls must stay in exactly the constructor's parameter
        // order, and the view behind each id must have its parameter's type. An id placed in the
        // wrong slot of the same type compiles and binds the wrong view.
        return new HomeBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.app_bar),
                RequiredViews.find(root, R.id.contentLayout),
                RequiredViews.find(root, R.id.firstButton),
                RequiredViews.find(root, R.id.iconView),
                RequiredViews.find(root, R.id.secondButton),
                RequiredViews.find(root, R.id.thirdButton),
                RequiredViews.find(root, R.id.fourth_button),
                RequiredViews.find(root, R.id.layout_a),
                RequiredViews.find(root, R.id.layout_b),
                RequiredViews.find(root, R.id.layout_c),
                RequiredViews.find(root, R.id.layout_d),
                RequiredViews.find(root, R.id.layout_e),
                RequiredViews.find(root, R.id.coordinator_layout),
                RequiredViews.find(root, R.id.layout_g),
                RequiredViews.find(root, R.id.layout_h),
                RequiredViews.find(root, R.id.layout_i),
                RequiredViews.find(root, R.id.layout_j),
                RequiredViews.find(root, R.id.image_k),
                RequiredViews.find(root, R.id.frame_a),
                RequiredViews.find(root, R.id.frame_b),
                RequiredViews.find(root, R.id.frame_c),
                RequiredViews.find(root, R.id.group_view),
                RequiredViews.find(root, R.id.linear_a),
                RequiredViews.find(root, R.id.linear_b),
                RequiredViews.find(root, R.id.linear_c),
                RequiredViews.find(root, R.id.image_s),
                RequiredViews.find(root, R.id.image_t),
                RequiredViews.find(root, R.id.image_u),
                RequiredViews.find(root, R.id.image_v),
                RequiredViews.find(root, R.id.image_w),
                RequiredViews.find(root, R.id.image_x),
                RequiredViews.find(root, R.id.image_y),
                RequiredViews.find(root, R.id.image_z),
                RequiredViews.find(root, R.id.image_a0),
                RequiredViews.find(root, R.id.image_b0),
                RequiredViews.find(root, R.id.image_c0),
                RequiredViews.find(root, R.id.image_d0),
                RequiredViews.find(root, R.id.image_e0),
                RequiredViews.find(root, R.id.image_f0),
                RequiredViews.find(root, R.id.linear_g),
                RequiredViews.find(root, R.id.linear_h),
                RequiredViews.find(root, R.id.linear_i),
                RequiredViews.find(root, R.id.linear_j),
                RequiredViews.find(root, R.id.linear_k),
                RequiredViews.find(root, R.id.linear_l),
                RequiredViews.find(root, R.id.round_panel),
                RequiredViews.find(root, R.id.relativeLayout),
                RequiredViews.find(root, R.id.listView),
                RequiredViews.find(root, R.id.divider_view),
                RequiredViews.find(root, R.id.labelA),
                RequiredViews.find(root, R.id.label_b),
                RequiredViews.find(root, R.id.label_c),
                RequiredViews.find(root, R.id.label_d),
                RequiredViews.find(root, R.id.label_e),
                RequiredViews.find(root, R.id.label_f),
                RequiredViews.find(root, R.id.label_g),
                RequiredViews.find(root, R.id.label_h));
    }
}
