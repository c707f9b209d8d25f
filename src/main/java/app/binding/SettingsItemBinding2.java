/*
 * Inflates one layout and binds thirteen child views to public final fields: two storage layouts,
 * a content ConstraintLayout, five icons, two rows, a bottom RelativeLayout and two labels. Field
 * names do not follow the resource IDs they are filled from; only the argument order in inflate
 * ties them together. getDeviceName is a second name for labelText.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ViewProvider;

import com.drarano.unify.R;

public final class SettingsItemBinding2 implements ViewProvider {
    public final ConstraintLayout root;

    public final LinearLayout headerLayout;
    public final LinearLayout footerLayout;
    public final ConstraintLayout contentLayout;
    public final ImageView iconFirst;
    public final ImageView iconSecond;
    public final ImageView iconThird;
    public final ImageView iconFourth;
    public final ImageView iconFifth;
    public final LinearLayout buttonRow;
    public final LinearLayout infoRow;
    public final RelativeLayout bottomBar;
    public final TextView labelText;
    public final TextView valueText;

    /**
     * Stores the arguments as given. No lookups or null checks happen here.
     */
    public SettingsItemBinding2(ConstraintLayout root, LinearLayout headerLayout,
            LinearLayout footerLayout, ConstraintLayout contentLayout, ImageView iconFirst,
            ImageView iconSecond, ImageView iconThird, ImageView iconFourth, ImageView iconFifth,
            LinearLayout buttonRow, LinearLayout infoRow, RelativeLayout bottomBar,
            TextView labelText, TextView valueText) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.contentLayout = contentLayout;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.iconFourth = iconFourth;
        this.iconFifth = iconFifth;
        this.buttonRow = buttonRow;
        this.infoRow = infoRow;
        this.bottomBar = bottomBar;
        this.labelText = labelText;
        this.valueText = valueText;
    }

    /** The device name label, under the name the player screen sets it by. */
    public TextView getDeviceName() {
        // Returns the same object as labelText.
        return labelText;
    }

    /**
     * The player screen's views (R.layout.fragment_player_screen): the child screen goes in
     * R.id.fragment above the device labels, the bar holds back (first), storage (fourth), source
     * (fifth) and fullscreen (second), and the hidden info row the close icon (third) and the SD
     * (header) and HDD (footer) choices.
     */
    public static SettingsItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached. Attachment, when requested, happens right after.
        View root = inflater.inflate(R.layout.fragment_player_screen, parent, false);
        if (attachToParent) {
            // parent must be non-null on this path because addView is called on it.
            parent.addView(root);
        }
        // Each find result takes its type from the constructor parameter in its position.
        // Reordering two same-typed lines, such as the five icon IDs, would still compile but fill
        // the wrong fields. The last two IDs end up in labelText and valueText.
        return new SettingsItemBinding2((ConstraintLayout) root,
                RequiredViews.find(root, R.id.player_storage_sd),
                RequiredViews.find(root, R.id.player_storage_hdd),
                RequiredViews.find(root, R.id.player_content),
                RequiredViews.find(root, R.id.player_icon_back),
                RequiredViews.find(root, R.id.player_icon_fullscreen),
                RequiredViews.find(root, R.id.player_icon_close_info),
                RequiredViews.find(root, R.id.player_icon_storage),
                RequiredViews.find(root, R.id.player_icon_source),
                RequiredViews.find(root, R.id.player_button_row),
                RequiredViews.find(root, R.id.player_info_row),
                RequiredViews.find(root, R.id.player_bottom_bar),
                RequiredViews.find(root, R.id.player_device_name),
                RequiredViews.find(root, R.id.player_device_model));
    }

    @Override
    public View getView() {
        return root;
    }
}
