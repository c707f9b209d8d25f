/*
 * Shows the help screen: createViewBinding inflates its layout and refuses to build a binding
 * unless eighteen required children are present, and setupListeners then attaches one debounced
 * HelpClickListener to each of the four card views the binding keeps. The listeners call back into
 * this fragment's view model, which Koin resolves lazily. setupListeners reads viewBinding, so it
 * only works once createViewBinding has produced a binding.
 */
package app.help

import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.ui.base.BaseFragment
import com.drarano.unify.ui.help.main.HelpViewModel
import databinding.FragmentHelpBinding
import app.media.AppUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class HelpFragment : BaseFragment<FragmentHelpBinding>() {

    /**
     * Resolved lazily through Koin on first access; HelpClickListener reaches the contact,
     * feedback and faq actions through this property.
     */
    val viewModel: HelpViewModel by viewModel()

    // Inflates the layout and fails with the missing view's resource name if a required child is absent.
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentHelpBinding {
        val view: View = inflater.inflate(2131493022, container, false)
        // id tracks the lookup in progress, so the failure message names the first missing child;
        // the checks run in a fixed order and stop at the first miss.
        var id = 2131296721
        // Only the four CardView results are kept and passed to the binding; the image, layout and
        // text lookups below are existence checks whose results are discarded.
        val clOfflineMenu = ViewBindings.findChildViewById<CardView>(view, 2131296721)
        if (clOfflineMenu != null) {
            id = 2131296733
            val clProSwitch = ViewBindings.findChildViewById<CardView>(view, 2131296733)
            if (clProSwitch != null) {
                id = 2131296735
                val clWifi = ViewBindings.findChildViewById<CardView>(view, 2131296735)
                if (clWifi != null) {
                    id = 2131296736
                    val clWifiCustomization = ViewBindings.findChildViewById<CardView>(view, 2131296736)
                    if (clWifiCustomization != null) {
                        id = 2131297018
                        if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
                            id = 2131297275
                            if (ViewBindings.findChildViewById<ImageView>(view, 2131297275) != null) {
                                id = 2131297276
                                if (ViewBindings.findChildViewById<ImageView>(view, 2131297276) != null) {
                                    id = 2131297331
                                    if (ViewBindings.findChildViewById<ImageView>(view, 2131297331) != null) {
                                        id = 2131297332
                                        if (ViewBindings.findChildViewById<ImageView>(view, 2131297332) != null) {
                                            id = 2131297338
                                            if (ViewBindings.findChildViewById<ImageView>(view, 2131297338) != null) {
                                                id = 2131297339
                                                if (ViewBindings.findChildViewById<ImageView>(view, 2131297339) != null) {
                                                    id = 2131297347
                                                    if (ViewBindings.findChildViewById<ImageView>(view, 2131297347) != null) {
                                                        id = 2131297348
                                                        if (ViewBindings.findChildViewById<ImageView>(view, 2131297348) != null) {
                                                            id = 2131297888
                                                            if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                                                                id = 2131298388
                                                                if (ViewBindings.findChildViewById<TextView>(view, 2131298388) != null) {
                                                                    id = 2131298641
                                                                    if (ViewBindings.findChildViewById<TextView>(view, 2131298641) != null) {
                                                                        id = 2131298660
                                                                        if (ViewBindings.findChildViewById<TextView>(view, 2131298660) != null) {
                                                                            id = 2131298684
                                                                            if (ViewBindings.findChildViewById<TextView>(view, 2131298684) != null) {
                                                                                // The root must be a LinearLayout, otherwise this
                                                                                // cast throws ClassCastException instead of the
                                                                                // missing-view error.
                                                                                return FragmentHelpBinding(view as LinearLayout, clOfflineMenu,
                                                                                        clProSwitch, clWifi, clWifiCustomization)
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; for example, if all four cards exist but
        // the first ImageView is absent, id is still 2131297018 and that child's resource name is
        // reported.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {}

    /**
     * Maps each card to an action by kind: clWifi gets kind 0 (contactUs), clWifiCustomization
     * kind 1 (feedback), clOfflineMenu kind 2 (faq) and clProSwitch kind 3 (camera permission
     * request). The action a card triggers follows the kind passed here, not the card's name.
     */
    override fun setupListeners() {
        val binding = viewBinding
        val contactUsClick = HelpClickListener(this, 0)
        // Each card gets its own listener instance, passed to AppUtils.setDebouncedClick with the
        // same interval of 500.
        AppUtils.setDebouncedClick(binding.clWifi, 500L, contactUsClick)
        val feedbackClick = HelpClickListener(this, 1)
        AppUtils.setDebouncedClick(binding.clWifiCustomization, 500L, feedbackClick)
        val faqClick = HelpClickListener(this, 2)
        AppUtils.setDebouncedClick(binding.clOfflineMenu, 500L, faqClick)
        val cameraClick = HelpClickListener(this, 3)
        AppUtils.setDebouncedClick(binding.clProSwitch, 500L, cameraClick)
    }
}
