package app.setup3

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.media.AppUtils.showToast
import base.PermissionResultListener
import com.drarano.unify.R

/**
 * The contact pick's permission answer (phone and contacts, request code 0): granted runs [onGranted];
 * denied tells which access is missing, contacts when READ_CONTACTS is refused, else phone.
 */
class ContactPermissionListener(private val onGranted: () -> Unit, private val fragment: Fragment) : PermissionResultListener {
    override fun onPermissionGranted() = onGranted()

    override fun onPermissionDenied(requestCode: Int) {
        if (requestCode != 0) return
        val context = fragment.context ?: return
        val contactsDenied = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED
        fragment.showToast(fragment.getString(if (contactsDenied) R.string.contacts_access_msg_aos else R.string.phone_access_msg_aos))
    }
}
