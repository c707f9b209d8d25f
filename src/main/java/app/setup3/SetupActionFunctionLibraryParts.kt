package app.setup3

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import android.view.View
import androidx.lifecycle.LifecycleRegistry
import app.binding.OverlayBinding
import app.blesetup.BleSetupTask
import app.callback.CallbackRelay
import com.drarano.uaprepository.readAccountInfo
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.base.BaseViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import app.ui.base.BaseBindingDialogFragment
import app.ui.base.BaseBindingFragment
import app.ui.base.BaseBindingFragment2
import app.ui.base.BaseFragment

/**
 * SetupActionFunction position 1 (contact permission request through an obfuscated callback), merged by R8: nothing in the app constructs these kinds, and they need members or classes of another version that the tree lacks, so they stay out of the build.
 */
fun SetupActionFunction.invokeLibraryParts(): Any? {
        return when (position) {
            1 -> {
                val fragment = obj as DesignateContactFragment
                val activity = fragment.requireActivity() as MainActivity
                // 258 is the request code passed with this permission request.
                fragment.requestPermissionsFor(MainActivity.getRequiredPermissions(), 258, retrofit2.q_2(fragment, 14))
                Unit
            }
            else -> Unit
        }
}
