package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;

/**
 * Views of R.layout.fragment_device_profile, read by DeviceItemViewHolder, DeviceProfileFragment, FocusHandler, SetupScreenLambda and others.
 */
public final class NameInputBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final Button buttonSave;

    public final EditText editName;

    public final ImageView imageClear;

    public final RecyclerView recyclerDevices;

    public final ImageView imageDevice;

    public final TextView layoutMeshHint;

    public final View layoutRichAction;

    public final TextView textRichAction;

    public final View layoutContact;

    public final View layoutAction;

    public final View listContent;

    public final View emptyContent;

    public final TextView edName;

    public final TextView edPhone;

    public NameInputBinding(ConstraintLayout rootView, Button buttonSave, EditText editName, ImageView imageClear, RecyclerView recyclerDevices, ImageView imageDevice, TextView layoutMeshHint, View layoutRichAction, TextView textRichAction, View layoutContact, View layoutAction, View listContent, View emptyContent, TextView edName, TextView edPhone) {
        this.rootLayout = rootView;
        this.buttonSave = buttonSave;
        this.editName = editName;
        this.imageClear = imageClear;
        this.recyclerDevices = recyclerDevices;
        this.imageDevice = imageDevice;
        this.layoutMeshHint = layoutMeshHint;
        this.layoutRichAction = layoutRichAction;
        this.textRichAction = textRichAction;
        this.layoutContact = layoutContact;
        this.layoutAction = layoutAction;
        this.listContent = listContent;
        this.emptyContent = emptyContent;
        this.edName = edName;
        this.edPhone = edPhone;
    }

    /** The icon beside the name field (edit icon while focused, shown while there is text); callers read it as iconImage. */
    public ImageView getIconImage() {
        return imageClear;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static NameInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_device_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // Looks up every child; the first one missing is named in the exception.
    private static NameInputBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.button_save;
            Button buttonSave = ViewBindings.findChildViewById(root, id);
            if (buttonSave == null) {
                break missingId;
            }
            id = R.id.edit_name;
            EditText editName = ViewBindings.findChildViewById(root, id);
            if (editName == null) {
                break missingId;
            }
            id = R.id.image_clear;
            ImageView imageClear = ViewBindings.findChildViewById(root, id);
            if (imageClear == null) {
                break missingId;
            }
            id = R.id.recycler_devices;
            RecyclerView recyclerDevices = ViewBindings.findChildViewById(root, id);
            if (recyclerDevices == null) {
                break missingId;
            }
            id = R.id.image_device;
            ImageView imageDevice = ViewBindings.findChildViewById(root, id);
            if (imageDevice == null) {
                break missingId;
            }
            id = R.id.layout_mesh_hint;
            TextView layoutMeshHint = ViewBindings.findChildViewById(root, id);
            if (layoutMeshHint == null) {
                break missingId;
            }
            id = R.id.layout_rich_action;
            View layoutRichAction = ViewBindings.findChildViewById(root, id);
            if (layoutRichAction == null) {
                break missingId;
            }
            id = R.id.text_rich_action;
            TextView textRichAction = ViewBindings.findChildViewById(root, id);
            if (textRichAction == null) {
                break missingId;
            }
            id = R.id.layout_contact;
            View layoutContact = ViewBindings.findChildViewById(root, id);
            if (layoutContact == null) {
                break missingId;
            }
            id = R.id.layout_action;
            View layoutAction = ViewBindings.findChildViewById(root, id);
            if (layoutAction == null) {
                break missingId;
            }
            id = R.id.list_content;
            View listContent = ViewBindings.findChildViewById(root, id);
            if (listContent == null) {
                break missingId;
            }
            id = R.id.empty_content;
            View emptyContent = ViewBindings.findChildViewById(root, id);
            if (emptyContent == null) {
                break missingId;
            }
            id = R.id.ed_name;
            TextView edName = ViewBindings.findChildViewById(root, id);
            if (edName == null) {
                break missingId;
            }
            id = R.id.ed_phone;
            TextView edPhone = ViewBindings.findChildViewById(root, id);
            if (edPhone == null) {
                break missingId;
            }
            return new NameInputBinding((ConstraintLayout) root, buttonSave, editName, imageClear, recyclerDevices, imageDevice, layoutMeshHint, layoutRichAction, textRichAction, layoutContact, layoutAction, listContent, emptyContent, edName, edPhone);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
