/*
 * Builds the event filter screen, fills the filter view model with selectable day strings and
 * routes every click and state change through FilterActionHandler instances chosen by an integer
 * kind. The three view models are created lazily on first access. The event view model's calendar
 * state drives the labels and count badges, and the subscription view model's storage limit sets
 * how many days are offered. The handler uses the same dateFormat pattern to match and parse the
 * day strings built here.
 */
package capture

import app.util.Lazies
import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.MainMenuBinding
import androidx.viewbinding.ViewBindings
import app.dispatch.ViewModelCreatorSupplier
import app.dispatch.ViewModelStoreSupplier
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.event.filter.main.FilterViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EventFilterFragment : BaseFragment<MainMenuBinding>(), ScreenCallbacks {
  
  /**
   * Holds selectedFilters (the day strings shown in the day picker) and the source-selection and
   * clear-filter actions that the handlers call.
   */
  val filterViewModel: FilterViewModel by Lazies.create(3, // UNSYNCHRONIZED (mode 3 is LazyThreadSafetyMode.NONE)
    ViewModelCreatorSupplier(
      this@EventFilterFragment, 
      ViewModelStoreSupplier(15, this@EventFilterFragment), 15))
  
  /**
   * Shared with FilterActionHandler, which formats the current date with it to find a list entry
   * and parses a chosen entry back into a Date. Changing it changes both the stored strings and
   * how they are matched.
   */
  val dateFormat = "yyyy / MM / dd"

  /**
   * Supplies calendarStateLiveData, which setupViews observes, and receives the date, count and
   * clearing calls from this fragment and its handlers.
   */
  val eventViewModel: SharedEventViewModel by Lazies.create(3, // UNSYNCHRONIZED (mode 3 is LazyThreadSafetyMode.NONE)
    ViewModelCreatorSupplier(
      this@EventFilterFragment,
      ViewModelStoreSupplier(13, this@EventFilterFragment), 13))
  
  private val subscriptionViewModel: SharedSubscriptionViewModel by Lazies.create(3, // UNSYNCHRONIZED (mode 3 is LazyThreadSafetyMode.NONE)
    ViewModelCreatorSupplier(
      this@EventFilterFragment,
      ViewModelStoreSupplier(14, this@EventFilterFragment), 14))

  /**
   * Inflates the layout without attaching it to parent and resolves each required child by id. The
   * inflated root must be a ConstraintLayout.
   */
  override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): MainMenuBinding {
    val view = inflater.inflate(2131493009, parent, false)
    var id = 2131296398
    // Required children are looked up in order; the id of the first missing one is reported below
    run lookup@{
      val titleLabel = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
      id = 2131296410
      val firstButton = ViewBindings.findChildViewById<Button>(view, id) ?: return@lookup
      id = 2131296422
      val secondButton = ViewBindings.findChildViewById<Button>(view, id) ?: return@lookup
      id = 2131296453
      val thirdButton = ViewBindings.findChildViewById<Button>(view, id) ?: return@lookup
      id = 2131296893
      // Some children are looked up only to confirm they exist. Their results are discarded and
      // are not passed to the binding.
      ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@lookup
      id = 2131297038
      val leftIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@lookup
      id = 2131297050
      ViewBindings.findChildViewById<ImageView>(view, id) ?: return@lookup
      id = 2131297068
      val rightIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@lookup
      id = 2131297069
      ViewBindings.findChildViewById<ImageView>(view, id) ?: return@lookup
      id = 2131297166
      ViewBindings.findChildViewById<ImageView>(view, id) ?: return@lookup
      id = 2131297856
      val topRow = ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@lookup
      id = 2131297858
      val secondRow = ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@lookup
      id = 2131297861
      val thirdRow = ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@lookup
      id = 2131297862
      val fourthRow = ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@lookup
      id = 2131297878
      val fifthRow = ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@lookup
      id = 2131297888
      ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@lookup
      id = 2131298107
      ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
      id = 2131298184
      ViewBindings.findChildViewById<View>(view, id) ?: return@lookup
      id = 2131298304
      val labelOne = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
      id = 2131298325
      val labelTwo = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
      id = 2131298340
      val labelThree = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
      id = 2131298380
      ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
      id = 2131298381
      val labelFour = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
      id = 2131298382
      val labelFive = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
      id = 2131298588
      val labelSix = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
      // Reached only when every lookup succeeded. The arguments follow the binding constructor's
      // order, so keeping another child means changing both.
      return MainMenuBinding(view as ConstraintLayout, titleLabel,
        firstButton, secondButton, thirdButton, leftIcon, rightIcon,
        topRow, secondRow, thirdRow, fourthRow,
        fifthRow, labelOne, labelTwo, labelThree, labelFour,
        labelFive, labelSix)
    }
    // Reached only after a return@lookup. At that point id still holds the lookup that failed, so
    // the message names that resource.
    val resourceName = view.resources.getResourceName(id)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  /**
   * Kind 0 redraws the labels and badges each time the calendar state emits.
   */
  override fun setupViews() {
    AppUtils.observeLiveData(eventViewModel.calendarStateLiveData, this, FilterActionHandler(this@EventFilterFragment, 0))
  }

  override fun onCreateViewHook() {
    val model = filterViewModel
    val maxDays = subscriptionViewModel.getMaxStorageDays()

    // With a limit of 7, days 0..6 run from today back to six days ago, and reversing puts the
    // oldest day first and today last. A limit of 0 gives an empty range and an empty list.
    model.selectedFilters = generateLastDays(maxDays - 1, dateFormat).reversed().toMutableList()
  }

  /**
   * Returns days + 1 strings, newest first: index 0 is today and index days is that many days
   * back. A negative value gives an empty list.
   */
  private fun generateLastDays(days: Int, dateFormat: String): List<String> {
    val calendarList = mutableListOf<Date>()
    var currentDate: Date

    for (i in 0..days) {
      currentDate = Date()
      // Each entry starts from the current moment and moves back i periods of 86,400,000 ms, so
      // every entry keeps the same time of day.
      currentDate.time = currentDate.time - 86400 * i * 1000L  // Last `days` from today
      calendarList.add(currentDate)
    }

    return (calendarList.map {
      // Locale.US fixes the digits used whatever the device locale is. A new formatter is built
      // for each date.
      val formatter = SimpleDateFormat(dateFormat, Locale.US)
      formatter.format(it.time)
    })
  }

  /**
   * Each click is debounced by 500 ms, and the kind picks the branch in FilterActionHandler:
   * topRow opens the day list, thirdRow the time picker and leftIcon resets. Three rows choose a
   * CaptureSource, and titleLabel clears filters.
   */
  override fun setupListeners() {
    val binding = viewBinding
    AppUtils.setDebouncedClick(binding.topRow, 500L, FilterActionHandler(this@EventFilterFragment, 2))

    AppUtils.setDebouncedClick(binding.thirdRow, 500L, FilterActionHandler(this@EventFilterFragment, 3))

    AppUtils.setDebouncedClick(binding.leftIcon, 500L, FilterActionHandler(this@EventFilterFragment, 4))

    AppUtils.setDebouncedClick(binding.fourthRow, 500L, FilterActionHandler(this@EventFilterFragment, 5))

    AppUtils.setDebouncedClick(binding.secondRow, 500L, FilterActionHandler(this@EventFilterFragment, 6))

    AppUtils.setDebouncedClick(binding.fifthRow, 500L, FilterActionHandler(this@EventFilterFragment, 7))

    AppUtils.setDebouncedClick(binding.titleLabel, 500L, FilterActionHandler(this@EventFilterFragment, 8))

    // Kind 9 has no branch of its own, so it falls to the else case.
    AppUtils.setDebouncedClick(binding.labelOne, 500L, FilterActionHandler(this@EventFilterFragment, 9))
  }

  /**
   * Keeps the badge to at most three characters: 150 shows "99+", while 99 shows "99".
   */
  fun setCountText(button: Button, count: Int) {
    button.text = if (count > 99) "99+" else count.toString()
  }

  override fun onDestroy() {
    eventViewModel.clearCalendarMaps()
    super.onDestroy()
  }

  override fun onStartHook() {
    // Every start replaces the favorites list with an empty one.
    eventViewModel.favoriteEventsLiveData.value = emptyList()
  }

  /**
   * Runs on the leftIcon click. It zeroes the calendar counts, sets labelFour from a string
   * resource and swaps the icons.
   */
  fun resetFilters() {
    val binding = viewBinding

    eventViewModel.updateCalendarCounts(0, 0)
    val label1 = getString(2131756423)
    binding.labelFour.text = label1
    AppUtils.showView(binding.rightIcon); AppUtils.hideView(binding.leftIcon)
  }
}
