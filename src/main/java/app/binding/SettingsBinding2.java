/*
 * Holds final references to one form's views: three buttons, a TextInputEditText, two ImageViews,
 * a LinearLayout, several row layouts, three Switch widgets and three labels. All of them are
 * handed in through the constructor and stored unchanged. getView returns the root
 * ConstraintLayout, and getEditText returns the input field object under a second name. The class
 * itself reads and writes no view state.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

import com.google.android.material.textfield.TextInputEditText;

public final class SettingsBinding2 implements ViewProvider {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final TextInputEditText inputField;

  @NonNull
  public final ImageView iconA;

  @NonNull
  public final ImageView iconB;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final ConstraintLayout rowLayoutA;

  @NonNull
  public final ConstraintLayout rowLayoutB;

  @NonNull
  public final ConstraintLayout rowLayoutC;

  @NonNull
  public final ConstraintLayout rowLayoutD;

  /**
   * The only row held as a RelativeLayout while the others are ConstraintLayouts, so code that
   * treats the rows alike must use ViewGroup or wider.
   */
  @NonNull
  public final RelativeLayout rowLayoutE;

  @NonNull
  public final ConstraintLayout rowLayoutF;

  /**
   * The class neither reads nor sets the switches' checked state and adds no listeners to them.
   */
  @NonNull
  public final Switch switchA;

  @NonNull
  public final Switch switchB;

  @NonNull
  public final Switch switchC;

  @NonNull
  public final TextView labelA;

  @NonNull
  public final TextView labelB;

  @NonNull
  public final TextView labelC;

  public SettingsBinding2(@NonNull ConstraintLayout rootView, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull Button thirdButton,
      @NonNull TextInputEditText inputField, @NonNull ImageView iconA, @NonNull ImageView iconB,
      @NonNull LinearLayout listLayout, @NonNull ConstraintLayout rowLayoutA,
      @NonNull ConstraintLayout rowLayoutB, @NonNull ConstraintLayout rowLayoutC,
      @NonNull ConstraintLayout rowLayoutD, @NonNull RelativeLayout rowLayoutE,
      @NonNull ConstraintLayout rowLayoutF, @NonNull Switch switchA, @NonNull Switch switchB,
      @NonNull Switch switchC, @NonNull TextView labelA, @NonNull TextView labelB,
      @NonNull TextView labelC) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.inputField = inputField;
    this.iconA = iconA;
    this.iconB = iconB;
    this.listLayout = listLayout;
    this.rowLayoutA = rowLayoutA;
    this.rowLayoutB = rowLayoutB;
    this.rowLayoutC = rowLayoutC;
    this.rowLayoutD = rowLayoutD;
    this.rowLayoutE = rowLayoutE;
    this.rowLayoutF = rowLayoutF;
    this.switchA = switchA;
    this.switchB = switchB;
    this.switchC = switchC;
    this.labelA = labelA;
    this.labelB = labelB;
    this.labelC = labelC;
  }

  @Override
  @NonNull
  public final View getView() {
    return rootView;
  }

  // The input field under the name DispatchLambda's kind 27 clears it by (the clear icon iconB).
  public TextInputEditText getEditText() {
    // Returns the field itself, so text cleared through this getter is gone from inputField too.
    return inputField;
  }
}
