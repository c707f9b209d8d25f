/*
 * Runs the scene screen. It inflates the layout into a FragmentSceneBinding, asks the
 * activity-scoped SharedSceneViewModel to refresh scenes, and passes every LiveData update and
 * click to a SceneFragmentLambda picked by an integer case. Both view models are held as lazy Koin
 * delegates typed as Lazy<Any?>, so each use casts their value. setupListeners and the lambdas
 * read views through requireBinding, so they depend on createViewBinding having already built the
 * binding. On start it subscribes to the repository's geofencing info and stores the disposable in
 * the shared view model.
 */
package scene

import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseFragment
import com.drarano.uaprepository.getGeofencingInfo
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.scene.main.SceneFragmentViewModel
import app.automation2.DeviceWidgetHandler as ErrorConsumer
import app.automation2.ViewModelAction as GeofencingInfoConsumer
import databinding.FragmentSceneBinding
import app.media.AppUtils.observeLiveData as observeWith
import app.media.AppUtils.setDebouncedOnClickListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SceneFragment : BaseFragment<FragmentSceneBinding>() {

    /**
     * Koin's viewModel scopes this instance to the fragment; because it is typed Lazy<Any?>,
     * readers cast value to SceneFragmentViewModel, as getSceneFragmentViewModel does.
     */
    val sceneViewModel: Lazy<Any?> = viewModel<SceneFragmentViewModel>()
    /**
     * activityViewModel scopes this instance to the host activity, so other fragments of that
     * activity share it and it outlives this fragment's view.
     */
    val sharedViewModel: Lazy<Any?> = activityViewModel<SharedSceneViewModel>()
    /**
     * Inflates with attachToRoot false, then looks up each child by id. id is updated before each
     * lookup, so when a lookup fails and break@missing leaves the block, id still holds the view
     * that was not found.
     */
    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): FragmentSceneBinding {
        val view = inflater.inflate(R.layout.fragment_scene, group, false)
        // Every child view must exist; the id of the first missing one is reported.
        var id = R.id.actionButton
        // The do-while(false) body runs once and serves only as a break target; success returns
        // from inside it, so reaching the code after the loop means a lookup failed.
        missing@ do {
            val actionButton = ViewBindings.findChildViewById<Button>(view, id) ?: break@missing
            id = 2131296578
            val firstSection = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break@missing
            id = 2131296607
            val secondSection = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break@missing
            id = 2131296613
            val homeSection = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: break@missing
            id = 2131296648
            val thirdSection = ViewBindings.findChildViewById<CardView>(view, id) ?: break@missing
            id = 2131296952
            // Views looked up only for presence are discarded; the binding keeps just the nine
            // named views plus the root.
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = 2131297017
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = 2131297018
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = 2131297086
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = 2131297103
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = 2131297182
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = 2131297183
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = 2131297192
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = 2131297195
            ViewBindings.findChildViewById<ImageView>(view, id) ?: break@missing
            id = 2131297888
            ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: break@missing
            id = 2131297940
            val sceneYoutubeView = ViewBindings.findChildViewById<WebView>(view, id) ?: break@missing
            id = 2131298030
            val detailLayout = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: break@missing
            id = 2131298031
            val scrollView = ViewBindings.findChildViewById<NestedScrollView>(view, id) ?: break@missing
            id = 2131298140
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = 2131298265
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = 2131298267
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = 2131298413
            val noteView = ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = 2131298429
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = 2131298603
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = 2131298605
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = 2131298631
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            id = 2131298633
            ViewBindings.findChildViewById<TextView>(view, id) ?: break@missing
            // The root is cast to ConstraintLayout, which throws ClassCastException if the
            // layout's root is another type.
            return FragmentSceneBinding(
                view as ConstraintLayout,
                actionButton,
                firstSection,
                secondSection,
                homeSection,
                thirdSection,
                sceneYoutubeView,
                detailLayout,
                scrollView,
                noteView
            )
        } while (false)
        // getResourceName turns the saved numeric id into its resource name for the message; this
        // line runs only after a break.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    /**
     * Calls refreshScenes on the activity-scoped view model, whose state other fragments of the
     * same activity also see.
     */
    override fun onCreateViewHook() {
        (sharedViewModel.value as SharedSceneViewModel).refreshScenes()
    }

    override fun setupViews() {
        with(sharedViewModel.value as SharedSceneViewModel){
            // Both observers are tied to this fragment's lifecycle. Case 0 handles the scene list,
            // and case 1 casts its value to GeofencingInfo.
            sceneListLiveData.observeWith(this@SceneFragment, SceneFragmentLambda(this@SceneFragment, 0))
            geofencingInfo.observeWith(this@SceneFragment, SceneFragmentLambda(this@SceneFragment, 1))
        }
    }

    override fun setupListeners() {
        with(requireBinding()){
            // Each click is debounced by 500 ms and runs the matching case: homeSection 2,
            // firstSection 3, thirdSection 4, secondSection 5, actionButton 6.
            homeSection.setDebouncedOnClickListener(delayInMiliSecs = 500, SceneFragmentLambda(this@SceneFragment, 2))
            firstSection.setDebouncedOnClickListener(delayInMiliSecs = 500, SceneFragmentLambda(this@SceneFragment, 3))
            thirdSection.setDebouncedOnClickListener(delayInMiliSecs = 500, SceneFragmentLambda(this@SceneFragment, 4))
            secondSection.setDebouncedOnClickListener(delayInMiliSecs = 500, SceneFragmentLambda(this@SceneFragment, 5))
            // Case 6 has no branch of its own, so it reaches the else branch of
            // SceneFragmentLambda, which shows the scroll view and hides the detail layout.
            actionButton.setDebouncedOnClickListener(delayInMiliSecs = 500, SceneFragmentLambda(this@SceneFragment, 6))
        }
    }
    /**
     * Requests portrait orientation; the ?. skips the assignment when the fragment has no
     * activity.
     */
    override fun onBeforeReload(){
        (activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    override fun onStartHook(){
        val viewModel = sharedViewModel.value as SharedSceneViewModel
        // The geofencing info is fetched on Schedulers.io and delivered on the Android main
        // thread.
        val disposable = viewModel.repository.getGeofencingInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GeofencingInfoConsumer(viewModel, 11), ErrorConsumer(28))
        // The disposable goes into the shared view model's disposables, so it is disposed together
        // with that collection and not with this fragment.
        viewModel.disposables.add(disposable)
    }
    /** The introduction video page, under the name SceneFragmentLambda calls it by. */
    fun loadWebPage(webView: WebView, url: String) = setupWebView(webView, url)

    /**
     * Casts the lazy value on each call; the first call makes Koin create the view model.
     */
    fun getSceneFragmentViewModel():SceneFragmentViewModel{
        return this.sceneViewModel.value as SceneFragmentViewModel
    }

}
