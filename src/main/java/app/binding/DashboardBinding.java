/*
 * Holds final public references to the views of one inflated layout: a root ConstraintLayout, four
 * buttons, nested layouts, a CardView, a GridLayout, a long run of ImageViews, linear and relative
 * layouts, round panels, a RecyclerView, labels and divider views. Every reference comes in
 * through the single constructor, which stores it as given, so whoever builds the binding decides
 * which view lands in which field. getView returns the root for ViewProvider callers, and three
 * more getters return frameContainer, contentLayout and toolbarLayout under other names. No method
 * looks a view up, changes a view or keeps any other state.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;

import com.drarano.unify.view.RoundFrameLayout;

public final class DashboardBinding implements ViewProvider {
  /**
   * The top of the tree. getView returns exactly this object, so anything a ViewProvider caller
   * does with the binding's view acts on this ConstraintLayout and, through it, on its children.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The class sets no listeners on the four buttons; any click handling is attached through these
   * public fields by code holding the binding.
   */
  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final Button fourthButton;

  /**
   * Also returned by getClBlackBackground, so showing or hiding it through the field or through
   * the getter acts on the same view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Also returned by getClBlackBackgroundLand, so the field and that getter reach one and the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final CardView summaryCard;

  /**
   * This is the object getFlLiveView returns. A different FrameLayout passed in this constructor
   * slot changes where getFlLiveView callers put their content.
   */
  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final GridLayout gridLayout;

  /**
   * The ImageView fields from imageD through imageUpperF0 match the constructor parameters of the
   * same names one for one. Because they all share one type, two swapped arguments still compile.
   * The slip only shows at runtime, when an update meant for one image lands on another.
   */
  @NonNull
  public final ImageView imageD;

  @NonNull
  public final ImageView imageE;

  @NonNull
  public final ImageView imageF;

  @NonNull
  public final ImageView imageG;

  @NonNull
  public final ImageView imageH;

  @NonNull
  public final ImageView imageI;

  @NonNull
  public final ImageView imageJ;

  @NonNull
  public final ImageView imageK;

  @NonNull
  public final ImageView imageL;

  @NonNull
  public final ImageView imageM;

  @NonNull
  public final ImageView imageN;

  @NonNull
  public final ImageView imageO;

  @NonNull
  public final ImageView imageP;

  @NonNull
  public final ImageView imageQ;

  @NonNull
  public final ImageView imageR;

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
  public final ImageView imageG0;

  @NonNull
  public final ImageView imageH0;

  @NonNull
  public final ImageView imageI0;

  @NonNull
  public final ImageView imageJ0;

  @NonNull
  public final ImageView imageK0;

  @NonNull
  public final ImageView imageL0;

  @NonNull
  public final ImageView imageM0;

  @NonNull
  public final ImageView imageN0;

  @NonNull
  public final ImageView imageO0;

  @NonNull
  public final ImageView imageP0;

  @NonNull
  public final ImageView imageQ0;

  @NonNull
  public final ImageView imageR0;

  @NonNull
  public final ImageView imageS0;

  @NonNull
  public final ImageView imageT0;

  @NonNull
  public final ImageView imageU0;

  @NonNull
  public final ImageView imageV0;

  @NonNull
  public final ImageView imageW0;

  @NonNull
  public final ImageView imageX0;

  @NonNull
  public final ImageView imageY0;

  @NonNull
  public final ImageView imageZ0;

  @NonNull
  public final ImageView imageUpperA0;

  @NonNull
  public final ImageView imageUpperB0;

  @NonNull
  public final ImageView imageUpperC0;

  @NonNull
  public final ImageView imageUpperD0;

  @NonNull
  public final ImageView imageUpperE0;

  @NonNull
  public final ImageView imageUpperF0;

  /**
   * The same holds for the same-typed groups that follow, the controls, menu, label and divider
   * fields: only the order of the constructor arguments ties each field to its view.
   */
  @NonNull
  public final LinearLayout controlsLayoutA;

  @NonNull
  public final LinearLayout controlsLayoutB;

  @NonNull
  public final LinearLayout controlsLayoutC;

  @NonNull
  public final LinearLayout controlsLayoutD;

  /**
   * Declared as plain View, so only View methods such as setVisibility or setBackgroundColor can
   * be called on it without a cast.
   */
  @NonNull
  public final View dividerA;

  @NonNull
  public final View dividerB;

  @NonNull
  public final RoundFrameLayout roundPanelA;

  @NonNull
  public final RoundFrameLayout roundPanelB;

  @NonNull
  public final RelativeLayout menuLayoutA;

  @NonNull
  public final RelativeLayout menuLayoutB;

  @NonNull
  public final RelativeLayout menuLayoutC;

  @NonNull
  public final RelativeLayout menuLayoutD;

  @NonNull
  public final RelativeLayout menuLayoutE;

  /**
   * This class sets neither an adapter nor a layout manager on the RecyclerView. It shows no items
   * until code holding the binding supplies both.
   */
  @NonNull
  public final RecyclerView listView;

  /**
   * The binding never writes these labels' text; it only carries the references.
   */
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
  public final View dividerC;

  @NonNull
  public final ImageView imageLast;

  @NonNull
  public final View dividerD;

  @NonNull
  public final View dividerE;

  @NonNull
  public final View dividerF;

  @NonNull
  public final View dividerG;

  public DashboardBinding(@NonNull ConstraintLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull Button thirdButton, @NonNull Button fourthButton,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout toolbarLayout,
      @NonNull CardView summaryCard, @NonNull FrameLayout frameContainer,
      @NonNull ConstraintLayout bottomLayout, @NonNull GridLayout gridLayout,
      @NonNull ImageView imageD, @NonNull ImageView imageE, @NonNull ImageView imageF,
      @NonNull ImageView imageG, @NonNull ImageView imageH, @NonNull ImageView imageI,
      @NonNull ImageView imageJ, @NonNull ImageView imageK, @NonNull ImageView imageL,
      @NonNull ImageView imageM, @NonNull ImageView imageN, @NonNull ImageView imageO,
      @NonNull ImageView imageP, @NonNull ImageView imageQ, @NonNull ImageView imageR,
      @NonNull ImageView imageS, @NonNull ImageView imageT, @NonNull ImageView imageU,
      @NonNull ImageView imageV, @NonNull ImageView imageW, @NonNull ImageView imageX,
      @NonNull ImageView imageY, @NonNull ImageView imageZ, @NonNull ImageView imageA0,
      @NonNull ImageView imageB0, @NonNull ImageView imageC0, @NonNull ImageView imageD0,
      @NonNull ImageView imageE0, @NonNull ImageView imageF0, @NonNull ImageView imageG0,
      @NonNull ImageView imageH0, @NonNull ImageView imageI0, @NonNull ImageView imageJ0,
      @NonNull ImageView imageK0, @NonNull ImageView imageL0, @NonNull ImageView imageM0,
      @NonNull ImageView imageN0, @NonNull ImageView imageO0, @NonNull ImageView imageP0,
      @NonNull ImageView imageQ0, @NonNull ImageView imageR0, @NonNull ImageView imageS0,
      @NonNull ImageView imageT0, @NonNull ImageView imageU0, @NonNull ImageView imageV0,
      @NonNull ImageView imageW0, @NonNull ImageView imageX0, @NonNull ImageView imageY0,
      @NonNull ImageView imageZ0, @NonNull ImageView imageUpperA0,
      @NonNull ImageView imageUpperB0, @NonNull ImageView imageUpperC0,
      @NonNull ImageView imageUpperD0, @NonNull ImageView imageUpperE0,
      @NonNull ImageView imageUpperF0, @NonNull LinearLayout controlsLayoutA,
      @NonNull LinearLayout controlsLayoutB, @NonNull LinearLayout controlsLayoutC,
      @NonNull LinearLayout controlsLayoutD, @NonNull View dividerA, @NonNull View dividerB,
      @NonNull RoundFrameLayout roundPanelA, @NonNull RoundFrameLayout roundPanelB,
      @NonNull RelativeLayout menuLayoutA, @NonNull RelativeLayout menuLayoutB,
      @NonNull RelativeLayout menuLayoutC, @NonNull RelativeLayout menuLayoutD,
      @NonNull RelativeLayout menuLayoutE, @NonNull RecyclerView listView,
      @NonNull TextView labelA, @NonNull TextView labelB, @NonNull TextView labelC,
      @NonNull TextView labelD, @NonNull TextView labelE, @NonNull View dividerC,
      @NonNull ImageView imageLast, @NonNull View dividerD, @NonNull View dividerE,
      @NonNull View dividerF, @NonNull View dividerG) {
    // Every field is final, so the compiler rejects this constructor if any assignment is left out
    // or repeated. A new field therefore cannot be forgotten here, but a wrong right-hand side,
    // such as assigning imageE to imageD, would still compile.
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.contentLayout = contentLayout;
    this.toolbarLayout = toolbarLayout;
    this.summaryCard = summaryCard;
    this.frameContainer = frameContainer;
    this.bottomLayout = bottomLayout;
    this.gridLayout = gridLayout;
    this.imageD = imageD;
    this.imageE = imageE;
    this.imageF = imageF;
    this.imageG = imageG;
    this.imageH = imageH;
    this.imageI = imageI;
    this.imageJ = imageJ;
    this.imageK = imageK;
    this.imageL = imageL;
    this.imageM = imageM;
    this.imageN = imageN;
    this.imageO = imageO;
    this.imageP = imageP;
    this.imageQ = imageQ;
    this.imageR = imageR;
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
    this.imageG0 = imageG0;
    this.imageH0 = imageH0;
    this.imageI0 = imageI0;
    this.imageJ0 = imageJ0;
    this.imageK0 = imageK0;
    this.imageL0 = imageL0;
    this.imageM0 = imageM0;
    this.imageN0 = imageN0;
    this.imageO0 = imageO0;
    this.imageP0 = imageP0;
    this.imageQ0 = imageQ0;
    this.imageR0 = imageR0;
    this.imageS0 = imageS0;
    this.imageT0 = imageT0;
    this.imageU0 = imageU0;
    this.imageV0 = imageV0;
    this.imageW0 = imageW0;
    this.imageX0 = imageX0;
    this.imageY0 = imageY0;
    this.imageZ0 = imageZ0;
    this.imageUpperA0 = imageUpperA0;
    this.imageUpperB0 = imageUpperB0;
    this.imageUpperC0 = imageUpperC0;
    this.imageUpperD0 = imageUpperD0;
    this.imageUpperE0 = imageUpperE0;
    this.imageUpperF0 = imageUpperF0;
    this.controlsLayoutA = controlsLayoutA;
    this.controlsLayoutB = controlsLayoutB;
    this.controlsLayoutC = controlsLayoutC;
    this.controlsLayoutD = controlsLayoutD;
    this.dividerA = dividerA;
    this.dividerB = dividerB;
    this.roundPanelA = roundPanelA;
    this.roundPanelB = roundPanelB;
    this.menuLayoutA = menuLayoutA;
    this.menuLayoutB = menuLayoutB;
    this.menuLayoutC = menuLayoutC;
    this.menuLayoutD = menuLayoutD;
    this.menuLayoutE = menuLayoutE;
    this.listView = listView;
    this.labelA = labelA;
    this.labelB = labelB;
    this.labelC = labelC;
    this.labelD = labelD;
    this.labelE = labelE;
    this.dividerC = dividerC;
    this.imageLast = imageLast;
    this.dividerD = dividerD;
    this.dividerE = dividerE;
    this.dividerF = dividerF;
    this.dividerG = dividerG;
  }

  // The live view starter attaches the player to the video container under this name.
  @NonNull
  public FrameLayout getFlLiveView() {
    // Returns the field directly, with no lookup, so repeated calls give the same FrameLayout as
    // the frameContainer field.
    return frameContainer;
  }

  @Override
  @NonNull
  public final View getView() {
    // Always the root, never a child, so callers receive the whole hierarchy.
    return rootView;
  }

  // The game-mode tutorial's dimmed backgrounds (portrait contentLayout, landscape toolbarLayout),
  // under the names the orientation listener checks before rotating.
  @NonNull
  public ConstraintLayout getClBlackBackground() {
    // The same object as the public contentLayout field.
    return contentLayout;
  }

  @NonNull
  public LinearLayout getClBlackBackgroundLand() {
    // The same object as toolbarLayout. Its LinearLayout return type differs from
    // getClBlackBackground's ConstraintLayout, so a variable that holds either result must be
    // typed ViewGroup or wider.
    return toolbarLayout;
  }
}
