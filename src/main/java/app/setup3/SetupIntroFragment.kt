/*
 * Intro screen of the setup flow, which builds its view binding by hand and sends the user to the
 * mode page. createViewBinding inflates the layout and checks that every required child view
 * exists. It keeps only the root, next button, intro image and intro text in the binding.
 * setupListeners then gives those three views the same action.
 */
package app.setup3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.SetupIntroBinding
import app.media.AppUtils.setDebouncedClick

class SetupIntroFragment : BaseSetupFragment<SetupIntroBinding>() {
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SetupIntroBinding {
        val view = inflater.inflate(2131493283, container, false)
        // missingId always holds the ID being looked up, so when a lookup fails, the exception
        // below names exactly that view. Eleven IDs are checked, in a fixed order.
        var missingId = 2131296440
        val nextButton = ViewBindings.findChildViewById<Button>(view, 2131296440)
        if (nextButton != null) {
            missingId = 2131296890
            // Views checked only for presence, like this one, are not kept in the binding, but a
            // layout without them still fails at inflation.
            if (ViewBindings.findChildViewById<FrameLayout>(view, 2131296890) != null) {
                missingId = 2131297018
                if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
                    missingId = 2131297165
                    val introImage = ViewBindings.findChildViewById<ImageView>(view, 2131297165)
                    if (introImage != null) {
                        missingId = 2131297888
                        if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                            missingId = 2131298184
                            if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                missingId = 2131298331
                                if (ViewBindings.findChildViewById<TextView>(view, 2131298331) != null) {
                                    missingId = 2131298426
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131298426) != null) {
                                        missingId = 2131298525
                                        if (ViewBindings.findChildViewById<TextView>(view, 2131298525) != null) {
                                            missingId = 2131298674
                                            if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
                                                missingId = 2131298730
                                                val introText = ViewBindings.findChildViewById<TextView>(view, 2131298730)
                                                if (introText != null) {
                                                    // Reached only when all eleven lookups succeed; the
                                                    // cast assumes the layout's root is a
                                                    // ConstraintLayout.
                                                    return SetupIntroBinding(view as ConstraintLayout, nextButton, introImage, introText)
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
        // Report the first required view that is missing from the layout
        val resourceName = view.resources.getResourceName(missingId)
        // Example: if the image lookup for 2131297165 returns null, missingId already holds
        // 2131297165, so that ID's resource name goes into the message.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * No view state is set here; all of the screen's behaviour is attached in setupListeners.
     */
    override fun setupViews() {
    }

    override fun setupListeners() {
        val viewBinding = viewBinding
        // The image, the text and the next button all open the same page, each with a 500 ms
        // debounce interval.
        viewBinding.introImage.setDebouncedClick(500L) { setupModel.openModePage() }
        viewBinding.introText.setDebouncedClick(500L) { setupModel.openModePage() }
        viewBinding.nextButton.setDebouncedClick(500L) { setupModel.openModePage() }
    }
}
