/*
 * Shows a scene's detail list with a floating action button, title, right icon and footer, backed
 * by several shared view models. setupViews attaches a SceneDetailUpdateHandler to each of eight
 * LiveData sources, and setupListeners uses the same handler type for the button, icon and footer
 * clicks, so each handler's number decides its behaviour. Rows appear through detailAdapter on the
 * RecyclerView. act and onItemAction turn a device or automation row into an AddSceneDevice or an
 * AutomationAction and pass it to detailAction, together with the name of the scene held in
 * detailError.
 */
package app.scene.detail

import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.FloatingListBinding
import app.ralvalix.MultiTypeAdapter
import app.cysatra.SharedViewModelProvider
import app.cysatra.ViewModelStoreProvider
import app.media.AppUtils
import app.ui.addscene.AutomationItem as AutomationAction
import app.ui.addscene.AddSceneDevice
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import com.drarano.unify.R
import com.drarano.unify.model.UiScene
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.scene.detial.SceneDetailViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ui.schedule.selectautomation.SelectAutomationInfo

class SceneDetailFragment : BaseFragment<FloatingListBinding>(), ScreenCallbacks {
    /**
     * Each shared view model is created on first read by SharedViewModelProvider, with the same
     * number given to the provider and the store; NONE means no locking, so these must only be
     * read from one thread.
     */
    private val sceneDetailViewModelLazy =
        lazy(LazyThreadSafetyMode.NONE, SharedViewModelProvider(this, ViewModelStoreProvider(25, this), 25))

    private val sharedSceneViewModel =
        lazy(LazyThreadSafetyMode.NONE, SharedViewModelProvider(this, ViewModelStoreProvider(21, this), 21))

    private val sharedDeviceViewModel =
        lazy(LazyThreadSafetyMode.NONE, SharedViewModelProvider(this, ViewModelStoreProvider(22, this), 22))
    /**
     * Unlike the other providers, this one casts inside the initializer, so value is already a
     * SharedAutomationViewModel; because it is public, code outside the fragment can read it.
     */
    val sharedAutomationViewModel: Lazy<SharedAutomationViewModel> =
        lazy(LazyThreadSafetyMode.NONE) { SharedViewModelProvider(this, ViewModelStoreProvider(23, this), 23).invoke() as SharedAutomationViewModel }

    private val sharedUserViewModel =
        lazy(LazyThreadSafetyMode.NONE, SharedViewModelProvider(this, ViewModelStoreProvider(24, this), 24))

    private val detailAdapter = MultiTypeAdapter(this)
    /** The list adapter under the name the update handler submits rows by. */
    val adapter get() = detailAdapter

    /**
     * Both getters cast on every read and throw ClassCastException if the provider yields another
     * type.
     */
    val deviceViewModel get() = sharedDeviceViewModel.value as SharedDeviceViewModel

    val sceneDetailViewModel get() = sceneDetailViewModelLazy.value as SceneDetailViewModel

    /** The item click under the name SceneDetailClickHandler calls it by. */
    fun act(item: SceneDetailItem) = onItemAction(item)

    /**
     * Reads the current scene from detailError's value and does nothing when it is null. A
     * DetailDevice is copied field by field into an AddSceneDevice, and a DetailAutomation is
     * reduced to its sceneId inside a SelectAutomationInfo. Either result goes to detailAction
     * with the scene name, and any other item type is ignored.
     */
    fun onItemAction(item: SceneDetailItem) {
        val model = sceneDetailViewModel
        val data = model.detailError
        val action = model.detailAction
        if (item is DetailDevice) {
            // A non-null value that is not a UiScene throws ClassCastException here.
            val scene = data.value as UiScene?
            if (scene != null) {
                // The trailing argument selects which parameters keep their defaults.
                action.invoke(
                    scene.name,
                    AddSceneDevice(
                        functionType = item.functionType, uid = item.uid, idx = item.idx, mac = item.mac, solsalixNo = item.solsalixNo,
                        isOnline = item.isOnline, isFWUpDate = item.isFWUpDate, isInsufficientBattery = item.isInsufficientBattery,
                        isONVIF = item.isONVIF
                    ),
                    true
                )
            }
        } else if (item is DetailAutomation) {
            val scene = data.value as UiScene?
            if (scene != null) {
                // Only sceneId is carried over; every other SelectAutomationInfo parameter keeps
                // its default.
                val info = SelectAutomationInfo(sceneId = item.selectAutomation.sceneId)
                action.invoke(scene.name, AutomationAction(info), true)
            }
        }
    }

    /**
     * Looks up fifteen child views in a fixed order and stops at the first absent one. Nine are
     * kept in the binding beside the root, and the other six only have to exist.
     */
    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): FloatingListBinding {
        val view = inflater.inflate(2131493203, group, false)
        // id is set before each lookup, so after a miss the exception names exactly the view that
        // was absent.
        var id = 2131296612
        if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296612) != null) {
            id = 2131296873
            val fab = ViewBindings.findChildViewById<FloatingActionButton>(view, 2131296873)
            if (fab != null) {
                id = 2131296905
                val frameLayout = ViewBindings.findChildViewById<FrameLayout>(view, 2131296905)
                if (frameLayout != null) {
                    id = 2131296939
                    val linearLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131296939)
                    if (linearLayout != null) {
                        id = 2131296990
                        val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131296990)
                        if (imageView != null) {
                            id = 2131297018
                            if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
                                id = 2131297186
                                if (ViewBindings.findChildViewById<ImageView>(view, 2131297186) != null) {
                                    id = 2131297250
                                    val rightIcon = ViewBindings.findChildViewById<ImageView>(view, 2131297250)
                                    if (rightIcon != null) {
                                        id = 2131297508
                                        val footerLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131297508)
                                        if (footerLayout != null) {
                                            id = 2131297888
                                            if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                                                id = 2131297926
                                                val itemList = ViewBindings.findChildViewById<RecyclerView>(view, 2131297926)
                                                if (itemList != null) {
                                                    id = 2131298184
                                                    if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                                        id = 2131298623
                                                        val titleView = ViewBindings.findChildViewById<TextView>(view, 2131298623)
                                                        if (titleView != null) {
                                                            id = 2131298624
                                                            if (ViewBindings.findChildViewById<TextView>(view, 2131298624) != null) {
                                                                id = 2131298674
                                                                val textView = ViewBindings.findChildViewById<TextView>(view, 2131298674)
                                                                if (textView != null) {
                                                                    // The root is cast to ConstraintLayout, so another
                                                                    // root type throws ClassCastException.
                                                                    return FloatingListBinding(
                                                                        view as ConstraintLayout, fab,
                                                                        frameLayout, linearLayout, imageView,
                                                                        rightIcon, footerLayout, itemList,
                                                                        titleView, textView
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null; getResourceName turns the recorded id into
        // its resource name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateViewHook() {
    }

    /**
     * Eight sources are observed with the fragment as owner, each through a new
     * SceneDetailUpdateHandler numbered 0 to 7. The number is the only thing that sets the
     * handlers apart, so it must stay paired with its source; 8 and 9 are taken by the click
     * handlers in setupListeners.
     */
    override fun setupViews() {
        AppUtils.observeLiveData(deviceViewModel.uiDevices, this, SceneDetailUpdateHandler(this, 0))
        AppUtils.observeLiveData((sharedAutomationViewModel.value as SharedAutomationViewModel).automations, this, SceneDetailUpdateHandler(this, 1))
        AppUtils.observeLiveData(sceneDetailViewModel.detailResult, this, SceneDetailUpdateHandler(this, 2))
        AppUtils.observeLiveData(sceneDetailViewModel.detailStatus, this, SceneDetailUpdateHandler(this, 3))
        AppUtils.observeLiveData((sharedSceneViewModel.value as SharedSceneViewModel).sceneListLiveData, this, SceneDetailUpdateHandler(this, 4))
        AppUtils.observeLiveData(sceneDetailViewModel.detailError, this, SceneDetailUpdateHandler(this, 5))
        AppUtils.observeLiveData(sceneDetailViewModel.detailLoading, this, SceneDetailUpdateHandler(this, 6))
        AppUtils.observeLiveData((sharedSceneViewModel.value as SharedSceneViewModel).scheduleLiveData, this, SceneDetailUpdateHandler(this, 7))
    }

    override fun setupListeners() {
        with(viewBinding) {
            itemList.apply {
                // Inside apply, adapter and layoutManager resolve to the RecyclerView's own
                // properties, not to the fragment's adapter getter; both refer to the same
                // detailAdapter.
                adapter = detailAdapter
                layoutManager = LinearLayoutManager(requireContext())
            }
            AppUtils.setDebouncedClick(fab, 500L, SceneDetailUpdateHandler(this@SceneDetailFragment, 8))
            titleView.text = getString(R.string.detail) + " "
            // Reading the value initialises the shared scene view model.
            sharedSceneViewModel.value
            rightIcon.apply {
                // The icon starts hidden, but its click is attached now, so it responds as soon as
                // something makes it visible.
                AppUtils.setViewVisible(this, false)
                AppUtils.setDebouncedClick(this, 500L, SceneDetailUpdateHandler(this@SceneDetailFragment, 9))
            }
            // Without arguments, the scene check is skipped entirely.
            arguments?.let {
                // getString gives null when scene_type is absent; isSceneEmpty receives that null
                // as it is, while orEmpty turns it into an empty string for deviceAction.
                if ((sharedSceneViewModel.value as SharedSceneViewModel).isSceneEmpty(it.getString("scene_type"))) {
                    sceneDetailViewModel.deviceAction(it.getString("scene_type").orEmpty())
                }
            }
            // The footer, like the right icon, opens the scene's schedule.
            AppUtils.setDebouncedClick(footerLayout, 500L, SceneDetailUpdateHandler(this@SceneDetailFragment, 9))
        }
    }

}
