/*
 * Holds the views of a settings screen: a header and footer row, a RecyclerView, a switch, a save
 * button and four labels under one root. No lookup happens here. A caller passes every view in,
 * and the two named getters expose the switch and the inner content layout under other names.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;

public final class ListSettingsBinding implements ViewProvider {
    public final ConstraintLayout root;
    public final LinearLayout footerRow;
    public final Button saveButton;
    public final ConstraintLayout contentLayout;
    public final LinearLayout headerRow;
    public final RecyclerView itemList;
    public final Switch notifySwitch;
    public final TextView summaryLabel;
    public final TextView titleLabel;
    public final TextView subtitleLabel;
    public final TextView hintLabel;
    /**
     * Four TextViews and two LinearLayouts come in by position, so headerRow and footerRow, or the
     * labels, can be swapped without a compile error; nothing checks for null.
     */
    public ListSettingsBinding(ConstraintLayout rootView, Button saveButton, ConstraintLayout contentLayout, LinearLayout headerRow, LinearLayout footerRow, RecyclerView itemList, Switch notifySwitch, TextView summaryLabel, TextView titleLabel, TextView subtitleLabel, TextView hintLabel) {
        this.root = rootView;
        this.saveButton = saveButton;
        this.contentLayout = contentLayout;
        this.headerRow = headerRow;
        this.footerRow = footerRow;
        this.itemList = itemList;
        this.notifySwitch = notifySwitch;
        this.summaryLabel = summaryLabel;
        this.titleLabel = titleLabel;
        this.subtitleLabel = subtitleLabel;
        this.hintLabel = hintLabel;
    }
    /** The screen's only switch, which the two-factor settings screen reads as swt2FA. */
    public Switch getSwt2FA() {
        return notifySwitch;
    }

    /** contentLayout, the row the two-factor settings show opposite headerRow, as its actions read it. */
    public ConstraintLayout getContentRow() {
        return contentLayout;
    }

    @Override
    public View getView() {
        return root;
    }
}
