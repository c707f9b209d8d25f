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
 * Runs one of several actions chosen by position. obj must be the type that position casts to, or
 * the call throws ClassCastException.
 */
class SetupActionFunction(val obj: Any, val position: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (position) {
            0 -> (obj as BaseSetupFragment<*>).onExit()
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
            // Positions 3 to 6 return the lifecycle as a LifecycleRegistry, or null if it is
            // another type.
            3 -> (obj as BaseBindingFragment<*>).lifecycle as? LifecycleRegistry
            4 -> (obj as BaseBindingFragment2<*>).lifecycle as? LifecycleRegistry
            5 -> (obj as BaseFragment<*>).lifecycle as? LifecycleRegistry
            6 -> (obj as BaseBindingDialogFragment<*>).lifecycle as? LifecycleRegistry
            7 -> (obj as BaseViewModel).javaClass.simpleName
            else -> {
                // Any other position switches the overlay to its result state: progress hidden,
                // button clickable again, result icon in place of the loading icon.
                val binding = obj as OverlayBinding
                binding.progressText.visibility = View.INVISIBLE
                binding.actionButton.isClickable = true
                binding.loadingIcon.gone()
                binding.resultIcon.visible()
                Unit
            }
        }
    }
}
