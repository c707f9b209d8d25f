/*
 * Inflates the form_6 layout, confirms that sixteen children exist in a fixed order, and keeps
 * thirteen of them, with the root, in public final fields. inflate walks the lookups one at a time
 * and records the current id, so a missing child is named in a NullPointerException. It casts the
 * root to ConstraintLayout partway through the chain. The constructor only stores its arguments,
 * and the getters give the schedule screens their own names for those fields, with two getters
 * sharing one view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;

import com.drarano.unify.R;

public final class FormBinding2 implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final ImageView imageView10;
   public final Button button6;
   public final Button button9;
   public final ConstraintLayout constraintLayout13;
   public final ConstraintLayout constraintLayout14;
   public final EditText editTextText5;
   public final FrameLayout frameLayout;
   public final ImageView imageView18;
   public final RelativeLayout relativeLayout5;
   /**
    * Holds the view found under R.id.row_3, passed in as panelOne.
    */
   public final ConstraintLayout row_account_acsption;
   /**
    * Holds the view found under R.id.row_5, passed in as panelTwo.
    */
   public final ConstraintLayout row_reset_btnLayout;
   public final TextView textView58;
   public final TextView textView63;

   @Override
   public View getView() {
      return rootLayout;
   }
   public static FormBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
      // Inflates without attaching; parent, which may be null, only supplies layout params, so the
      // caller adds the root to a container itself.
      View rootView = inflater.inflate(R.layout.form_6, parent, false);
      // id tracks the lookup in progress: if textView58 is missing after the fourteen checks
      // before it succeed, the exception carries textView58's resource name.
      int id = R.id.imageView10;
      ImageView imageView10 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageView10);
      if (imageView10 != null) {
         id = R.id.button6;
         Button button6 = (Button) ViewBindings.findChildViewById(rootView, R.id.button6);
         if (button6 != null) {
            id = R.id.button9;
            Button button9 = (Button) ViewBindings.findChildViewById(rootView, R.id.button9);
            if (button9 != null) {
               id = R.id.constraintLayout13;
               ConstraintLayout constraintLayout13 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.constraintLayout13);
               if (constraintLayout13 != null) {
                  id = R.id.constraintLayout14;
                  ConstraintLayout constraintLayout14 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.constraintLayout14);
                  if (constraintLayout14 != null) {
                     id = R.id.editTextText5;
                     EditText editTextText5 = (EditText) ViewBindings.findChildViewById(rootView, R.id.editTextText5);
                     if (editTextText5 != null) {
                        id = R.id.frameLayout;
                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.frameLayout);
                        if (frameLayout != null) {
                           id = R.id.imageView18;
                           ImageView imageView18 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageView18);
                           if (imageView18 != null) {
                              id = R.id.linearLayout8;
                              // linearLayout8, textView36 and textView39 are checked for presence
                              // only and not kept; at a cast, a view of the wrong type throws
                              // ClassCastException rather than the missing-view error.
                              if (((LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearLayout8)) != null) {
                                 id = R.id.relativeLayout5;
                                 RelativeLayout relativeLayout5 = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.relativeLayout5);
                                 if (relativeLayout5 != null) {
                                    id = R.id.row_3;
                                    ConstraintLayout row3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.row_3);
                                    if (row3 != null) {
                                       // The root is cast only after row_3 is found, so a root
                                       // that is not a ConstraintLayout throws ClassCastException
                                       // at this point, before row_5 is looked up.
                                       ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                                       id = R.id.row_5;
                                       ConstraintLayout row5 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.row_5);
                                       if (row5 != null) {
                                          id = R.id.textView36;
                                          if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView36)) != null) {
                                             id = R.id.textView39;
                                             if (ViewBindings.findChildViewById(rootView, R.id.textView39) != null) {
                                                id = R.id.textView58;
                                                TextView textView58 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView58);
                                                if (textView58 != null) {
                                                   id = R.id.textView63;
                                                   TextView textView63 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView63);
                                                   if (textView63 != null) {
                                                      // The arguments follow the constructor's parameter
                                                      // order, which matches the field order; row3 and
                                                      // row5 become the two named row fields.
                                                      return new FormBinding2(constraintLayout, imageView10, button6, button9, constraintLayout13, constraintLayout14, editTextText5, frameLayout, imageView18, relativeLayout5, row3, row5, textView58, textView63);
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
   }

   /**
    * Stores each argument in the field at the same position and does no lookups or checks, so
    * views passed here directly are taken as given.
    */
   public FormBinding2(ConstraintLayout rootLayout, ImageView imageView, Button button, Button secondButton, ConstraintLayout firstSection, ConstraintLayout secondSection, EditText inputField, FrameLayout frameLayout, ImageView iconView, RelativeLayout wrapper, ConstraintLayout panelOne, ConstraintLayout panelTwo, TextView labelOne, TextView labelTwo) {
      this.rootLayout = rootLayout;
      this.imageView10 = imageView;
      this.button6 = button;
      this.button9 = secondButton;
      this.constraintLayout13 = firstSection;
      this.constraintLayout14 = secondSection;
      this.editTextText5 = inputField;
      this.frameLayout = frameLayout;
      this.imageView18 = iconView;
      this.relativeLayout5 = wrapper;
      this.row_account_acsption = panelOne;
      this.row_reset_btnLayout = panelTwo;
      this.textView58 = labelOne;
      this.textView63 = labelTwo;
   }

   // The names the schedule screens read these views by, as the constructor's parameters call them.
   public ImageView getImageView() { return imageView10; }
   /**
    * Returns the EditText found under R.id.editTextText5.
    */
   public EditText getInputField() { return editTextText5; }

   // The one RelativeLayout of this layout, by the names the schedule screens give it.
   public RelativeLayout getRelativeLayout() { return relativeLayout5; }
   /**
    * Both getters return the same relativeLayout5 object, so a change made through either is seen
    * through the other.
    */
   public RelativeLayout getRlCalendar() { return relativeLayout5; }

   // The schedule screens' names for the other views: the name row and its label, the picker row,
   // the top bar that grows by the status bar, the tutorial overlay and its confirm button, save,
   // back and the edit button.
   public ConstraintLayout getMiddleSection() { return constraintLayout14; }
   /**
    * textView63 comes from R.id.textView63, the last lookup in inflate.
    */
   public TextView getValueView() { return textView63; }
   /**
    * getFooterSection returns the view found under R.id.constraintLayout13, and getMiddleSection
    * the one under constraintLayout14.
    */
   public ConstraintLayout getFooterSection() { return constraintLayout13; }
   /**
    * getBottomSection returns the row found under R.id.row_3, and getTopSection the row under
    * R.id.row_5.
    */
   public ConstraintLayout getBottomSection() { return row_account_acsption; }
   public ConstraintLayout getTopSection() { return row_reset_btnLayout; }
   /**
    * Confirm is button9 and cancel is button6, the third and second lookups in inflate.
    */
   public Button getConfirmButton() { return button9; }
   public TextView getLabelView() { return textView58; }
   /**
    * Apart from the root, which getView returns, frameLayout is the only field with no getter.
    */
   public ImageView getBadgeView() { return imageView18; }
   public Button getCancelButton() { return button6; }
}
