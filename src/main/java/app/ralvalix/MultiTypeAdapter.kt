/*
 * Serves thirty list screens from one RecyclerView ListAdapter. Each public constructor takes one
 * screen's controller and fixes a screen number, stored in viewType, together with the DiffUtil
 * callback that compares that screen's rows. Items are held as Any, so each screen must submit
 * rows of the class its branches cast to, or a ClassCastException follows. For a few screens
 * getItemViewType derives a row type from the item. onCreateViewHolder then picks a layout and
 * holder first by screen number, then by that row type, and onBindViewHolder passes the item and
 * the controller, cast back to its own class, to ControlledViewHolder.bindController.
 */
package app.ralvalix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.devicelist.WelbenorCamerasFragment
import app.devicelist.ItemViewHolder
import app.dispatch.SelectOtherHubFragment
import app.dashboard.DashboardFragment
import app.dashboard.CameraCardViewHolder
import app.dashboard.DashboardInfo
import app.dashboard.DeviceCardHolder
import app.devices.ui.ItemHolder
import app.liveview3.ListItemViewHolder
import app.liveview3.SirenConstants
import app.liveview3.SirenScreen
import app.liveview3.SdRecordingFragment
import app.subscription.ui.SubscriptionFragment
import app.subscription.ui.SubscriptionDiff
import app.subscription2.PlansFragment
import app.subscription2.SirenTypeKeys
import app.subscription2.OfferViewHolder
import app.subscription2.SubscriptionFragment as Subscription2Fragment
import app.binding.ImageOverlayBinding
import app.binding.CheckableCardBinding
import app.calendar.LocalStoragePlaybackFragment
import app.dorlelix.DorleLixFragment
import app.dorlelix.DorleLixDiff
import app.geofence.GeofencingSettingFragment2
import app.ui.addscene.AddSceneFragment
import app.ui.addscene.ListItemViewHolder as AddSceneListItemViewHolder
import app.ui.addscene.SceneListItem
import app.clientlist.TwoFactorSettingsFragment
import app.scene.detail.SceneDetailFragment
import app.scene.detail.SceneDetailItem
import app.util.ActionKindArrays
import addaction.AddActionFragment
import addaction.AddActionDiff
import addaction.SettingItemViewHolder
import addaction.ActionFunction
import app.rule.SchedulePickerDialog as ScheduleTimeHelper
import app.rule.ScheduleDiff
import app.automation.addevent.AddEventFragment
import app.automation.addevent.AddEventDiff
import app.automation.addevent.AddEventItem
import app.device.name.DeviceProfileFragment
import app.device.name.DeviceItemViewHolder
import app.events.EventListFragment
import app.events.DateItem
import app.events.DayViewHolder
import app.codes.ResultCodes
import app.codes.PromotionFragment
import app.devices.StatusCodes
import app.devices.CameraSubscriptionFragment
import app.devices.CameraSubscriptionModel
import app.dialog.SharedDeviceSheet
import app.net.session.ProtoContext
import app.promotion.PromotionController
import app.stickyheaders.AdapterCallbacks
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import storage.status.StorageStatusFragment
import app.timezone.TimezoneFragment
import ui.recovery.wifi.WiFiItemViewHolder
import ui.recovery.wifi.Defaults
import ui.recovery.wifi.Callback2
import ui.recovery.wifi.Descriptor
import event.filter.EventFilterFragment
import app.ralvalix.ItemViewHolder as SimpleItemViewHolder
import ralleno.ui.SelectZigbeeHubFragment
import java.util.Calendar
import com.drarano.uaprepository.model.DeviceType

/**
 * Private, so the screen number and the diff callback can only be chosen together through a public
 * constructor. The controller is kept as the shared ScreenCallbacks type and cast back per screen
 * in the bind, attach and header methods. That cast throws if the number and the controller ever
 * disagree.
 */
class MultiTypeAdapter private constructor(
    val viewType: Int,
    val controller: ScreenCallbacks,
    diffCallback: DiffUtil.ItemCallback<Any>,
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback), AdapterCallbacks {

    /**
     * Screen 0. The number given to DiffCallback is a separate code from the screen number, as
     * later constructors show: screen 2 uses DiffCallback(3) and screen 3 uses DiffCallback(4).
     * Check both values when adding or moving a screen.
     */
    constructor(batteryController: RalvaLixFragment) : this(
        viewType = 0,
        controller = batteryController,
        diffCallback = DiffCallback(0),
    )

    constructor(controller: DeviceListFragment) : this(
        viewType = 1,
        controller = controller,
        diffCallback = DiffCallback(1),
    )

    constructor(controller: SelectOtherHubFragment) : this(
        viewType = 2,
        controller = controller,
        diffCallback = DiffCallback(3),
    )

    /**
     * Screen 4, declared ahead of screen 3; constructor order has no effect, because only the
     * number passed here is read. Screens 4, 10, 11, 14, 16, 17, 19, 20, 22, 27, 28 and 29 take a
     * callback value held in another object instead of building a new DiffCallback.
     */
    constructor(selectWifiController: Callback2) : this(
        viewType = 4,
        controller = selectWifiController,
        diffCallback = Defaults.DIFF_CALLBACK,
    )

    constructor(controller: EventFilterFragment) : this(
        viewType = 3,
        controller = controller,
        diffCallback = DiffCallback(4),
    )

    constructor(controller: EventListFragment) : this(
        viewType = 5,
        controller = controller,
        diffCallback =
            DiffCallback(6),
    )

    constructor(controller: DeviceProfileFragment) : this(
        viewType = 6,
        controller = controller,
        diffCallback =
            DiffCallback(8),
    )

    constructor(controller: StorageStatusFragment) : this(
        viewType = 7,
        controller = controller,
        diffCallback = DiffCallback(9),
    )

    constructor(controller: TimezoneFragment) : this(
        viewType = 8,
        controller = controller,
        diffCallback = DiffCallback(10),
    )

    constructor(controller: SelectZigbeeHubFragment) : this(
        viewType = 9,
        controller = controller,
        diffCallback = DiffCallback(11),
    )

    constructor(newsController: PromotionFragment) : this(
        viewType = 10,
        controller = newsController,
        diffCallback = ResultCodes.CODE,
    )

    constructor(manageController: CameraSubscriptionFragment) : this(
        viewType = 11,
        controller = manageController,
        diffCallback = StatusCodes.CODE,
    )

    constructor(manageController: WelbenorCamerasFragment) : this(
        viewType = 12,
        controller = manageController,
        diffCallback = DiffCallback(14),
    )

    constructor(alertTypeController: SharedDeviceSheet) : this(
        viewType = 13,
        controller = alertTypeController,
        diffCallback = DiffCallback(15),
    )

    constructor(controller: SubscriptionFragment) : this(
        viewType = 14,
        controller = controller,
        diffCallback = SubscriptionDiff.CALLBACK,
    )

    /**
     * Screen 15 is the only screen whose holders also get attach and detach calls, and its row
     * type comes from each item's device type.
     */
    constructor(deviceController: DashboardFragment) : this(
        viewType = 15,
        controller = deviceController,
        diffCallback = DiffCallback(17),
    )

    constructor(controller: LocalStoragePlaybackFragment) : this(
        viewType = 16,
        controller = controller,
        diffCallback = SirenConstants.SIREN_ON_DEFAULT,
    )

    constructor(controller: SirenScreen) : this(
        viewType = 17,
        controller = controller,
        diffCallback = SirenConstants.SIREN_OFF_DEFAULT,
    )

    constructor(controller: SdRecordingFragment) : this(
        viewType = 18,
        controller = controller,
        diffCallback =
            DiffCallback(20),
    )

    constructor(controller: PlansFragment) : this(
        viewType = 19,
        controller = controller,
        diffCallback = SirenTypeKeys.TYPE_A,
    )

    /**
     * Screen 20 takes the subscription2 SubscriptionFragment, imported under the alias
     * Subscription2Fragment, while screen 14 takes the other SubscriptionFragment; the two are
     * different classes.
     */
    constructor(controller: Subscription2Fragment) : this(
        viewType = 20,
        controller = controller,
        diffCallback = SirenTypeKeys.TYPE_B,
    )

    constructor(controller: PromotionController) : this(
        viewType = 21,
        controller = controller,
        diffCallback = DiffCallback(23),
    )

    constructor(associatedController: DorleLixFragment) : this(
        viewType = 22,
        controller = associatedController,
        diffCallback = DorleLixDiff.CALLBACK,
    )

    constructor(controller: GeofencingSettingFragment2) : this(
        viewType = 23,
        controller = controller,
        diffCallback = DiffCallback(26),
    )

    constructor(controller: AddSceneFragment) : this(
        viewType = 24,
        controller = controller,
        diffCallback = DiffCallback(27),
    )

    constructor(controller: TwoFactorSettingsFragment) : this(
        viewType = 25,
        controller = controller,
        diffCallback = DiffCallback(28),
    )

    constructor(controller: SceneDetailFragment) : this(
        viewType = 26,
        controller = controller,
        diffCallback = DiffCallback(29),
    )

    constructor(controller: AddActionFragment) : this(
        viewType = 27,
        controller = controller,
        diffCallback = AddActionDiff.CALLBACK,
    )

    /**
     * ScheduleTimeHelper is the import alias of app.rule.SchedulePickerDialog.
     */
    constructor(controller: ScheduleTimeHelper) : this(
        viewType = 28,
        controller = controller,
        diffCallback = ScheduleDiff.CALLBACK,
    )

    constructor(controller: AddEventFragment) : this(
        viewType = 29,
        controller = controller,
        diffCallback = AddEventDiff.CALLBACK,
    )

    /**
     * Builds an empty header holder for the sticky-header callbacks. Nothing screen-specific
     * happens here; the content is filled in later by onBindHeaderViewHolder.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent?.context).inflate(2131493007, parent, false)
        return DayViewHolder(inflater)
    }

    /**
     * Gives rows from the same calendar month the same header id, so the header code groups them
     * under one header. This only works on the event list screen, since every row is cast to
     * DateItem. The id is the zero-based Calendar.MONTH of the row's date: a row dated in March
     * gives 2 and one in December gives 11, and the year plays no part.
     */
    override fun getHeaderId(position: Int): Long = run {
        // When position is the last row, this picks itemCount - 1, which is that same row, because
        // position + 1 == itemCount means position equals itemCount - 1. With 5 rows, position 4
        // gives 4, and any other position is used as given.
        val newPosition =
            when (position + 1 == itemCount) {
                true -> itemCount - 1
                false -> position
            }

        // Calendar.getInstance uses the device's default time zone, so the month is read in local
        // time.
        val calendar = Calendar.getInstance()
        val date = (getItem(newPosition) as DateItem).date
        calendar.time = date
        calendar.get(Calendar.MONTH).toLong()
    }

    /**
     * Fills in a header for the row at position, using the same row choice as getHeaderId. The
     * controller cast ties this to screen 5, and the safe call skips a null holder.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        var adapterPosition = position
        val dayViewHolder = holder as DayViewHolder?

        if (adapterPosition + 1 == itemCount) {
            adapterPosition = itemCount - 1
        }

        dayViewHolder?.bindDay(getItem(adapterPosition) as DateItem, controller as EventListFragment)

    }

    /** Replaces the rows, as the offer and storage status screens call it: the same as submitList. */
    fun setItems(items: List<Any>?) = submitList(items)

    /** Rebinds every row, as the local storage player does when a clip thumbnail has loaded. */
    fun refresh() = notifyDataSetChanged()

    /**
     * The camera subscription screen's rows (screen 11), which it edits in place and redraws with
     * notifyDataSetChanged: submitted once on first use, so the adapter reads this same list.
     */
    val list: MutableList<CameraSubscriptionModel> by lazy { ArrayList<CameraSubscriptionModel>().also { submitList(it as List<Any>) } }

    /**
     * Only screens 4, 15, 24, 26, 27 and 29 return a row type taken from the item. Every other
     * screen falls through to the base adapter, which gives 0 for all rows. The value returned
     * here arrives as the viewType parameter of onCreateViewHolder, not as the adapter's viewType
     * field.
     */
    override fun getItemViewType(position: Int): Int = when (viewType) {
        // Scene list: kinds 1 to 4 map to themselves, and any other kind throws, so every
        // SceneListItem must carry a kind in that range. onCreateViewHolder gives kinds 1, 2 and 3
        // their own holders and sends 4 to its last branch.
        24 -> {
            when ((getItem(position) as SceneListItem).kind) {
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                else -> throw NullPointerException()
            }
        }

        // Dashboard: the device type's value is the row type, which onCreateViewHolder compares
        // with the CAMERA, PLUG, SENSOR and GATEWAY values.
        15 -> {
            (getItem(position) as DashboardInfo).deviceType.value
        }

        // Screen 4 uses the descriptor's count as the row type. onCreateViewHolder builds the same
        // holder for every value, so the only effect is that rows with different counts are
        // recycled from separate pools.
        4 -> {
            (getItem(position) as Descriptor).count
        }
        // kind reads the item's viewType through the extensions at the end of the file. A value of
        // 0 picks the image overlay row, and any other value picks the checkable card row.
        27 -> (getItem(position) as ActionFunction).kind
        // Screen 29 is served by the final else of onCreateViewHolder, with the same rule: 0 gives
        // the overlay row and anything else the other row.
        29 -> (getItem(position) as AddEventItem).kind
        // The scene detail kind is mapped through ActionKindArrays.position. onCreateViewHolder
        // branches on 0 to 3 and sends any other result to its last branch.
        26 -> ActionKindArrays.position((getItem(position) as SceneDetailItem).kind)

        else -> super.getItemViewType(position)
    }

    /**
     * Each branch casts the holder to ControlledViewHolder and the controller to the class its
     * constructor took, then hands both, with the item, to bindController. Every holder built in
     * onCreateViewHolder must therefore be a ControlledViewHolder. The branches cover screens 0 to
     * 28 one by one, so the final else serves only screen 29.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as RalvaLixFragment)
            }

            1 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as DeviceListFragment)
            }

            2 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as SelectOtherHubFragment)
            }

            4 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as Callback2)
            }

            3 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as EventFilterFragment)
            }

            5 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as EventListFragment)
            }

            6 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as DeviceProfileFragment)
            }

            7 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as StorageStatusFragment)
            }

            8 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as TimezoneFragment)
            }

            9 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as SelectZigbeeHubFragment)
            }

            10 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as PromotionFragment)
            }

            11 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as CameraSubscriptionFragment)
            }

            12 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as WelbenorCamerasFragment)
            }

            13 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as SharedDeviceSheet)
                // Also stores the bound position on the row view as its tag. This is the position
                // at bind time and changes only when the row is bound again.
                vh.itemView.tag = position
            }

            15 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as DashboardFragment)
            }

            14 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as SubscriptionFragment)
            }

            17 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as SirenScreen)
            }

            16 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as LocalStoragePlaybackFragment)
            }

            18 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as SdRecordingFragment)
            }

            19 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as PlansFragment)
            }

            20 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as Subscription2Fragment)
            }

            21 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as PromotionController)
            }

            23 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as GeofencingSettingFragment2)
            }

            22 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as DorleLixFragment)
            }

            24 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as AddSceneFragment)
            }

            25 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as TwoFactorSettingsFragment)
            }

            26 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as SceneDetailFragment)
            }

            27 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as AddActionFragment)
            }

            28 -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as ScheduleTimeHelper)
            }

            else -> {
                val vh = holder as ControlledViewHolder
                val item = getItem(position)
                vh.bindController(item, controller as AddEventFragment)
            }

        }
    }

    /**
     * The when switches on this.viewType, the screen number, while the bare viewType inside the
     * branches is the parameter, the row type from getItemViewType. Renaming either one would
     * quietly change which value a branch reads. Screens without their own row types always see 0
     * here and build a single kind of holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (this.viewType) {
        0 -> DeviceViewHolder(LayoutInflater.from(parent.context).inflate(2131493234, parent, false), 0)
        1 -> SimpleItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493278, parent, false), 0)
        2 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131493285, parent, false), 1)
        3 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131493010, parent, false), 2)
        4 -> WiFiItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493271, parent, false), 0)
        5 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131493006, parent, false), 3)
        6 -> DeviceItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493242, parent, false), 0)
        7 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131493302, parent, false), 6)
        8 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131493337, parent, false), 7)
        // Inflates the same layout as screen 2 but gives ItemHolder 8 as its second argument
        // instead of 1.
        9 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131493285, parent, false), 8)
        10 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131493111, parent, false), 9)
        11 -> SimpleItemViewHolder(LayoutInflater.from(parent.context).inflate(2131492897, parent, false), 1)
        // ItemViewHolder here is the imported app.devicelist class. The same-named class of this
        // package is used only under the alias SimpleItemViewHolder.
        12 -> ItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493114, parent, false), 0)
        13 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131493034, parent, false), 10)
        14 -> WiFiItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493304, parent, false), 1)
        // Dashboard: camera rows get CameraCardViewHolder, and plug, sensor and gateway rows share
        // DeviceCardHolder with 0. Any other device type falls back to DeviceViewHolder with 1,
        // the same class that screen 0 builds with 0.
        15 -> {
            if (viewType == DeviceType.CAMERA.value) {
                CameraCardViewHolder(
                    LayoutInflater.from(
                        parent.context,
                    ).inflate(2131492974, parent, false),
                )
            } else if (viewType == DeviceType.PLUG.value || viewType == DeviceType.SENSOR.value || viewType == DeviceType.GATEWAY.value) {
                DeviceCardHolder(
                    LayoutInflater.from(
                        parent.context,
                    ).inflate(2131492975, parent, false),
                    0,
                )
            } else {
                DeviceViewHolder(
                    LayoutInflater.from(
                        parent.context,
                    ).inflate(2131492976, parent, false),
                    1,
                )
            }
        }

        // ListItemViewHolder is the app.liveview3 class; the add-scene class of the same name
        // appears only as AddSceneListItemViewHolder.
        16 -> ListItemViewHolder(LayoutInflater.from(parent.context).inflate(2131492998, parent, false))
        17 -> DeviceItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493000, parent, false), 1)
        18 -> ListItemViewHolder(
            LayoutInflater.from(
                parent.context,
            ).inflate(2131493012, parent, false),
            1,
        )

        19 -> OfferViewHolder(LayoutInflater.from(parent.context).inflate(2131493153, parent, false))
        20 -> DeviceCardHolder(LayoutInflater.from(parent.context).inflate(2131493154, parent, false), 1)
        21 -> SimpleItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493199, parent, false), 2)
        22 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131492914, parent, false), 13)
        23 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131492915, parent, false), 14)
        // Scene list: row types 1, 2 and 3 each get their own layout and holder. Anything else,
        // which getItemViewType limits to 4, gets ItemHolder with 15 on a layout that screen 26's
        // last branch also inflates.
        24 -> {
            if (viewType == 1) {
                ItemHolder(
                    LayoutInflater.from(
                        parent.context,
                    ).inflate(2131492910, parent, false),
                    16,
                )
            } else if (viewType == 2) {
                AddSceneListItemViewHolder(
                    LayoutInflater.from(
                        parent.context,
                    ).inflate(2131492908, parent, false),
                    0,
                )
            } else if (viewType == 3) {
                ItemViewHolder(LayoutInflater.from(parent.context).inflate(2131492907, parent, false), 1)
            } else {
                ItemHolder(
                    LayoutInflater.from(
                        parent.context,
                    ).inflate(2131493205, parent, false),
                    15,
                )
            }
        }

        25 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131492912, parent, false), 17)
        // Scene detail: row types 0 to 3 each get a holder. Any other value from
        // ActionKindArrays.position lands on ItemHolder with 18, over the same layout the scene
        // list uses for type 4.
        26 -> if (viewType == 0) {
            ItemHolder(LayoutInflater.from(parent.context).inflate(2131493207, parent, false), 19)
        } else if (viewType == 1) {
            ItemHolder(LayoutInflater.from(parent.context).inflate(2131493208, parent, false), 20)
        } else if (viewType == 2) {
            ListItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493204, parent, false), 2)
        } else if (viewType == 3) {
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493202, parent, false), 2)
        } else {
            ItemHolder(
                LayoutInflater.from(
                    parent.context,
                ).inflate(2131493205, parent, false),
                18,
            )
        }

        // Add action: both rows are built by looking up each child by id and throwing a
        // NullPointerException that names the resource when one is absent. Editing either layout
        // means keeping these ids and the root ConstraintLayout in step with this code.
        27 -> {
            if (viewType == 0) {
                val view = LayoutInflater.from(parent.context).inflate(2131492902, parent, false)

                // Binding lookups run in layout order; the first missing view is reported
                val layout = ViewBindings.findChildViewById<FrameLayout>(view, 2131296898) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131296898)),
                )
                val view1 = ViewBindings.findChildViewById<ImageView>(view, 2131297051) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131297051)),
                )
                val view2 = ViewBindings.findChildViewById<ImageView>(view, 2131297211) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131297211)),
                )
                val view3 = ViewBindings.findChildViewById<ImageView>(view, 2131297243) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131297243)),
                )
                val view4 = ViewBindings.findChildViewById<TextView>(view, 2131298346) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131298346)),
                )

                // The root is cast to ConstraintLayout, so changing the layout's root type throws
                // ClassCastException here. Screen 27 passes 0 as the binding's last argument,
                // where screen 29 passes 1.
                ImageOverlayBinding(view as ConstraintLayout, layout, view1, view2, view3, view4, 0)
                    .run { SettingItemViewHolder(this) }
            } else {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        2131492903, parent,
                        false,
                    )

                val box = ViewBindings.findChildViewById<CheckBox>(view, 2131296538) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131296538)),
                )
                val card = ViewBindings.findChildViewById<CardView>(view, 2131296729) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131296729)),
                )
                val layout = ViewBindings.findChildViewById<FrameLayout>(view, 2131296898) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131296898)),
                )
                val view2 = ViewBindings.findChildViewById<ImageView>(view, 2131296984) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131296984)),
                )
                val view3 = ViewBindings.findChildViewById<ImageView>(view, 2131297121) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131297121)),
                )
                val view4 = ViewBindings.findChildViewById<ImageView>(view, 2131297349) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131297349)),
                )
                val layout1 = ViewBindings.findChildViewById<LinearLayout>(view, 2131297611) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131297611)),
                )
                val view5 = ViewBindings.findChildViewById<TextView>(view, 2131298227) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131298227)),
                )
                val view6 = ViewBindings.findChildViewById<TextView>(view, 2131298229) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131298229)),
                )
                val view7 = ViewBindings.findChildViewById<TextView>(view, 2131298654) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131298654)),
                )

                // This is wrapped in the same SettingItemViewHolder class as the overlay row, but
                // it is given this checkable-card binding instead.
                CheckableCardBinding(
                    view as ConstraintLayout, box, card, layout, view2,
                    view3, view4, layout1, view5, view6, view7,
                ).run { SettingItemViewHolder(this) }
            }
        }

        // Screen 28 ignores the row type, so every schedule row is one SimpleItemViewHolder with
        // 3.
        28 -> {
            SimpleItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493221, parent, false), 3)
        }

        else -> {
            // Reached only by screen 29, since screens 0 to 28 each have their own branch above.
            // Row type 0 builds an overlay row like screen 27's, and any other type builds a
            // ProtoContext-bound row.
            if (viewType == 0) {
                val view = LayoutInflater.from(parent.context).inflate(2131492904, parent, false)

                // Same lookup pattern as screen 27's overlay row. Four of the five ids match it,
                // but the fourth image id differs, so the two layouts are not interchangeable.
                val layout = ViewBindings.findChildViewById<FrameLayout>(view, 2131296898) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131296898)),
                )
                val view1 = ViewBindings.findChildViewById<ImageView>(view, 2131297051) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131297051)),
                )
                val view2 = ViewBindings.findChildViewById<ImageView>(view, 2131297211) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131297211)),
                )
                val view3 = ViewBindings.findChildViewById<ImageView>(view, 2131297274) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131297274)),
                )
                val view4 = ViewBindings.findChildViewById<TextView>(view, 2131298346) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131298346)),
                )

                // Passes 1 as the binding's last argument and an extra 0 byte to
                // SettingItemViewHolder; this is the only call here that uses that two-argument
                // form.
                ImageOverlayBinding(view as ConstraintLayout, layout, view1, view2, view3, view4, 1)
                    .run { SettingItemViewHolder(this, 0.toByte()) }
            } else {
                // The non-overlay event row keeps six views in a ProtoContext binding, and one
                // more id is only checked for presence.
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        2131492905, parent,
                        false,
                    )

                val box = ViewBindings.findChildViewById<CheckBox>(view, 2131296538) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131296538)),
                )
                val view1 = ViewBindings.findChildViewById<ImageView>(view, 2131297064) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131297064)),
                )
                val view2 = ViewBindings.findChildViewById<ImageView>(view, 2131297098) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131297098)),
                )
                val view3 = ViewBindings.findChildViewById<ImageView>(view, 2131297121) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131297121)),
                )
                val view4 = ViewBindings.findChildViewById<TextView>(view, 2131298376) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131298376)),
                )
                val view5 = ViewBindings.findChildViewById<TextView>(view, 2131298702) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131298702)),
                )
                // Required by the layout but not kept in the binding
                ViewBindings.findChildViewById<View>(view, 2131298793) ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(2131298793)),
                )

                // Root cast and binding work as in the other rows, with 2 as ProtoContext's last
                // argument.
                ProtoContext(view as ConstraintLayout, box, view1, view2, view3, view4, view5, 2)
                    .run { SettingItemViewHolder(this) }
            }
        }
    }

    /**
     * Only the dashboard reacts when a row enters the window; other screens do nothing. Holders
     * whose adapterPosition is NO_POSITION, as when their item has just been removed, are skipped,
     * so getItem is never called with -1.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        when (viewType) {
            15 -> {
                val vh = (holder as ControlledViewHolder)
                if (vh.adapterPosition != RecyclerView.NO_POSITION) {
                    val item = getItem(vh.adapterPosition)
                    // The item is read at the holder's current position at attach time, not kept
                    // from when the row was bound.
                    vh.onAttachController(item, controller as DashboardFragment)
                }
            }

            else -> Unit
        }

    }

    /**
     * Mirrors onViewAttachedToWindow for the dashboard: the same position check, then
     * onDetachController with the item now at that position. A holder that has lost its position
     * gets no detach call.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        when (viewType) {
            15 -> {
                val vh = holder as ControlledViewHolder
                if (vh.adapterPosition != RecyclerView.NO_POSITION) {
                    val item = getItem(vh.adapterPosition)
                    vh.onDetachController(item, controller as DashboardFragment)
                }
            }

            else -> Unit
        }

    }
}

/** The row type of an add-action row, under the name the adapter reads it by. */
private val ActionFunction.kind: Int get() = viewType

/** The row type of an add-event row, under the name the adapter reads it by. */
private val AddEventItem.kind: Int get() = viewType
