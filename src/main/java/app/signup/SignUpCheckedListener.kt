package app.signup

import android.widget.CompoundButton

class SignUpCheckedListener(private val fragment: SignUpFragment,
    private val type: Int


) : CompoundButton.OnCheckedChangeListener {
    /**
     * Both check boxes share this listener: the news box (type 0) also keeps its tick in the view
     * model, which the submit sends, and any toggle re-evaluates whether submit is enabled.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (type == 0) fragment.viewModel.termsAccepted.value = isChecked
        when (type) {
            else -> {
                fragment.updateSubmitButton()
            }
        }
    }

}
