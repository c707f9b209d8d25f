/*
 * Screen for designated contacts, built on the shared view model's editedContacts list. setupViews
 * observes that list through RalvaLixAction 0. setupListeners wires up the contact-picker row, the
 * add row and a web view that loads a configured page. A pick launches ACTION_PICK over phone
 * contacts and comes back through onActivityResult, which reads the name and number, merges them
 * into editedContacts and clears contactList.
 */
package app.setup3

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.RalvaLixViewBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.media.AppUtils.setDebouncedClick
import app.media.DebugLog
import app.util.Lazies
import com.drarano.uaprepository.getUAPCfg
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel

class RalvaLixFragment : BaseSetupFragment<RalvaLixViewBinding>() {

    /**
     * Resolved lazily on first access from the host activity, so reading it before the fragment is
     * attached makes requireActivity() throw.
     */
    val viewModel: SharedDesignateContactViewModel by Lazies.createLazyByMode {
        requireActivity()
    }

    var pendingPick = false

    /** The designated-contact state under the name the contact handlers read it by. */
    val designateViewModel get() = viewModel

    override fun onCreateViewHook() {
    }

    override fun onBeforeReload() {
        // The safe call skips the change when the fragment has no activity.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @Suppress("DEPRECATION")
    override fun setupViews() {
        viewModel.editedContacts.observeNonNull(this, RalvaLixAction(this, 0))
    }

    @Suppress("DEPRECATION")
    override fun setupListeners() {
        // 1002 must match the request code that onActivityResult checks. With any other code the
        // picked contact would be ignored.
        viewBinding.contactsRow.setDebouncedClick(500L) {
            startActivityForResult(
                Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                ), 1002
            )
        }
        viewBinding.addRow.setDebouncedClick(500L, RalvaLixAction(this, 2))
        viewBinding.youtubeView.apply {
            // If the Designated_Contact lookup yields null, toString() turns it into the text
            // "null", and that text is passed on as the page.
            setupWebView(this, viewModel.repository.getUAPCfg().webPages["Designated_Contact"].toString())
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick, another request code or a null Intent falls through, and nothing
        // changes.
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == 1002 && data != null) {
            // A result without a content URI returns early and leaves both lists untouched.
            val uri: Uri = data.data ?: return
            // If there is no context or the query gives no cursor, the safe calls skip the whole
            // update.
            context?.contentResolver?.query(uri, null, null, null, null)?.let {
                it.moveToFirst()
                val phone = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                val name = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                // The cursor is closed once both columns are read, before the list is rebuilt.
                it.close()
                // The new list starts from deepCopyList of the current value, or an empty list
                // when there is none. The picked contact is then placed by replaceMatching using
                // the rule in action 3. Assigning the result publishes it to editedContacts
                // observers.
                val list = AppUtils.replaceMatching(
                    viewModel.editedContacts.value?.let { value -> ArrayList(value) } ?: emptyList(),
                    UiDevice.RalvaLix(name, phone),
                    { RalvaLixAction(this, 3)(it) as Boolean }
                )
                DebugLog.d(1, list, null)
                viewModel.editedContacts.value = list
                viewModel.contactList.value = null
            }
        }
    }

    // Binds the layout, failing with the id of the first required child view that is missing
    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): RalvaLixViewBinding {
        val view = inflater.inflate(2131493240, parent, false)
        // id always holds the view currently being looked up, so the throw at the end names the
        // first missing view in check order. For example, if the 2131297541 lookup returns null,
        // id is already 2131297541.
        var id = 2131296440
        // Seven views are only checked for presence and not stored. A missing one still fails the
        // binding.
        if (ViewBindings.findChildViewById<Button>(view, 2131296440) != null) {
            id = 2131297018
            if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
                id = 2131297541
                val addRow = ViewBindings.findChildViewById<LinearLayout>(view, 2131297541)
                if (addRow != null) {
                    id = 2131297596
                    val contactsRow = ViewBindings.findChildViewById<LinearLayout>(view, 2131297596)
                    if (contactsRow != null) {
                        id = 2131297888
                        if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                            id = 2131297966
                            val youtubeView = ViewBindings.findChildViewById<WebView>(view, 2131297966)
                            if (youtubeView != null) {
                                id = 2131298184
                                if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                    id = 2131298279
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131298279) != null) {
                                        id = 2131298657
                                        if (ViewBindings.findChildViewById<TextView>(view, 2131298657) != null) {
                                            id = 2131298674
                                            if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
                                                // Only addRow, contactsRow and youtubeView are kept.
                                                // A root that is not a ConstraintLayout throws
                                                // ClassCastException.
                                                return RalvaLixViewBinding(
                                                    view as ConstraintLayout,
                                                    addRow,
                                                    contactsRow,
                                                    youtubeView
                                                )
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
        // Reached only when a lookup returned null. getResourceName turns the numeric id into a
        // readable name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

}
