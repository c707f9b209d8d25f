package retrofit2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.automation2.PermissionDialogCondition
import app.ui.base.BaseFragment
import base.PermissionResultListener
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

/**
 * The permission answer of the setup contact picker (kind 9, built by ContactSelectListener): a
 * grant runs the picker launcher held in first; a refusal explains, over the fragment held in
 * second, which access is missing. The library callbacks merged into this class stand in
 * s_2LibraryParts.kt, out of the build.
 */
class ContactPermissionListener : PermissionResultListener {
    /**
     * kind is stored as given, and only first and second are kept, so the instance's behaviour
     * depends on those three values alone.
     */
    constructor(kind: Int, first: Any?, second: Any?, third: Boolean) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    var first: Any? = null
    var second: Any? = null
    val kind: Int

    /**
     * first must hold a Function0 here, or the cast throws.
     */
    override fun onPermissionGranted() {
        (first as Function0<*>).invoke()
    }

    /**
     * Only requestCode 0 shows a message. A null context skips the permission check and shows the
     * phone access message.
     */
    override fun onPermissionDenied(requestCode: Int) {
        if (requestCode == 0) {
            val frag = second as BaseFragment<*>
            val context = frag.context
            if (context != null && ContextCompat.checkSelfPermission(
                            context,
                            android.Manifest.permission.READ_CONTACTS
                    ) == PackageManager.PERMISSION_DENIED) {
                (frag.dialogController as MainActivity).showDialog(PermissionDialogCondition(frag.getString(R.string.contacts_access_msg_aos)))
            } else {
                (frag.dialogController as MainActivity).showDialog(PermissionDialogCondition(frag.getString(R.string.phone_access_msg_aos)))
            }
        }
    }
}
