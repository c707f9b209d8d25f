package app.signup

import android.widget.CompoundButton

class SignUpCheckedListener(private val fragment: SignUpFragment,
    private val type: Int


) : CompoundButton.OnCheckedChangeListener {
    /**
     * Both check boxes share this listener, and any toggle only re-evaluates whether submit is
     * enabled.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (type) {
            else -> {
                fragment.updateSubmitButton()
            }
        }
    }

}
