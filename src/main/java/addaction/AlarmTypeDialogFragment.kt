/*
 * Shows a bottom sheet of alarm sounds and hands the chosen one back to the caller. onCreateView
 * inflates the layout and binds nine child views by id, failing with the name of the first one
 * missing. onViewCreated then wires the rows: seven each pass one AlarmSound to onSelected and
 * dismiss, and the eighth only dismisses. The caller must set onSelected, and showBackground if
 * needed, before the view is created, because both are read during or after that step.
 */
package addaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog.AlarmSound
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseDialogFragment
import databinding.FragmentAlarmTypeBinding
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible
import androidx.viewbinding.ViewBindings as ViewLookup

class AlarmTypeDialogFragment : BaseDialogFragment() {
    var showBackground: Boolean = true
    /**
     * Must be assigned before any sound row is tapped, or the click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onSelected: (AlarmSound) -> Unit
    /**
     * Assigned only when every lookup in onCreateView succeeds; onViewCreated reads it without a
     * check.
     */
    lateinit var viewBinding: FragmentAlarmTypeBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false so the fragment, not this call, adds the view to the container.
        val view = inflater.inflate(2131492943, container, false)
        // Id of the view being looked up; reported if it is missing from the layout
        var id = 2131297612
        // Each nesting level moves id forward before its lookup, so id always names the view that
        // was asked for most recently.
        val layout = ViewLookup.findChildViewById<LinearLayout>(view, 2131297612)
        if (layout != null) {
            id = 2131298247
            val textView1 = ViewLookup.findChildViewById<TextView>(view, 2131298247)
            if (textView1 != null) {
                id = 2131298273
                val textView2 = ViewLookup.findChildViewById<TextView>(view, 2131298273)
                if (textView2 != null) {
                    id = 2131298291
                    val textView3 = ViewLookup.findChildViewById<TextView>(view, 2131298291)
                    if (textView3 != null) {
                        id = 2131298353
                        val textView4 = ViewLookup.findChildViewById<TextView>(view, 2131298353)
                        if (textView4 != null) {
                            id = 2131298356
                            val textView5 = ViewLookup.findChildViewById<TextView>(view, 2131298356)
                            if (textView5 != null) {
                                id = 2131298366
                                val textView6 = ViewLookup.findChildViewById<TextView>(view, 2131298366)
                                if (textView6 != null) {
                                    id = 2131298391
                                    val textView7 = ViewLookup.findChildViewById<TextView>(view, 2131298391)
                                    if (textView7 != null) {
                                        id = 2131298562
                                        val textView8 = ViewLookup.findChildViewById<TextView>(view, 2131298562)
                                        if (textView8 != null) {
                                            // The inflated root must itself be a LinearLayout, or
                                            // this cast throws ClassCastException.
                                            val root = view as LinearLayout
                                            viewBinding = FragmentAlarmTypeBinding(
                                                root, layout, textView1, textView2, textView3, textView4,
                                                textView5, textView6, textView7, textView8, 1
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached as soon as any lookup returns null; for example, if the third text view is
        // absent, id is still 2131298273 and that resource's name appears in the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // showBackground is read only here, so changing it after the view is created has no effect
        // on this sheet.
        viewBinding.layout.setViewVisible(showBackground)
        viewBinding.view1.setDebouncedClick(500L) {
            onSelected.invoke(AlarmSound.Emergency)
            dismiss()
        }
        viewBinding.view2.setDebouncedClick(500L) {
            onSelected.invoke(AlarmSound.Fire)
            dismiss()
        }
        viewBinding.view3.setDebouncedClick(500L) {
            onSelected.invoke(AlarmSound.Ambulance)
            dismiss()
        }
        viewBinding.view4.setDebouncedClick(500L) {
            onSelected.invoke(AlarmSound.Police)
            dismiss()
        }
        viewBinding.view5.setDebouncedClick(500L) {
            onSelected.invoke(AlarmSound.Door_Chime)
            dismiss()
        }
        viewBinding.view6.setDebouncedClick(500L) {
            onSelected.invoke(AlarmSound.Beep)
            dismiss()
        }
        viewBinding.view7.setDebouncedClick(500L) {
            onSelected.invoke(AlarmSound.Dog_Barking)
            dismiss()
        }
        // The last row sends nothing to onSelected, so the caller gets no callback when the sheet
        // is closed this way.
        viewBinding.view8.setDebouncedClick(500L) {
            dismiss()
        }
    }



    override fun onStart() {
        super.onStart()

        // Make the container around the dialog's view transparent
        (view?.parent as View).setBackgroundColor(0)
    }
}
