/*
 * Holds references to a form's views: three EditText inputs, three LinearLayout rows, a MapView,
 * three texts and a ConstraintLayout root that getView returns. There is no inflate method, so
 * whoever builds it must find each view and pass it to the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

import com.google.android.gms.maps.MapView;

public final class MapFormBinding implements ViewProvider {
    @NonNull
    public final EditText input1;
    @NonNull
    public final EditText input2;
    @NonNull
    public final EditText input3;
    @NonNull
    public final LinearLayout row1;
    @NonNull
    public final LinearLayout row2;
    @NonNull
    public final LinearLayout row3;
    @NonNull
    public final MapView mapView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView text1;
    @NonNull
    public final TextView text2;
    @NonNull
    public final TextView text3;

    /**
     * Parameters are positional, and the three inputs, the three rows and the three texts each
     * share a type. The caller must pass each group in field-number order; swapping two compiles
     * but binds the wrong view.
     */
    public MapFormBinding(@NonNull ConstraintLayout constraintLayout, @NonNull EditText editText,
            @NonNull EditText editText2, @NonNull EditText editText3, @NonNull LinearLayout linearLayout,
            @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3,
            @NonNull MapView mapView,
            @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3) {
        this.input1 = editText;
        this.input2 = editText2;
        this.input3 = editText3;
        this.row1 = linearLayout;
        this.row2 = linearLayout2;
        this.row3 = linearLayout3;
        this.mapView = mapView;
        this.rootLayout = constraintLayout;
        this.text1 = textView;
        this.text2 = textView2;
        this.text3 = textView3;
    }

    @NonNull
    @Override
    public final View getView() {
        return this.rootLayout;
    }
}
