package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that RalvaLixFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class RalvaLixBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button btnContactAction;

    public final ConstraintLayout clearText;

    public final View llAppInfo;

    public final EditText inputName;

    public final ImageView ivEdit;

    public final LinearLayout llRalvaLixOn;

    public final LinearLayout btnDoneAction;

    public final LinearLayout llContactGroup;

    public final RecyclerView rvContactList;

    public final TextView tvRalvaLixInfo;

    public final TextView tvContactStatus;

    public final TextView tvNameError;

    public final TextView tvbtnSkip;

    public final TextView btnBack;

    public final TextView llSettingsGroup;

    public RalvaLixBinding(ConstraintLayout rootView, Button btnContactAction, ConstraintLayout clearText, View llAppInfo, EditText inputName, ImageView ivEdit, LinearLayout llRalvaLixOn, LinearLayout btnDoneAction, LinearLayout llContactGroup, RecyclerView rvContactList, TextView tvRalvaLixInfo, TextView tvContactStatus, TextView tvNameError, TextView tvbtnSkip, TextView btnBack, TextView llSettingsGroup) {
        this.rootLayout = rootView;
        this.btnContactAction = btnContactAction;
        this.clearText = clearText;
        this.llAppInfo = llAppInfo;
        this.inputName = inputName;
        this.ivEdit = ivEdit;
        this.llRalvaLixOn = llRalvaLixOn;
        this.btnDoneAction = btnDoneAction;
        this.llContactGroup = llContactGroup;
        this.rvContactList = rvContactList;
        this.tvRalvaLixInfo = tvRalvaLixInfo;
        this.tvContactStatus = tvContactStatus;
        this.tvNameError = tvNameError;
        this.tvbtnSkip = tvbtnSkip;
        this.btnBack = btnBack;
        this.llSettingsGroup = llSettingsGroup;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
