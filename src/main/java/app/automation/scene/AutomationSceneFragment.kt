/*
 * Shows one automation scene: it inflates its binding, wires the enable, start and stop buttons to
 * their handlers, and fills the name text from the shared view model's current automation. Both
 * view models are created only when they are first read, either by setupListeners or by a click
 * handler.
 */
package app.automation.scene

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.AutomationSceneBinding
import app.device.ui.ViewModelLazyInitializer
import app.device.ui.ViewModelStoreFactory
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.unify.ui.activity.SharedAutomationViewModel

class AutomationSceneFragment : BaseFragment<AutomationSceneBinding>()  {

    // Lazily created view models
    val activeViewModel: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelLazyInitializer(this, ViewModelStoreFactory(5, this), 5))

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first read must not race across threads.
     */
    val sharedViewModel: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelLazyInitializer(this, ViewModelStoreFactory(4, this), 4))

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): AutomationSceneBinding {
        // Inflated with the fragment's own layout inflater
        return AutomationSceneBinding.inflate(layoutInflater, container, false)
    }


    override fun setupViews() {

    }



    override fun setupListeners() = viewBinding.run {

        AppUtils.setDebouncedClick(enableButton, 500L, EnableClickHandler(this@AutomationSceneFragment))
        AppUtils.setDebouncedClick(startButton, 500L, StartClickHandler(this@AutomationSceneFragment))
        AppUtils.setDebouncedClick(stopButton, 500L, StopClickHandler(this@AutomationSceneFragment))
        // The name is read once, when the listeners are set up. A null automation leaves the text
        // null, and later live data changes are not shown.
        nameText.text = (sharedViewModel.value as SharedAutomationViewModel).automationLiveData.value?.name




    }




    override fun reload() {

    }
}
