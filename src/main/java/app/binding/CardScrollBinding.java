/*
 * Keeps references to a detail layout's views, set once by the constructor and read through public
 * final fields; getView returns the root ConstraintLayout, and no other logic runs here.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.common.ViewProvider;

public final class CardScrollBinding implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final ConstraintLayout constraintLayout2;
   public final ConstraintLayout constraintLayout4;
   public final ConstraintLayout constraintLayout6;
   public final Button detail_btn_choose;
   public final CardView detail_cardview_header;
   public final WebView detail_webview_url;
   public final LinearLayout linearLayout4;
   public final NestedScrollView nestedScrollView;
   public final TextView textView56;

   @Override
   public View getView() {
      return rootLayout;
   }
   /**
    * The button comes second, ahead of the three sections, which differs from the field order, so
    * callers must pass views in parameter order: infoSection goes to constraintLayout2,
    * actionSection to constraintLayout4, contentSection to constraintLayout6 and noteView to
    * textView56.
    */
   public CardScrollBinding(ConstraintLayout rootLayout, Button actionButton, ConstraintLayout infoSection, ConstraintLayout actionSection, ConstraintLayout contentSection, CardView detailCard, WebView webView, LinearLayout formLayout, NestedScrollView scrollView, TextView noteView) {
      this.rootLayout = rootLayout;
      this.detail_btn_choose = actionButton;
      this.constraintLayout2 = infoSection;
      this.constraintLayout4 = actionSection;
      this.constraintLayout6 = contentSection;
      this.detail_cardview_header = detailCard;
      this.detail_webview_url = webView;
      this.linearLayout4 = formLayout;
      this.nestedScrollView = scrollView;
      this.textView56 = noteView;
   }
}
