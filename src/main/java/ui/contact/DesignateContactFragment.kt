/*
 * Shows a name and a phone input for a designated contact, filled from the shared view model's
 * contactList. Each field gets a text watcher, a focus listener and a clear-icon click, all built
 * on the same binding with mode 0 for name or 1 for phone; together these helpers decide when each
 * clear icon shows. onBeforeReload turns the two fields into a contact, merges it into
 * editedContacts and publishes the list's first entry as the selected contact.
 */
package ui.contact

import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.FragmentDesignateContactBinding
import app.common.ViewProvider
import app.media.AppUtils.replaceMatching as add
import app.media.AppUtils.setDebouncedClick
import app.ui.base.BaseFragment
import app.ui.powerlimit.EditorActionHandler
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * 页面功能：用于用户输入指定联系人的 Fragment。
 */
class DesignateContactFragment : BaseFragment<FragmentDesignateContactBinding>() {
    /** 读取共享 ViewModel 操作 */
    val viewModel by sharedViewModel<SharedDesignateContactViewModel>()

    /**
     * missingId follows each lookup, so the thrown error names the first missing view. Five of the
     * children are checked only for presence and are not passed to the binding.
     */
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentDesignateContactBinding {
        val view = inflater.inflate(2131493002, container, false)
        // 记录当前查找的 ID，找不到时用于报错
        var missingId = 2131296820
        run {
            val nameInput = ViewBindings.findChildViewById<EditText>(view, missingId) ?: return@run
            missingId = 2131296824
            val phoneInput = ViewBindings.findChildViewById<EditText>(view, missingId) ?: return@run
            missingId = 2131296891
            ViewBindings.findChildViewById<ScrollView>(view, missingId) ?: return@run
            missingId = 2131297018
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = 2131297295
            val clearNameIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = 2131297302
            val clearPhoneIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = 2131297888
            ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@run
            missingId = 2131298107
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = 2131298184
            ViewBindings.findChildViewById<View>(view, missingId) ?: return@run
            return FragmentDesignateContactBinding(
                view as ConstraintLayout, nameInput, phoneInput, clearNameIcon, clearPhoneIcon
            )
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun setupViews() = with(viewBinding) {
        // Whenever contactList changes, the fields are overwritten with that contact, replacing
        // anything typed. A null contact leaves them alone.
        viewModel.contactList.observe(
            this@DesignateContactFragment,
            DesignateContactLambda(this@DesignateContactFragment, 0)
        )
    }

    override fun setupListeners() = with(viewBinding) {
        nameInput.addTextChangedListener(ClearIconTextWatcher(this@with, 0))
        phoneInput.addTextChangedListener(ClearIconTextWatcher(this@with, 1))
        nameInput.setOnFocusChangeListener(ClearIconFocusListener(this@with, 0))
        phoneInput.setOnFocusChangeListener(ClearIconFocusListener(this@with, 1))
        clearNameIcon.setDebouncedClick(500L, ClearTextClickLambda(this@with, 0))
        clearPhoneIcon.setDebouncedClick(500L, ClearTextClickLambda(this@with, 1))
        phoneInput.setOnEditorActionListener(EditorActionHandler(this@with, 3, this@DesignateContactFragment))
    }

    /**
     * Reads both fields as typed with no trimming, so a field holding only spaces counts as
     * filled.
     */
    override fun onBeforeReload() = with(viewBinding) {
        val name = nameInput.text.toString()
        val phone = phoneInput.text.toString()
        // Both fields must be filled. If either is empty, editedContacts is left unchanged.
        if (name.isEmpty() || phone.isEmpty()) return@with

        // add is replaceMatching under another name. Its predicate compares an entry with the
        // contact contactList currently holds. newList.first() below needs the returned list to be
        // non-empty.
        val newList = viewModel.editedContacts.value.add(UiDevice.RalvaLix(name, phone)) {
            it == viewModel.contactList.value
        }
        // The result is assigned back so that editedContacts observers receive the new list.
        viewModel.editedContacts.value = newList
        // Its first contact is the selected one, which the device profile's save sends.
        viewModel.selectedContacts.value = newList.first()
    }
}
