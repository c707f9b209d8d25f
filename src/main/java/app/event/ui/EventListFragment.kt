/*
 * Shows the user's favorite events in a list, with a count of saved items set against a quota and
 * an empty-state view. Its three view models are created lazily from a factory and store that
 * share one index. setupViews wires their LiveData to FavoriteLambda observers, and setupListeners
 * attaches the retry click, the adapter and an EventScrollListener. Favorites loaded in
 * onStartHook flow through those observers back into updateCount and the adapter. maxCount keeps
 * the last quota between count updates. Clicks on type-6 child events are passed to the favorite
 * use case with details of their parent favorite.
 */
package app.event.ui

import com.drarano.unify.R
import android.view.View
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.CameraSortTertiary
import app.devices.ui.EventAdapter
import app.events.ChildEvent
import app.events.EventInfo
import app.events.SettingsPresenter
import app.media.AppUtils
import app.picker.ViewModelFactoryLambda
import app.picker.ViewModelStoreLambda
import app.ui.base.BaseFragment
import app.util.Lazies
import com.drarano.uaprepository.readFavoriteMaxCount
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.event.favorite.FavoriteEventViewModel
import decoration.AdapterDecoration
import androidx.viewbinding.ViewBindings

class EventListFragment : BaseFragment<CameraSortTertiary>(), SettingsPresenter {

    /**
     * Holds the last quota given to updateCount, so later calls with -1 still show it. It stays 0
     * until setupListeners reads the stored maximum.
     */
    var maxCount = 0

    /**
     * Built on first access. The factory and store lambdas get the same index, and the three
     * models here differ only in that index.
     */
    val favoriteEventViewModel: FavoriteEventViewModel by Lazies.createLazyByMode(
        3,
        ViewModelFactoryLambda(this, ViewModelStoreLambda(17, this), 17)
    )

    val sharedEventViewModel: SharedEventViewModel by Lazies.createLazyByMode(
        3,
        ViewModelFactoryLambda(this, ViewModelStoreLambda(15, this), 15)
    )
    val sharedDeviceViewModel: SharedDeviceViewModel by Lazies.createLazyByMode(
        3,
        ViewModelFactoryLambda(this, ViewModelStoreLambda(16, this), 16)
    )

    /**
     * Created once per fragment instance, so setupListeners attaches the same adapter that the
     * observers later submit lists to.
     */
    val adapter = EventAdapter(this, 1)

    override fun onPromptAction(position: Int) {}

    /**
     * Inflates the layout and checks every required child in a fixed order before building the
     * binding. The first missing child ends the chain, and its resource name goes into the
     * NullPointerException. Views that are checked but not stored in the binding must still exist.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): CameraSortTertiary {
        val root = inflater.inflate(R.layout.fragment_event_list, container, false)

        // id of the view checked last, reported when it is missing
        var id = R.id.btnRetry
        val retryButton = ViewBindings.findChildViewById<TextView>(root, R.id.btnRetry)
        if (retryButton != null) {
            id = R.id.loginTips
            val countLabel = ViewBindings.findChildViewById<TextView>(root, R.id.loginTips)
            if (countLabel != null) {
                id = R.id.loginTipsLayout
                val contentLayout = ViewBindings.findChildViewById<RelativeLayout>(root, R.id.loginTipsLayout)
                if (contentLayout != null) {
                    id = R.id.logoFrame
                    val emptyLayout = ViewBindings.findChildViewById<LinearLayout>(root, R.id.logoFrame)
                    if (emptyLayout != null) {
                        id = R.id.noOnlineText
                        val quotaLabel = ViewBindings.findChildViewById<TextView>(root, R.id.noOnlineText)
                        if (quotaLabel != null) {
                            id = R.id.noOnlineTips
                            if ((ViewBindings.findChildViewById<ImageView>(root, R.id.noOnlineTips)) != null) {
                                id = R.id.rvEC360
                                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, R.id.rvEC360)
                                if (recyclerView != null) {
                                    id = R.id.swipeRefreshLayout
                                    if ((ViewBindings.findChildViewById<RelativeLayout>(root, R.id.swipeRefreshLayout)) != null) {
                                        id = R.id.toolbar
                                        if ((ViewBindings.findChildViewById<RelativeLayout>(root, R.id.toolbar)) != null) {
                                            id = R.id.tvTitle
                                            if ((ViewBindings.findChildViewById<TextView>(root, R.id.tvTitle)) != null) {
                                                // This lookup and the next use raw ids and are only
                                                // checked for presence.
                                                id = 2131298184
                                                if (ViewBindings.findChildViewById<View>(root, 2131298184) != null) {
                                                    id = 2131298773
                                                    if (ViewBindings.findChildViewById<View>(root, 2131298773) != null) {
                                                        // The root is cast to LinearLayout, so the layout's
                                                        // top element must be one.
                                                        return CameraSortTertiary(
                                                            root as LinearLayout,
                                                            retryButton,
                                                            countLabel,
                                                            contentLayout,
                                                            emptyLayout,
                                                            quotaLabel,
                                                            recyclerView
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
        // Reached only when a lookup returned null. id then names the missing view; for example, a
        // layout without tvTitle reports that name.
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Skips loading when the fragment is not attached, so callbacks that arrive after detach never
     * reach the view model.
     */
    override fun loadThumbnail(eventId: String, timestamp: Long, imageView: ImageView, isShow: Boolean) {
        if (isAdded) {
            sharedEventViewModel.loadThumbnail(eventId, timestamp, imageView, isShow)
        }
    }

    /**
     * Passes this fragment as owner to three observers, FavoriteLambda kinds 0 to 2. New favorites
     * update the counter and feed the favorite view model, favorite events fill the list, and each
     * storyboard-state emission redraws the rows.
     */
    override fun setupViews() {
        AppUtils.observeLiveData(
            sharedEventViewModel.favoritesLiveData,
            this,
            FavoriteLambda(this, 0)
        )
        AppUtils.observeLiveData(
            favoriteEventViewModel.favoriteEvents,
            this,
            FavoriteLambda(this, 1)
        )
        AppUtils.observeLiveData(
            sharedEventViewModel.storyBoardReadyState,
            this,
            FavoriteLambda(this, 2)
        )
    }

    /**
     * Must run after the view binding exists, because it reads viewBinding. The first updateCount
     * sets maxCount from stored settings and shows 0 items until favorites arrive.
     */
    override fun setupListeners() {
        val binding = viewBinding
        // Retry goes through FavoriteLambda kind 3, which calls reload, and 500 ms is passed as
        // the debounce interval.
        AppUtils.setDebouncedClick(
            binding.retryButton,
            500L,
            FavoriteLambda(this, 3)
        )
        binding.recyclerView.apply {
            AppUtils.setupLinearList(this)
            addItemDecoration(AdapterDecoration(this@EventListFragment.adapter))
            setAdapter(this@EventListFragment.adapter)
            // Kind 0 makes the listener queue favorite storyboards for the visible rows whenever
            // scrolling stops.
            addOnScrollListener(EventScrollListener(this@EventListFragment, binding, 0))
        }
        updateCount(0, readFavoriteMaxCount(sharedEventViewModel.openApi))
    }


    // maxCount of -1 keeps the stored maximum
    fun updateCount(count: Int, maxCount: Int) {
        val binding = viewBinding
        val textCount = binding.countLabel
        val textLocalCount = binding.quotaLabel

        // Only a value other than -1 replaces the stored maximum. Both texts below use
        // this.maxCount rather than the parameter.
        if (maxCount != -1) {
            this.maxCount = maxCount
        }
        val countText = StringBuilder("<font color=#26486d><b>")
            .append(count)
            .append("</b></font> / <font color=#77899C>")
            .append(this.maxCount)
            .append(" ")
            .append(getString(R.string.file_content_select))
            .append("</font>")
            .toString()
        // Html.fromHtml turns the font and b tags into styled spans.
        textCount.text = Html.fromHtml(countText)
        textLocalCount.text = getString(R.string.hub_card_title_local_media) + "\n\n" + getString(R.string.quota_description_format, this.maxCount)

    }

    /**
     * Requests favorites each time the fragment starts. The result arrives through the
     * favoritesLiveData observer set up in setupViews.
     */
    override fun onStartHook() {
        sharedEventViewModel.loadFavorites()

    }

    /**
     * Reports every clip as available.
     */
    override fun isClipUnavailable(childEvent: ChildEvent): Boolean {
        return false
    }

    /**
     * Only child events of type 6 are acted on, and all other clicks are ignored.
     */
    override fun onChildEventClicked(childEvent: ChildEvent) {
        if (childEvent.eventType == 6){
            // the favorite event that holds this child event
            val favorites = favoriteEventViewModel.favoriteEvents.value as List<EventInfo>?
            val event = favorites?.find { e -> e.childEvents.contains(childEvent) }

            // Requires that the current favorite list holds an event containing this child. If the
            // list is null or no event contains the child, this throws NullPointerException.
            val favorite = event!!

            val pinned = childEvent.isPinned
            // The parent favorite's event type is passed as its ordinal, together with both the
            // parent's and the child's device names.
            val ordinal = favorite.eventType.ordinal
            favoriteEventViewModel.favoriteUseCase(
                childEvent.timeStamp,
                childEvent.solsaLixId,
                childEvent.subsUid,
                pinned,
                ordinal,
                favorite.deviceName,
                childEvent.deviceName,
                childEvent.isCloudStorage,
                childEvent.isSdCardStorage,
                childEvent.uid,
                childEvent.clipState
            )
        }

    }

}
