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

/**
 * The else branch of SetupActionFunction.invoke() (positions above 7, which nothing in the app
 * constructs): it drives a progress overlay binding of another version whose views OverlayBinding
 * lacks, so it stays out of the build.
 */
fun SetupActionFunction.invokeOverlayLibraryPart(): Any? {
        run {
                // Any other position switches the overlay to its result state: progress hidden,
                // button clickable again, result icon in place of the loading icon.
                val binding = obj as OverlayBinding
                binding.progressText.visibility = View.INVISIBLE
                binding.actionButton.isClickable = true
                binding.loadingIcon.gone()
                binding.resultIcon.visible()
                Unit
        }
        return Unit
}

/**
 * SetupActionFunction position 2 (BLE provisioning or account read), constructed only by SetupFlowAction mode 2, which nothing constructs; it needs another version's BLE setup classes (BleSetupTask, BleSetupListener, CallbackRelay, AccountInfoConsumer), so it stays out of the build.
 */
fun SetupActionFunction.invokeBleLibraryPart(): Any? {
        return when (position) {
            2 -> {
                val model = obj as SharedSetupViewModel
                // A connect type of "2", in any case, selects Bluetooth LE; any other value reads
                // account info instead.
                val useBle = model.bleSetupManager.connectType.equals("2", ignoreCase = true)
                val repository = model.repository
                if (useBle) {
                    // Provision the device over Bluetooth LE
                    val listener = BleSetupListener(model)
                    val manager = model.bleSetupManager
                    // The listener is attached before connect() so it sees every event from the
                    // task.
                    manager.listener = listener
                    val task = BleSetupTask()
                    val bleController = manager.bleController
                    task.mBLECtrl = bleController
                    task.bleDevice = bleController.bleDevice
                    task.repository = repository
                    task.resultCallback = CallbackRelay(listener, 29)
                    val controller = task.mBLECtrl
                    // Linking the task back to the controller and resetting step to 0 must happen
                    // before connect() starts the sequence.
                    controller.setupTask = task
                    task.bleDevice = controller.bleDevice
                    task.step = 0
                    task.mBLECtrl.connect()
                } else {
                    val single = repository.readAccountInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    val observer = single.subscribe(AccountInfoConsumer(model, 2), AccountInfoConsumer(model, 3))
                    // Registering the observer with the model's disposables ties the subscription
                    // to the model's lifetime.
                    model.disposables.add(observer)
                }
                Unit
            }
            else -> Unit
        }
}
