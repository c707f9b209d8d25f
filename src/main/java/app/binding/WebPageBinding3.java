/*
 * Inflates the web_page layout, confirms that fifteen children exist in a fixed order, and keeps
 * two buttons, five texts and a WebView, with the FrameLayout root, in public final fields.
 * inflate records the id under lookup, so the first missing child is named in a
 * NullPointerException, and it casts the root once both buttons are found. The constructor only
 * stores its arguments; the getters give the screen its names for them, and getView returns the
 * root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ViewProvider;
import androidx.viewbinding.ViewBindings;

import com.drarano.unify.R;

public final class WebPageBinding3 implements ViewProvider {
   public final FrameLayout rootLayout;
   public final Button button;
   public final Button button2;
   public final TextView textView5;
   public final TextView textView6;
   public final TextView textView7;
   public final TextView textView8;
   public final TextView textView9;
   public final WebView webView;

   @Override
   public View getView() {
      return this.rootLayout;
   }

   // The names OauthLinkFragment reads: the two buttons as the constructor names them, and the
   // five texts in the order the screen fills them (headline, detail, reload, terms, privacy).
   public Button getPrimaryButton() {
      return button;
   }

   public Button getSecondaryButton() {
      return button2;
   }

   /**
    * getTimeView is the only text getter whose field is filled from the id of the same name,
    * R.id.textView5.
    */
   public TextView getTimeView() {
      return textView5;
   }

   public TextView getSubtitleView() {
      return textView6;
   }

   public TextView getTitleView() {
      return textView7;
   }

   public TextView getCountView() {
      return textView8;
   }

   public TextView getStatusView() {
      return textView9;
   }
   /**
    * Stores each argument by position with no lookups or checks, so a view passed here directly is
    * taken as given.
    */
   public WebPageBinding3(FrameLayout rootLayout, Button primaryButton, Button secondaryButton, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, WebView webView) {
      this.rootLayout = rootLayout;
      this.button = primaryButton;
      this.button2 = secondaryButton;
      this.textView5 = textView5;
      this.textView6 = textView6;
      this.textView7 = textView7;
      this.textView8 = textView8;
      this.textView9 = textView9;
      this.webView = webView;
   }

   public static WebPageBinding3 inflate(LayoutInflater inflater, ViewGroup parent) {
      // Inflates without attaching; parent, which may be null, only supplies layout params, so the
      // caller adds the root to a container itself.
      View rootView = inflater.inflate(R.layout.web_page, parent, false);
      // id follows the lookup in progress: if both buttons and the five presence checks pass but
      // textView5 is absent, the message carries textView5's resource name.
      int id = R.id.button;
      Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, R.id.button);
      if (primaryButton != null) {
         id = R.id.button2;
         Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, R.id.button2);
         if (secondaryButton != null) {
            // The root is cast only after both buttons are found, so a root that is not a
            // FrameLayout throws ClassCastException here rather than the missing-view error.
            FrameLayout frameLayout = (FrameLayout) rootView;
            id = R.id.imageView2;
            // imageView2, linearLayoutCompat3, linearLayoutCompat5, relativeLayout2, textView4,
            // textView6 and textView7 are checked for presence only and never stored.
            if (((ImageView) ViewBindings.findChildViewById(rootView, R.id.imageView2)) != null) {
               id = R.id.linearLayoutCompat3;
               if (((LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearLayoutCompat3)) != null) {
                  id = R.id.linearLayoutCompat5;
                  if (((LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearLayoutCompat5)) != null) {
                     id = R.id.relativeLayout2;
                     if (((RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.relativeLayout2)) != null) {
                        id = R.id.textView4;
                        if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView4)) != null) {
                           id = R.id.textView5;
                           TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView5);
                           if (textView5 != null) {
                              id = R.id.textView6;
                              if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView6)) != null) {
                                 id = R.id.textView7;
                                 if (((TextView) ViewBindings.findChildViewById(rootView, R.id.textView7)) != null) {
                                    id = R.id.textView8;
                                    TextView textView8 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView8);
                                    if (textView8 != null) {
                                       id = R.id.textView9;
                                       TextView textView9 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView9);
                                       if (textView9 != null) {
                                          id = R.id.textView10;
                                          TextView textView10 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView10);
                                          if (textView10 != null) {
                                             id = R.id.textView11;
                                             TextView textView11 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView11);
                                             if (textView11 != null) {
                                                id = R.id.webView;
                                                WebView webView = (WebView) ViewBindings.findChildViewById(rootView, R.id.webView);
                                                if (webView != null) {
                                                   // Argument order matters: the views under
                                                   // R.id.textView8 to R.id.textView11 fill the
                                                   // parameters named textView6 to textView9. As a
                                                   // result, getSubtitleView, getTitleView,
                                                   // getCountView and getStatusView return the views
                                                   // under R.id.textView8, textView9, textView10 and
                                                   // textView11.
                                                   return new WebPageBinding3(frameLayout, primaryButton, secondaryButton, textView5, textView8, textView9, textView10, textView11, webView);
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
      // Reached on the first failed lookup; getResourceName turns id into its full
      // package:type/entry name for the message.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
   }
}
