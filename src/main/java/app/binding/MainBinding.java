/*
 * Holds references to the views of the fragment_device_setting layout: four buttons, 31 inner
 * ConstraintLayouts, an input field, 28 images, 19 progress bars, two radio buttons with their
 * group, six switches, 51 texts and two plain dividers. The static inflate method builds the tree
 * and attaches it to the parent if asked. It then looks up each view by id in exactly the order of
 * the constructor's 146 parameters. The fields are declared in a different order, and the
 * constructor assigns them by name, so only the constructor and the lookup list in inflate must
 * stay aligned. getView returns the inflated root through ViewProvider.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class MainBinding implements ViewProvider {
    /**
     * progress1 to progress19 are filled from ids progressBar and progress_bar2 to progress_bar19.
     * The fields are declared in scattered places, but the constructor assigns each by name, so
     * declaration order has no effect.
     */
    @NonNull
    public final ProgressBar progress1;
    @NonNull
    public final ProgressBar progress2;
    /**
     * The inflated root itself, never looked up by id. It is the value that inflate casts to
     * ConstraintLayout and that getView returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Bound from id edit_text. It is the only EditText in this binding.
     */
    @NonNull
    public final EditText inputField;
    /**
     * button1 to button4 come from ids button, button2, button3 and button4; button1's id has no
     * numeral. button3 and button4 are declared further down, after the panels, in reversed order.
     */
    @NonNull
    public final Button button1;
    @NonNull
    public final Button button2;
    /**
     * icon1 to icon28 use ids spelled two ways. imageView, imageView2, imageView6, imageView10 and
     * imageView18 are camel case, and the rest follow image_viewN; for example, icon3 comes from
     * image_view3. An id renamed in the layout must be changed in the lookup list in inflate;
     * nothing in the fields refers to it.
     */
    @NonNull
    public final ImageView icon1;
    @NonNull
    public final ImageView icon2;
    @NonNull
    public final ImageView icon3;
    @NonNull
    public final ImageView icon4;
    @NonNull
    public final ImageView icon5;
    @NonNull
    public final ImageView icon6;
    @NonNull
    public final ImageView icon7;
    @NonNull
    public final ImageView icon8;
    @NonNull
    public final ImageView icon9;
    @NonNull
    public final ImageView icon10;
    @NonNull
    public final ImageView icon11;
    @NonNull
    public final ImageView icon12;
    @NonNull
    public final ImageView icon13;
    @NonNull
    public final ImageView icon14;
    @NonNull
    public final ImageView icon15;
    @NonNull
    public final ImageView icon16;
    @NonNull
    public final ImageView icon17;
    @NonNull
    public final ImageView icon18;
    @NonNull
    public final ImageView icon19;
    @NonNull
    public final ImageView icon20;
    @NonNull
    public final ImageView icon21;
    @NonNull
    public final ImageView icon22;
    @NonNull
    public final ImageView icon23;
    @NonNull
    public final ImageView icon24;
    @NonNull
    public final ImageView icon25;
    @NonNull
    public final ImageView icon26;
    @NonNull
    public final ImageView icon27;
    @NonNull
    public final ImageView icon28;
    /**
     * panelN holds the view with id constraint_layout(N+1). The constructor's first
     * ConstraintLayout parameter is the root, so the panel numbers are shifted by one: panel1
     * comes from constraint_layout2 and panel31 from constraint_layout32. panel12 and panel13 come
     * from the camel-case ids constraintLayout13 and constraintLayout14.
     */
    @NonNull
    public final ConstraintLayout panel1;
    @NonNull
    public final ConstraintLayout panel2;
    @NonNull
    public final ConstraintLayout panel3;
    @NonNull
    public final ConstraintLayout panel4;
    @NonNull
    public final ConstraintLayout panel5;
    @NonNull
    public final ConstraintLayout panel6;
    @NonNull
    public final ConstraintLayout panel7;
    @NonNull
    public final ConstraintLayout panel8;
    @NonNull
    public final ConstraintLayout panel9;
    @NonNull
    public final ConstraintLayout panel10;
    @NonNull
    public final ConstraintLayout panel11;
    @NonNull
    public final ConstraintLayout panel12;
    @NonNull
    public final ConstraintLayout panel13;
    @NonNull
    public final ConstraintLayout panel14;
    @NonNull
    public final ConstraintLayout panel15;
    @NonNull
    public final ConstraintLayout panel16;
    @NonNull
    public final ConstraintLayout panel17;
    @NonNull
    public final ConstraintLayout panel18;
    @NonNull
    public final ConstraintLayout panel19;
    @NonNull
    public final ConstraintLayout panel20;
    @NonNull
    public final ConstraintLayout panel21;
    @NonNull
    public final ConstraintLayout panel22;
    @NonNull
    public final ConstraintLayout panel23;
    @NonNull
    public final ConstraintLayout panel24;
    @NonNull
    public final ConstraintLayout panel25;
    @NonNull
    public final ConstraintLayout panel26;
    @NonNull
    public final ConstraintLayout panel27;
    /**
     * The last panel, from id constraint_layout32, the highest constraint layout id that inflate
     * looks up.
     */
    @NonNull
    public final ConstraintLayout panel28;
    @NonNull
    public final ConstraintLayout panel29;
    @NonNull
    public final ConstraintLayout panel30;
    @NonNull
    public final ConstraintLayout panel31;
    /**
     * button4 is declared before button3, but each still receives its own constructor parameter,
     * so this order changes nothing.
     */
    @NonNull
    public final Button button4;
    @NonNull
    public final Button button3;
    /**
     * From ids progress_bar3 and progress_bar4.
     */
    @NonNull
    public final ProgressBar progress3;
    @NonNull
    public final ProgressBar progress4;
    /**
     * radio1, radio2 and radioGroup come from radio_button, radio_button2 and radio_group. Each is
     * looked up separately, and the binding makes no link between the buttons and the group.
     */
    @NonNull
    public final RadioButton radio1;
    @NonNull
    public final RadioButton radio2;
    @NonNull
    public final RadioGroup radioGroup;
    /**
     * switch1 to switch6 map to switch_ref and switch_ref2 to switch_ref6. switch1 and switch2 are
     * declared among the progress bars and switch3 to switch6 after them, but their constructor
     * parameters form one run of six.
     */
    @NonNull
    public final Switch switch1;
    /**
     * progress5 to progress19 come from progress_bar5 to progress_bar19, with no shift in
     * numbering.
     */
    @NonNull
    public final ProgressBar progress5;
    @NonNull
    public final Switch switch2;
    @NonNull
    public final ProgressBar progress6;
    @NonNull
    public final ProgressBar progress7;
    @NonNull
    public final ProgressBar progress8;
    @NonNull
    public final ProgressBar progress9;
    @NonNull
    public final ProgressBar progress10;
    @NonNull
    public final ProgressBar progress11;
    @NonNull
    public final ProgressBar progress12;
    @NonNull
    public final ProgressBar progress13;
    @NonNull
    public final ProgressBar progress14;
    @NonNull
    public final ProgressBar progress15;
    @NonNull
    public final ProgressBar progress16;
    @NonNull
    public final ProgressBar progress17;
    @NonNull
    public final ProgressBar progress18;
    @NonNull
    public final ProgressBar progress19;
    @NonNull
    public final Switch switch3;
    @NonNull
    public final Switch switch4;
    @NonNull
    public final Switch switch5;
    @NonNull
    public final Switch switch6;
    /**
     * Plain Views from ids view and view2. They are the last two constructor parameters and the
     * last two lookups in inflate.
     */
    @NonNull
    public final View divider1;
    @NonNull
    public final View divider2;
    /**
     * text1 to text51 map to ids in three spellings. text1, text2 and text3 come from text_view,
     * text_view2 and text_view3. textViewN is used for 4 to 11, 36 and 39, and text_viewN
     * everywhere else. For example, text12 comes from text_view12 and text36 from textView36.
     */
    @NonNull
    public final TextView text1;
    @NonNull
    public final TextView text2;
    @NonNull
    public final TextView text3;
    @NonNull
    public final TextView text4;
    @NonNull
    public final TextView text5;
    @NonNull
    public final TextView text6;
    @NonNull
    public final TextView text7;
    @NonNull
    public final TextView text8;
    @NonNull
    public final TextView text9;
    @NonNull
    public final TextView text10;
    @NonNull
    public final TextView text11;
    @NonNull
    public final TextView text12;
    @NonNull
    public final TextView text13;
    @NonNull
    public final TextView text14;
    @NonNull
    public final TextView text15;
    @NonNull
    public final TextView text16;
    @NonNull
    public final TextView text17;
    @NonNull
    public final TextView text18;
    @NonNull
    public final TextView text19;
    @NonNull
    public final TextView text20;
    @NonNull
    public final TextView text21;
    @NonNull
    public final TextView text22;
    @NonNull
    public final TextView text23;
    @NonNull
    public final TextView text24;
    @NonNull
    public final TextView text25;
    @NonNull
    public final TextView text26;
    @NonNull
    public final TextView text27;
    @NonNull
    public final TextView text28;
    @NonNull
    public final TextView text29;
    @NonNull
    public final TextView text30;
    @NonNull
    public final TextView text31;
    @NonNull
    public final TextView text32;
    @NonNull
    public final TextView text33;
    @NonNull
    public final TextView text34;
    @NonNull
    public final TextView text35;
    @NonNull
    public final TextView text36;
    @NonNull
    public final TextView text37;
    @NonNull
    public final TextView text38;
    @NonNull
    public final TextView text39;
    @NonNull
    public final TextView text40;
    @NonNull
    public final TextView text41;
    @NonNull
    public final TextView text42;
    @NonNull
    public final TextView text43;
    @NonNull
    public final TextView text44;
    @NonNull
    public final TextView text45;
    @NonNull
    public final TextView text46;
    @NonNull
    public final TextView text47;
    @NonNull
    public final TextView text48;
    @NonNull
    public final TextView text49;
    @NonNull
    public final TextView text50;
    @NonNull
    public final TextView text51;

    /**
     * The 146 parameters are positional: the root, four buttons, 31 panels, the input field, 28
     * images, 19 progress bars, two radio buttons, the group, six switches, 51 texts and two
     * dividers. Parameters of one type sit in long runs, so swapping two within a run compiles but
     * binds the wrong view. Keep this order matched with the argument list in inflate.
     */
    public MainBinding(@NonNull ConstraintLayout constraintLayout, @NonNull Button button, @NonNull Button button2,
            @NonNull Button button3, @NonNull Button button4, @NonNull ConstraintLayout constraintLayout2,
            @NonNull ConstraintLayout constraintLayout3, @NonNull ConstraintLayout constraintLayout4,
            @NonNull ConstraintLayout constraintLayout5, @NonNull ConstraintLayout constraintLayout6,
            @NonNull ConstraintLayout constraintLayout7, @NonNull ConstraintLayout constraintLayout8,
            @NonNull ConstraintLayout constraintLayout9, @NonNull ConstraintLayout constraintLayout10,
            @NonNull ConstraintLayout constraintLayout11, @NonNull ConstraintLayout constraintLayout12,
            @NonNull ConstraintLayout constraintLayout13, @NonNull ConstraintLayout constraintLayout14,
            @NonNull ConstraintLayout constraintLayout15, @NonNull ConstraintLayout constraintLayout16,
            @NonNull ConstraintLayout constraintLayout17, @NonNull ConstraintLayout constraintLayout18,
            @NonNull ConstraintLayout constraintLayout19, @NonNull ConstraintLayout constraintLayout20,
            @NonNull ConstraintLayout constraintLayout21, @NonNull ConstraintLayout constraintLayout22,
            @NonNull ConstraintLayout constraintLayout23, @NonNull ConstraintLayout constraintLayout24,
            @NonNull ConstraintLayout constraintLayout25, @NonNull ConstraintLayout constraintLayout26,
            @NonNull ConstraintLayout constraintLayout27, @NonNull ConstraintLayout constraintLayout28,
            @NonNull ConstraintLayout constraintLayout29, @NonNull ConstraintLayout constraintLayout30,
            @NonNull ConstraintLayout constraintLayout31, @NonNull ConstraintLayout constraintLayout32,
            @NonNull EditText editText, @NonNull ImageView imageView, @NonNull ImageView imageView2,
            @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ImageView imageView5,
            @NonNull ImageView imageView6, @NonNull ImageView imageView7, @NonNull ImageView imageView8,
            @NonNull ImageView imageView9, @NonNull ImageView imageView10, @NonNull ImageView imageView11,
            @NonNull ImageView imageView12, @NonNull ImageView imageView13, @NonNull ImageView imageView14,
            @NonNull ImageView imageView15, @NonNull ImageView imageView16, @NonNull ImageView imageView17,
            @NonNull ImageView imageView18, @NonNull ImageView imageView19, @NonNull ImageView imageView20,
            @NonNull ImageView imageView21, @NonNull ImageView imageView22, @NonNull ImageView imageView23,
            @NonNull ImageView imageView24, @NonNull ImageView imageView25, @NonNull ImageView imageView26,
            @NonNull ImageView imageView27, @NonNull ImageView imageView28, @NonNull ProgressBar progressBar,
            @NonNull ProgressBar progressBar2, @NonNull ProgressBar progressBar3, @NonNull ProgressBar progressBar4,
            @NonNull ProgressBar progressBar5, @NonNull ProgressBar progressBar6, @NonNull ProgressBar progressBar7,
            @NonNull ProgressBar progressBar8, @NonNull ProgressBar progressBar9, @NonNull ProgressBar progressBar10,
            @NonNull ProgressBar progressBar11, @NonNull ProgressBar progressBar12, @NonNull ProgressBar progressBar13,
            @NonNull ProgressBar progressBar14, @NonNull ProgressBar progressBar15, @NonNull ProgressBar progressBar16,
            @NonNull ProgressBar progressBar17, @NonNull ProgressBar progressBar18, @NonNull ProgressBar progressBar19,
            @NonNull RadioButton radioButton, @NonNull RadioButton radioButton2, @NonNull RadioGroup radioGroup,
            @NonNull Switch switchRef, @NonNull Switch switchRef2, @NonNull Switch switchRef3,
            @NonNull Switch switchRef4, @NonNull Switch switchRef5, @NonNull Switch switchRef6,
            @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3,
            @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6,
            @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9,
            @NonNull TextView textView10, @NonNull TextView textView11, @NonNull TextView textView12,
            @NonNull TextView textView13, @NonNull TextView textView14, @NonNull TextView textView15,
            @NonNull TextView textView16, @NonNull TextView textView17, @NonNull TextView textView18,
            @NonNull TextView textView19, @NonNull TextView textView20, @NonNull TextView textView21,
            @NonNull TextView textView22, @NonNull TextView textView23, @NonNull TextView textView24,
            @NonNull TextView textView25, @NonNull TextView textView26, @NonNull TextView textView27,
            @NonNull TextView textView28, @NonNull TextView textView29, @NonNull TextView textView30,
            @NonNull TextView textView31, @NonNull TextView textView32, @NonNull TextView textView33,
            @NonNull TextView textView34, @NonNull TextView textView35, @NonNull TextView textView36,
            @NonNull TextView textView37, @NonNull TextView textView38, @NonNull TextView textView39,
            @NonNull TextView textView40, @NonNull TextView textView41, @NonNull TextView textView42,
            @NonNull TextView textView43, @NonNull TextView textView44, @NonNull TextView textView45,
            @NonNull TextView textView46, @NonNull TextView textView47, @NonNull TextView textView48,
            @NonNull TextView textView49, @NonNull TextView textView50, @NonNull TextView textView51,
            @NonNull View view, @NonNull View view2) {
        // Each final field is assigned exactly once here. The order of the assignments is free;
        // only the pairing of field and parameter matters.
        this.rootLayout = constraintLayout;
        // The parameter button, without a numeral, becomes button1; the other three keep their
        // numbers.
        this.button1 = button;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        // The numbers shift by one here: constraintLayout2 becomes panel1 because constraintLayout
        // is the root. So constraintLayout32 ends up in panel31.
        this.panel1 = constraintLayout2;
        this.panel2 = constraintLayout3;
        this.panel3 = constraintLayout4;
        this.panel4 = constraintLayout5;
        this.panel5 = constraintLayout6;
        this.panel6 = constraintLayout7;
        this.panel7 = constraintLayout8;
        this.panel8 = constraintLayout9;
        this.panel9 = constraintLayout10;
        this.panel10 = constraintLayout11;
        this.panel11 = constraintLayout12;
        this.panel12 = constraintLayout13;
        this.panel13 = constraintLayout14;
        this.panel14 = constraintLayout15;
        this.panel15 = constraintLayout16;
        this.panel16 = constraintLayout17;
        this.panel17 = constraintLayout18;
        this.panel18 = constraintLayout19;
        this.panel19 = constraintLayout20;
        this.panel20 = constraintLayout21;
        this.panel21 = constraintLayout22;
        this.panel22 = constraintLayout23;
        this.panel23 = constraintLayout24;
        this.panel24 = constraintLayout25;
        this.panel25 = constraintLayout26;
        this.panel26 = constraintLayout27;
        this.panel27 = constraintLayout28;
        this.panel28 = constraintLayout29;
        this.panel29 = constraintLayout30;
        this.panel30 = constraintLayout31;
        this.panel31 = constraintLayout32;
        // Takes the single EditText parameter, which sits between the last panel and the first
        // image.
        this.inputField = editText;
        // imageView to imageView28 fill icon1 to icon28 one for one. Unlike the panels there is no
        // shift, because the root is not among these parameters.
        this.icon1 = imageView;
        this.icon2 = imageView2;
        this.icon3 = imageView3;
        this.icon4 = imageView4;
        this.icon5 = imageView5;
        this.icon6 = imageView6;
        this.icon7 = imageView7;
        this.icon8 = imageView8;
        this.icon9 = imageView9;
        this.icon10 = imageView10;
        this.icon11 = imageView11;
        this.icon12 = imageView12;
        this.icon13 = imageView13;
        this.icon14 = imageView14;
        this.icon15 = imageView15;
        this.icon16 = imageView16;
        this.icon17 = imageView17;
        this.icon18 = imageView18;
        this.icon19 = imageView19;
        this.icon20 = imageView20;
        this.icon21 = imageView21;
        this.icon22 = imageView22;
        this.icon23 = imageView23;
        this.icon24 = imageView24;
        this.icon25 = imageView25;
        this.icon26 = imageView26;
        this.icon27 = imageView27;
        this.icon28 = imageView28;
        // progressBar, without a numeral, feeds progress1; progressBar2 to progressBar19 keep
        // their numbers.
        this.progress1 = progressBar;
        this.progress2 = progressBar2;
        this.progress3 = progressBar3;
        this.progress4 = progressBar4;
        this.progress5 = progressBar5;
        this.progress6 = progressBar6;
        this.progress7 = progressBar7;
        this.progress8 = progressBar8;
        this.progress9 = progressBar9;
        this.progress10 = progressBar10;
        this.progress11 = progressBar11;
        this.progress12 = progressBar12;
        this.progress13 = progressBar13;
        this.progress14 = progressBar14;
        this.progress15 = progressBar15;
        this.progress16 = progressBar16;
        this.progress17 = progressBar17;
        this.progress18 = progressBar18;
        this.progress19 = progressBar19;
        // this is needed on radioGroup, because the parameter has the same name as the field.
        this.radio1 = radioButton;
        this.radio2 = radioButton2;
        this.radioGroup = radioGroup;
        // switchRef to switchRef6 fill switch1 to switch6 in order.
        this.switch1 = switchRef;
        this.switch2 = switchRef2;
        this.switch3 = switchRef3;
        this.switch4 = switchRef4;
        this.switch5 = switchRef5;
        this.switch6 = switchRef6;
        // textView to textView51 fill text1 to text51 with no shift, so textViewN always lands in
        // textN.
        this.text1 = textView;
        this.text2 = textView2;
        this.text3 = textView3;
        this.text4 = textView4;
        this.text5 = textView5;
        this.text6 = textView6;
        this.text7 = textView7;
        this.text8 = textView8;
        this.text9 = textView9;
        this.text10 = textView10;
        this.text11 = textView11;
        this.text12 = textView12;
        this.text13 = textView13;
        this.text14 = textView14;
        this.text15 = textView15;
        this.text16 = textView16;
        this.text17 = textView17;
        this.text18 = textView18;
        this.text19 = textView19;
        this.text20 = textView20;
        this.text21 = textView21;
        this.text22 = textView22;
        this.text23 = textView23;
        this.text24 = textView24;
        this.text25 = textView25;
        this.text26 = textView26;
        this.text27 = textView27;
        this.text28 = textView28;
        this.text29 = textView29;
        this.text30 = textView30;
        this.text31 = textView31;
        this.text32 = textView32;
        this.text33 = textView33;
        this.text34 = textView34;
        this.text35 = textView35;
        this.text36 = textView36;
        this.text37 = textView37;
        this.text38 = textView38;
        this.text39 = textView39;
        this.text40 = textView40;
        this.text41 = textView41;
        this.text42 = textView42;
        this.text43 = textView43;
        this.text44 = textView44;
        this.text45 = textView45;
        this.text46 = textView46;
        this.text47 = textView47;
        this.text48 = textView48;
        this.text49 = textView49;
        this.text50 = textView50;
        this.text51 = textView51;
        // The two dividers come from the last two parameters.
        this.divider1 = view;
        this.divider2 = view2;
    }

    /**
     * Returns the root, so a caller of ViewProvider gets the whole tree, not one of its children.
     */
    @NonNull
    @Override
    public final View getView() {
        return this.rootLayout;
    }

    /**
     * Builds the binding in one pass: inflate the layout, optionally attach it, then look up every
     * view. A true attachToParent requires a non-null parent.
     */
    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params and nothing is attached
        // yet. parent may be null when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_device_setting, parent, false);
        // Attaching happens before the lookups. They search from root, so the views found are the
        // same either way.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout's top view to be a ConstraintLayout, or a
        // ClassCastException is thrown. Each RequiredViews.find result goes to the constructor
        // parameter at the same position. To add a view, insert one lookup here at the same index
        // as the new constructor parameter.
        return new MainBinding((ConstraintLayout) root,
                RequiredViews.find(root, R.id.button),
                RequiredViews.find(root, R.id.button2),
                RequiredViews.find(root, R.id.button3),
                RequiredViews.find(root, R.id.button4),
                RequiredViews.find(root, R.id.constraint_layout2),
                RequiredViews.find(root, R.id.constraint_layout3),
                RequiredViews.find(root, R.id.constraint_layout4),
                RequiredViews.find(root, R.id.constraint_layout5),
                RequiredViews.find(root, R.id.constraint_layout6),
                RequiredViews.find(root, R.id.constraint_layout7),
                RequiredViews.find(root, R.id.constraint_layout8),
                RequiredViews.find(root, R.id.constraint_layout9),
                RequiredViews.find(root, R.id.constraint_layout10),
                RequiredViews.find(root, R.id.constraint_layout11),
                RequiredViews.find(root, R.id.constraint_layout12),
                RequiredViews.find(root, R.id.constraintLayout13),
                RequiredViews.find(root, R.id.constraintLayout14),
                RequiredViews.find(root, R.id.constraint_layout15),
                RequiredViews.find(root, R.id.constraint_layout16),
                RequiredViews.find(root, R.id.constraint_layout17),
                RequiredViews.find(root, R.id.constraint_layout18),
                RequiredViews.find(root, R.id.constraint_layout19),
                RequiredViews.find(root, R.id.constraint_layout20),
                RequiredViews.find(root, R.id.constraint_layout21),
                RequiredViews.find(root, R.id.constraint_layout22),
                RequiredViews.find(root, R.id.constraint_layout23),
                RequiredViews.find(root, R.id.constraint_layout24),
                RequiredViews.find(root, R.id.constraint_layout25),
                RequiredViews.find(root, R.id.constraint_layout26),
                RequiredViews.find(root, R.id.constraint_layout27),
                RequiredViews.find(root, R.id.constraint_layout28),
                RequiredViews.find(root, R.id.constraint_layout29),
                RequiredViews.find(root, R.id.constraint_layout30),
                RequiredViews.find(root, R.id.constraint_layout31),
                RequiredViews.find(root, R.id.constraint_layout32),
                RequiredViews.find(root, R.id.edit_text),
                RequiredViews.find(root, R.id.imageView),
                RequiredViews.find(root, R.id.imageView2),
                RequiredViews.find(root, R.id.image_view3),
                RequiredViews.find(root, R.id.image_view4),
                RequiredViews.find(root, R.id.image_view5),
                RequiredViews.find(root, R.id.imageView6),
                RequiredViews.find(root, R.id.image_view7),
                RequiredViews.find(root, R.id.image_view8),
                RequiredViews.find(root, R.id.image_view9),
                RequiredViews.find(root, R.id.imageView10),
                RequiredViews.find(root, R.id.image_view11),
                RequiredViews.find(root, R.id.image_view12),
                RequiredViews.find(root, R.id.image_view13),
                RequiredViews.find(root, R.id.image_view14),
                RequiredViews.find(root, R.id.image_view15),
                RequiredViews.find(root, R.id.image_view16),
                RequiredViews.find(root, R.id.image_view17),
                RequiredViews.find(root, R.id.imageView18),
                RequiredViews.find(root, R.id.image_view19),
                RequiredViews.find(root, R.id.image_view20),
                RequiredViews.find(root, R.id.image_view21),
                RequiredViews.find(root, R.id.image_view22),
                RequiredViews.find(root, R.id.image_view23),
                RequiredViews.find(root, R.id.image_view24),
                RequiredViews.find(root, R.id.image_view25),
                RequiredViews.find(root, R.id.image_view26),
                RequiredViews.find(root, R.id.image_view27),
                RequiredViews.find(root, R.id.image_view28),
                RequiredViews.find(root, R.id.progressBar),
                RequiredViews.find(root, R.id.progress_bar2),
                RequiredViews.find(root, R.id.progress_bar3),
                RequiredViews.find(root, R.id.progress_bar4),
                RequiredViews.find(root, R.id.progress_bar5),
                RequiredViews.find(root, R.id.progress_bar6),
                RequiredViews.find(root, R.id.progress_bar7),
                RequiredViews.find(root, R.id.progress_bar8),
                RequiredViews.find(root, R.id.progress_bar9),
                RequiredViews.find(root, R.id.progress_bar10),
                RequiredViews.find(root, R.id.progress_bar11),
                RequiredViews.find(root, R.id.progress_bar12),
                RequiredViews.find(root, R.id.progress_bar13),
                RequiredViews.find(root, R.id.progress_bar14),
                RequiredViews.find(root, R.id.progress_bar15),
                RequiredViews.find(root, R.id.progress_bar16),
                RequiredViews.find(root, R.id.progress_bar17),
                RequiredViews.find(root, R.id.progress_bar18),
                RequiredViews.find(root, R.id.progress_bar19),
                RequiredViews.find(root, R.id.radio_button),
                RequiredViews.find(root, R.id.radio_button2),
                RequiredViews.find(root, R.id.radio_group),
                RequiredViews.find(root, R.id.switch_ref),
                RequiredViews.find(root, R.id.switch_ref2),
                RequiredViews.find(root, R.id.switch_ref3),
                RequiredViews.find(root, R.id.switch_ref4),
                RequiredViews.find(root, R.id.switch_ref5),
                RequiredViews.find(root, R.id.switch_ref6),
                RequiredViews.find(root, R.id.text_view),
                RequiredViews.find(root, R.id.text_view2),
                RequiredViews.find(root, R.id.text_view3),
                RequiredViews.find(root, R.id.textView4),
                RequiredViews.find(root, R.id.textView5),
                RequiredViews.find(root, R.id.textView6),
                RequiredViews.find(root, R.id.textView7),
                RequiredViews.find(root, R.id.textView8),
                RequiredViews.find(root, R.id.textView9),
                RequiredViews.find(root, R.id.textView10),
                RequiredViews.find(root, R.id.textView11),
                RequiredViews.find(root, R.id.text_view12),
                RequiredViews.find(root, R.id.text_view13),
                RequiredViews.find(root, R.id.text_view14),
                RequiredViews.find(root, R.id.text_view15),
                RequiredViews.find(root, R.id.text_view16),
                RequiredViews.find(root, R.id.text_view17),
                RequiredViews.find(root, R.id.text_view18),
                RequiredViews.find(root, R.id.text_view19),
                RequiredViews.find(root, R.id.text_view20),
                RequiredViews.find(root, R.id.text_view21),
                RequiredViews.find(root, R.id.text_view22),
                RequiredViews.find(root, R.id.text_view23),
                RequiredViews.find(root, R.id.text_view24),
                RequiredViews.find(root, R.id.text_view25),
                RequiredViews.find(root, R.id.text_view26),
                RequiredViews.find(root, R.id.text_view27),
                RequiredViews.find(root, R.id.text_view28),
                RequiredViews.find(root, R.id.text_view29),
                RequiredViews.find(root, R.id.text_view30),
                RequiredViews.find(root, R.id.text_view31),
                RequiredViews.find(root, R.id.text_view32),
                RequiredViews.find(root, R.id.text_view33),
                RequiredViews.find(root, R.id.text_view34),
                RequiredViews.find(root, R.id.text_view35),
                RequiredViews.find(root, R.id.textView36),
                RequiredViews.find(root, R.id.text_view37),
                RequiredViews.find(root, R.id.text_view38),
                RequiredViews.find(root, R.id.textView39),
                RequiredViews.find(root, R.id.text_view40),
                RequiredViews.find(root, R.id.text_view41),
                RequiredViews.find(root, R.id.text_view42),
                RequiredViews.find(root, R.id.text_view43),
                RequiredViews.find(root, R.id.text_view44),
                RequiredViews.find(root, R.id.text_view45),
                RequiredViews.find(root, R.id.text_view46),
                RequiredViews.find(root, R.id.text_view47),
                RequiredViews.find(root, R.id.text_view48),
                RequiredViews.find(root, R.id.text_view49),
                RequiredViews.find(root, R.id.text_view50),
                RequiredViews.find(root, R.id.text_view51),
                RequiredViews.find(root, R.id.view),
                RequiredViews.find(root, R.id.view2));
    }
}
