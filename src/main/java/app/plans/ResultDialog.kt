package app.plans

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.drarano.unify.R

/** The plans page's result message (a failed purchase, a redeemed code): its title, its text and OK. */
class ResultDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString(KEY_TITLE))
            .setMessage(requireArguments().getString(KEY_MESSAGE))
            .setPositiveButton(R.string.pop_btn_ok, null)
            .create()

    companion object {
        const val TAG = "ResultDialog"
        private const val KEY_TITLE = "key_title"
        private const val KEY_MESSAGE = "key_message"

        fun newInstance(title: String, message: String) = ResultDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_MESSAGE, message)
            }
        }
    }
}
