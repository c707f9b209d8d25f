/*
 * Contact entry screen: it builds its binding by hand, wires the name and phone fields to
 * clear-icon helpers, and on reload stores a complete name and phone pair in the shared view
 * model's editedContacts. The view model is resolved lazily through Lazies mode 3, with suppliers
 * that both carry 25, so the first read of viewModel creates or fetches it. setupViews observes
 * contactList, setupListeners attaches the field and button handlers, and onBeforeReload reads the
 * fields back; all three work through viewBinding.
 */
package app.setup3

import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.binding.DesignateContactBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.ui.powerlimit.EditorActionHandler
import app.util.Lazies
import androidx.viewbinding.ViewBindings
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel

class DesignateContactFragment2 : BaseFragment<DesignateContactBinding>() {
    /**
     * The lazy holder's value is untyped, so the viewModel getter casts it on every access.
     */
    private val viewModelLazy: Lazy<*> =
        Lazies.createLazyByMode<Any?>(3, ViewModelSupplier(this, ViewModelStoreSupplier(25, this), 25))

    val viewModel: SharedDesignateContactViewModel
        get() = viewModelLazy.value as SharedDesignateContactViewModel

    /**
     * Checks the inflated layout's required children in a fixed order. Five found views are passed
     * to the binding along with the root, and six more are checked only for presence.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): DesignateContactBinding {
        val root = inflater.inflate(2131493244, container, false)
        // missingId is updated before each lookup, so when a lookup returns null it names exactly
        // that view.
        var missingId = 2131296440
        val button = ViewBindings.findChildViewById<Button>(root, 2131296440)
        if (button != null) {
            missingId = 2131296820
            val nameInput = ViewBindings.findChildViewById<EditText>(root, 2131296820)
            if (nameInput != null) {
                missingId = 2131296824
                val phoneInput = ViewBindings.findChildViewById<EditText>(root, 2131296824)
                if (phoneInput != null) {
                    missingId = 2131296890
                    if (ViewBindings.findChildViewById<FrameLayout>(root, 2131296890) != null) {
                        missingId = 2131296891
                        if (ViewBindings.findChildViewById<NestedScrollView>(root, 2131296891) != null) {
                            missingId = 2131297018
                            if (ViewBindings.findChildViewById<ImageView>(root, 2131297018) != null) {
                                missingId = 2131297295
                                val nameClear = ViewBindings.findChildViewById<ImageView>(root, 2131297295)
                                if (nameClear != null) {
                                    missingId = 2131297302
                                    val phoneClear = ViewBindings.findChildViewById<ImageView>(root, 2131297302)
                                    if (phoneClear != null) {
                                        missingId = 2131297888
                                        if (ViewBindings.findChildViewById<RelativeLayout>(root, 2131297888) != null) {
                                            missingId = 2131298107
                                            if (ViewBindings.findChildViewById<TextView>(root, 2131298107) != null) {
                                                missingId = 2131298184
                                                if (ViewBindings.findChildViewById<View>(root, 2131298184) != null) {
                                                    // The root cast requires the layout's top element to
                                                    // be a ConstraintLayout.
                                                    return DesignateContactBinding(root as ConstraintLayout, button, nameInput, phoneInput, nameClear, phoneClear)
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

        // Reached only when a lookup returned null; the exception reports the resource name of the
        // first missing view rather than its numeric ID.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        // DesignateContactLambda mode 0 handles each contactList update, with this fragment passed
        // as the owner.
        AppUtils.observeLiveData(viewModel.contactList, this, DesignateContactLambda(this, 0))
    }

    override fun setupListeners() {
        val binding = viewBinding
        val nameInput = binding.nameInput
        // The watcher and focus-listener modes match the field they are attached to: 0 for name
        // and 1 for phone.
        nameInput.addTextChangedListener(SearchTextWatcher(binding, 0))
        val phoneInput = binding.phoneInput
        phoneInput.addTextChangedListener(SearchTextWatcher(binding, 1))
        nameInput.setOnFocusChangeListener(ClearIconFocusListener(binding, 0))
        phoneInput.setOnFocusChangeListener(ClearIconFocusListener(binding, 1))
        // Both clear taps and the save tap are debounced to 500 ms.
        AppUtils.setDebouncedClick(binding.nameClear, 500L, ClearFieldAction(binding, 0))
        AppUtils.setDebouncedClick(binding.phoneClear, 500L, ClearFieldAction(binding, 1))
        // EditorActionHandler mode 5 gets the binding and this fragment to handle the phone
        // field's keyboard action.
        phoneInput.setOnEditorActionListener(EditorActionHandler(binding, 5, this))
        AppUtils.setDebouncedClick(binding.saveButton, 500L, DesignateContactLambda(this, 1))
    }

    /**
     * A contact is stored only when both the name and the phone are non-empty. For example, a
     * filled name with a blank phone writes nothing, and editedContacts keeps its old value.
     */
    override fun onBeforeReload() {
        val inputName = viewBinding.nameInput.text.toString()
        val phone = viewBinding.phoneInput.text.toString()
        if (inputName.length != 0 && phone.length != 0) {
            val vm = viewModel
            // The predicate wraps DesignateContactLambda mode 2 and casts its result to Boolean,
            // so that lambda must return a Boolean for every element it is given.
            val contacts = vm.editedContacts
            // The new contact is passed through replaceMatching with the current editedContacts
            // value, and the result replaces that value.
            contacts.value = AppUtils.replaceMatching(contacts.value, UiDevice.RalvaLix(inputName, phone), { DesignateContactLambda(this, 2)(it) as Boolean })
        }
    }
}
