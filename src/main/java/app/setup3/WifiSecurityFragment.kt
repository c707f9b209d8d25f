/*
 * Lets the user pick the encryption for the setup Wi-Fi info: the second row sets TKIP, the first
 * row sets AES, and each tap reloads the screen. Only the encryption is changed here; the security
 * type stays as set elsewhere.
 */
package app.setup3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.RelativeRowsBinding
import app.media.AppUtils
import com.drarano.unify.R
import app.ui.base.BaseFragment
import com.drarano.unify.ui.setup.SharedSetupViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class WifiSecurityFragment : BaseFragment<RelativeRowsBinding>() {

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): RelativeRowsBinding {
        return RelativeRowsBinding.bind(inflater.inflate(R.layout.relative_rows, parent, false))
    }

    private val setupViewModel: SharedSetupViewModel by activityViewModel()

    override fun setupViews() {}

    override fun setupListeners() {
        val bind = binding
        // Fetched once when the listeners are set up, so both rows write to this same object.
        val wifiInfo = setupViewModel.getWifiInfoOrCreate()
        AppUtils.setDebouncedClick(bind.secondRow, 500L) {
            wifiInfo.encryption = EncryptionType.TKIP
            reload()
        }
        AppUtils.setDebouncedClick(bind.firstRow, 500L) {
            wifiInfo.encryption = EncryptionType.AES
            reload()
        }
    }
}
