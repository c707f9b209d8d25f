package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_ralva_lix_2, read by ContactActionHandler, FocusToggleHandler, RalvaLixFragment, UiEventHandler.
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

    public final ConstraintLayout firstContactLayout;

    public final ConstraintLayout secondContactLayout;

    public final ConstraintLayout addContactLayout;

    public final TextView firstContactName;

    public final TextView firstContactPhone;

    public final TextView secondContactName;

    public final TextView secondContactPhone;

    public final ConstraintLayout removeAllContactsLayout;

    public final ConstraintLayout addFromContactLayout;

    public final ConstraintLayout addManualLayout;

    public final View contactYoutubeView;

    public final EditText inputEdit;

    public final TextView tvDesigatedContactStatus;

    public final TextView tvDesingatedContactInfo;

    public final View settings;

    public final Button importRoomButton;

    public final Button testButton;

    public final EditText nameEdit;

    public final EditText numberEdit;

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
        this.firstContactLayout = null;
        this.secondContactLayout = null;
        this.addContactLayout = null;
        this.firstContactName = null;
        this.firstContactPhone = null;
        this.secondContactName = null;
        this.secondContactPhone = null;
        this.removeAllContactsLayout = null;
        this.addFromContactLayout = null;
        this.addManualLayout = null;
        this.contactYoutubeView = null;
        this.inputEdit = null;
        this.tvDesigatedContactStatus = null;
        this.tvDesingatedContactInfo = null;
        this.settings = null;
        this.importRoomButton = null;
        this.testButton = null;
        this.nameEdit = null;
        this.numberEdit = null;
    }

    public RalvaLixBinding(ConstraintLayout rootView, Button btnContactAction, ConstraintLayout clearText, View llAppInfo, EditText inputName, ImageView ivEdit, LinearLayout llRalvaLixOn, LinearLayout btnDoneAction, LinearLayout llContactGroup, RecyclerView rvContactList, TextView tvRalvaLixInfo, TextView tvContactStatus, TextView tvNameError, TextView tvbtnSkip, TextView btnBack, TextView llSettingsGroup, ConstraintLayout firstContactLayout, ConstraintLayout secondContactLayout, ConstraintLayout addContactLayout, TextView firstContactName, TextView firstContactPhone, TextView secondContactName, TextView secondContactPhone, ConstraintLayout removeAllContactsLayout, ConstraintLayout addFromContactLayout, ConstraintLayout addManualLayout, View contactYoutubeView, EditText inputEdit, TextView tvDesigatedContactStatus, TextView tvDesingatedContactInfo, View settings, Button importRoomButton, Button testButton, EditText nameEdit, EditText numberEdit) {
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
        this.firstContactLayout = firstContactLayout;
        this.secondContactLayout = secondContactLayout;
        this.addContactLayout = addContactLayout;
        this.firstContactName = firstContactName;
        this.firstContactPhone = firstContactPhone;
        this.secondContactName = secondContactName;
        this.secondContactPhone = secondContactPhone;
        this.removeAllContactsLayout = removeAllContactsLayout;
        this.addFromContactLayout = addFromContactLayout;
        this.addManualLayout = addManualLayout;
        this.contactYoutubeView = contactYoutubeView;
        this.inputEdit = inputEdit;
        this.tvDesigatedContactStatus = tvDesigatedContactStatus;
        this.tvDesingatedContactInfo = tvDesingatedContactInfo;
        this.settings = settings;
        this.importRoomButton = importRoomButton;
        this.testButton = testButton;
        this.nameEdit = nameEdit;
        this.numberEdit = numberEdit;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static RalvaLixBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ralva_lix_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static RalvaLixBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.btn_contact_action;
            Button btnContactAction = ViewBindings.findChildViewById(root, id);
            if (btnContactAction == null) {
                break missingId;
            }
            id = R.id.clear_text;
            ConstraintLayout clearText = ViewBindings.findChildViewById(root, id);
            if (clearText == null) {
                break missingId;
            }
            id = R.id.ll_app_info;
            View llAppInfo = ViewBindings.findChildViewById(root, id);
            if (llAppInfo == null) {
                break missingId;
            }
            id = R.id.input_name;
            EditText inputName = ViewBindings.findChildViewById(root, id);
            if (inputName == null) {
                break missingId;
            }
            id = R.id.iv_edit;
            ImageView ivEdit = ViewBindings.findChildViewById(root, id);
            if (ivEdit == null) {
                break missingId;
            }
            id = R.id.ll_ralva_lix_on;
            LinearLayout llRalvaLixOn = ViewBindings.findChildViewById(root, id);
            if (llRalvaLixOn == null) {
                break missingId;
            }
            id = R.id.btn_done_action;
            LinearLayout btnDoneAction = ViewBindings.findChildViewById(root, id);
            if (btnDoneAction == null) {
                break missingId;
            }
            id = R.id.ll_contact_group;
            LinearLayout llContactGroup = ViewBindings.findChildViewById(root, id);
            if (llContactGroup == null) {
                break missingId;
            }
            id = R.id.rv_contact_list;
            RecyclerView rvContactList = ViewBindings.findChildViewById(root, id);
            if (rvContactList == null) {
                break missingId;
            }
            id = R.id.tv_ralva_lix_info;
            TextView tvRalvaLixInfo = ViewBindings.findChildViewById(root, id);
            if (tvRalvaLixInfo == null) {
                break missingId;
            }
            id = R.id.tv_contact_status;
            TextView tvContactStatus = ViewBindings.findChildViewById(root, id);
            if (tvContactStatus == null) {
                break missingId;
            }
            id = R.id.tv_name_error;
            TextView tvNameError = ViewBindings.findChildViewById(root, id);
            if (tvNameError == null) {
                break missingId;
            }
            id = R.id.tvbtn_skip;
            TextView tvbtnSkip = ViewBindings.findChildViewById(root, id);
            if (tvbtnSkip == null) {
                break missingId;
            }
            id = R.id.btnBack;
            TextView btnBack = ViewBindings.findChildViewById(root, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.ll_settings_group;
            TextView llSettingsGroup = ViewBindings.findChildViewById(root, id);
            if (llSettingsGroup == null) {
                break missingId;
            }
            id = R.id.first_contact_layout;
            ConstraintLayout firstContactLayout = ViewBindings.findChildViewById(root, id);
            if (firstContactLayout == null) {
                break missingId;
            }
            id = R.id.second_contact_layout;
            ConstraintLayout secondContactLayout = ViewBindings.findChildViewById(root, id);
            if (secondContactLayout == null) {
                break missingId;
            }
            id = R.id.add_contact_layout;
            ConstraintLayout addContactLayout = ViewBindings.findChildViewById(root, id);
            if (addContactLayout == null) {
                break missingId;
            }
            id = R.id.first_contact_name;
            TextView firstContactName = ViewBindings.findChildViewById(root, id);
            if (firstContactName == null) {
                break missingId;
            }
            id = R.id.first_contact_phone;
            TextView firstContactPhone = ViewBindings.findChildViewById(root, id);
            if (firstContactPhone == null) {
                break missingId;
            }
            id = R.id.second_contact_name;
            TextView secondContactName = ViewBindings.findChildViewById(root, id);
            if (secondContactName == null) {
                break missingId;
            }
            id = R.id.second_contact_phone;
            TextView secondContactPhone = ViewBindings.findChildViewById(root, id);
            if (secondContactPhone == null) {
                break missingId;
            }
            id = R.id.remove_all_contacts_layout;
            ConstraintLayout removeAllContactsLayout = ViewBindings.findChildViewById(root, id);
            if (removeAllContactsLayout == null) {
                break missingId;
            }
            id = R.id.add_from_contact_layout;
            ConstraintLayout addFromContactLayout = ViewBindings.findChildViewById(root, id);
            if (addFromContactLayout == null) {
                break missingId;
            }
            id = R.id.add_manual_layout;
            ConstraintLayout addManualLayout = ViewBindings.findChildViewById(root, id);
            if (addManualLayout == null) {
                break missingId;
            }
            id = R.id.contact_youtube_view;
            View contactYoutubeView = ViewBindings.findChildViewById(root, id);
            if (contactYoutubeView == null) {
                break missingId;
            }
            id = R.id.input_edit;
            EditText inputEdit = ViewBindings.findChildViewById(root, id);
            if (inputEdit == null) {
                break missingId;
            }
            id = R.id.tv_desigated_contact_status;
            TextView tvDesigatedContactStatus = ViewBindings.findChildViewById(root, id);
            if (tvDesigatedContactStatus == null) {
                break missingId;
            }
            id = R.id.tv_desingated_contact_info;
            TextView tvDesingatedContactInfo = ViewBindings.findChildViewById(root, id);
            if (tvDesingatedContactInfo == null) {
                break missingId;
            }
            id = R.id.settings;
            View settings = ViewBindings.findChildViewById(root, id);
            if (settings == null) {
                break missingId;
            }
            id = R.id.import_room_button;
            Button importRoomButton = ViewBindings.findChildViewById(root, id);
            if (importRoomButton == null) {
                break missingId;
            }
            id = R.id.test_button;
            Button testButton = ViewBindings.findChildViewById(root, id);
            if (testButton == null) {
                break missingId;
            }
            id = R.id.name_edit;
            EditText nameEdit = ViewBindings.findChildViewById(root, id);
            if (nameEdit == null) {
                break missingId;
            }
            id = R.id.number_edit;
            EditText numberEdit = ViewBindings.findChildViewById(root, id);
            if (numberEdit == null) {
                break missingId;
            }
            return new RalvaLixBinding((ConstraintLayout) root, btnContactAction, clearText, llAppInfo, inputName, ivEdit, llRalvaLixOn, btnDoneAction, llContactGroup, rvContactList, tvRalvaLixInfo, tvContactStatus, tvNameError, tvbtnSkip, btnBack, llSettingsGroup, firstContactLayout, secondContactLayout, addContactLayout, firstContactName, firstContactPhone, secondContactName, secondContactPhone, removeAllContactsLayout, addFromContactLayout, addManualLayout, contactYoutubeView, inputEdit, tvDesigatedContactStatus, tvDesingatedContactInfo, settings, importRoomButton, testButton, nameEdit, numberEdit);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
