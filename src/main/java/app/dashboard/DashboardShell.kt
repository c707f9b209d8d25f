package app.dashboard

import android.content.Context
import android.location.LocationManager
import android.view.View
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.LiveData
import app.binding.ActivityMainBinding
import app.binding.HomeBinding
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.google.android.material.appbar.AppBarLayout

/** The drawer's content under the name the dashboard shows it by when it opens. */
val ActivityMainBinding.drawerHeader: View get() = drawerContent

/**
 * Whether Welbenor is on for this account: its subscription is active, as the dashboard's
 * Welbenor icon shows it. Read through, so the value is current whenever it is asked.
 */
val SharedWelbenorViewModel.welbenorEnabled: LiveData<Boolean>
    get() = object : LiveData<Boolean>() {
        override fun getValue(): Boolean = subscription.value?.isActive() == true
    }

/** Whether the phone's location services are on (the scene geofences need them). */
fun DashboardFragment.isLocationEnabled(): Boolean {
    val manager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    return manager != null && LocationManagerCompat.isLocationEnabled(manager)
}

/** What the dashboard starts once location is allowed and on: the scene's geofence reminder. */
val DashboardFragment.locationHelper: DashboardLocationHelper get() = DashboardLocationHelper(this)

class DashboardLocationHelper(private val fragment: DashboardFragment) {
    /** Registers the scene view model's reminder again; none is built while it has no location. */
    fun start() {
        val viewModel = fragment.sceneViewModel
        viewModel.addGeofence(fragment.requireContext(), viewModel.reminder, {}, {})
    }
}

/**
 * The dashboard's app bar: once it has scrolled fully up under the top bar, the divider below the
 * top bar shows; while any of it is still out, the divider is hidden.
 */
class AppBarOffsetListener(
    private val appBarLayout: AppBarLayout,
    private val binding: HomeBinding,
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBar: AppBarLayout?, verticalOffset: Int) {
        val collapsed = appBarLayout.totalScrollRange > 0 &&
            -verticalOffset >= appBarLayout.totalScrollRange
        binding.dividerView.visibility = if (collapsed) View.VISIBLE else View.INVISIBLE
    }
}
