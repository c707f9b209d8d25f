package ui.contact

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.FragmentDesignateContactBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Designated contact inputs: a field's clear icon shows only while it has focus and text. */
@RunWith(RobolectricTestRunner::class)
class ClearIconTest {

    @Test
    fun theClearIconFollowsFocusAndTextAndClearingEmptiesItsOwnField() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = ConstraintLayout(activity)
        val binding = FragmentDesignateContactBinding(
            root, EditText(activity), EditText(activity), ImageView(activity), ImageView(activity)
        )
        listOf(binding.nameInput, binding.phoneInput, binding.clearNameIcon, binding.clearPhoneIcon).forEach(root::addView)
        activity.setContentView(root)
        binding.clearNameIcon.visibility = View.GONE
        binding.clearPhoneIcon.visibility = View.GONE
        binding.nameInput.addTextChangedListener(ClearIconTextWatcher(binding, 0))
        binding.phoneInput.addTextChangedListener(ClearIconTextWatcher(binding, 1))
        binding.nameInput.onFocusChangeListener = ClearIconFocusListener(binding, 0)
        binding.phoneInput.onFocusChangeListener = ClearIconFocusListener(binding, 1)

        binding.nameInput.requestFocus()
        binding.nameInput.setText("Ada")
        assertEquals(View.VISIBLE, binding.clearNameIcon.visibility)

        // Text typed into a field without focus leaves its icon hidden until the field gains focus.
        binding.phoneInput.setText("555 0100")
        assertEquals(View.GONE, binding.clearPhoneIcon.visibility)
        binding.phoneInput.requestFocus()
        assertEquals(View.VISIBLE, binding.clearPhoneIcon.visibility)
        assertEquals(View.GONE, binding.clearNameIcon.visibility)

        ClearTextClickLambda(binding, 1).invoke(binding.clearPhoneIcon)
        assertEquals("", binding.phoneInput.text.toString())
        assertEquals("Ada", binding.nameInput.text.toString())
        assertEquals(View.GONE, binding.clearPhoneIcon.visibility)
    }
}
