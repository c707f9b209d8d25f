package app.address

import android.text.Editable
import android.text.TextWatcher
import app.binding.AddressFormBinding
import app.media.AppUtils

/**
 * The address form's text watcher. After each change of a required field (kinds 0 to 3: first
 * name, last name, first address line, city) Next is enabled only while the whole form is valid.
 * The zip code's watcher, built with the fragment first, checks the zip against the selected
 * country before that, so its error shows while typing.
 */
class FunctionFilter(
    private val binding: AddressFormBinding,
    private val fragment: AddressFragment,
    private val kind: Int
) : TextWatcher {

    constructor(fragment: AddressFragment, binding: AddressFormBinding) : this(binding, fragment, ZIP_CODE)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (kind == ZIP_CODE) {
            AddressFragment.validateZip(fragment, s.toString())
        }
        if (fragment.isAddressValid()) {
            AppUtils.enableView(binding.btnNext)
        } else {
            AppUtils.disableView(binding.btnNext)
        }
    }

    companion object {
        private const val ZIP_CODE = 4
    }
}
