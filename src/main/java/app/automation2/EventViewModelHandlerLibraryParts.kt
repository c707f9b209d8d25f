package app.automation2

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import app.media.DebugLog
import com.drarano.uaprepository.getEventMeta
import com.drarano.uaprepository.getFavoriteList
import com.drarano.uaprepository.model.EventMeta
import com.drarano.uaprepository.model.Favorite
import com.drarano.uaprepository.model.EventWithActions
import com.drarano.uaprepository.utils.log
import com.drarano.unify.ui.activity.SharedEventViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * EventViewModelHandler kinds 0, 16 and 23 (event metas, filtered favorites, event actions), merged by R8: nothing in the app constructs these kinds, and they need members or classes of another version that the tree lacks, so they stay out of the build.
 */
fun EventViewModelHandler.acceptLibraryParts(it: Any) {
        when (kind) {
            0 -> viewModel.eventMetaLiveData.value = it as List<EventMeta>
            16 -> (it as List<EventWithActions>).also {
                DebugLog.logDebug("filterEvent count = ${it.size}")
                viewModel.favoriteEventsLiveData.value = it
            }
            23 -> (it as List<EventWithActions>).also {
                // Both live data fields receive the same list instance.
                viewModel.eventWithActionsLiveData.value = it
                viewModel.eventActionsLiveData.value = it
            }
            else -> Unit
        }
}
