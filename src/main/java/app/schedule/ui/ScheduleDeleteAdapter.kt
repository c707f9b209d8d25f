/*
 * One ListAdapter serves ten screens: each public constructor fixes a mode number, keeps the
 * screen as the controller and picks a matching diff callback. The mode, not the RecyclerView view
 * type, decides which layout and holder onCreateViewHolder builds and which controller type
 * onBindViewHolder casts to, so a mode's branches in the three overrides must agree with the
 * controller its constructor stores. Only the AddActionFragment mode lets items choose among
 * layouts, through each Action's own view type.
 */
package app.schedule.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.automation.addaction.Action
import app.automation.addaction.AddActionFragment
import app.automation6.AutomationFragment
import app.automation3.ItemDiffCallback
import app.devicelist.ItemViewHolder
import app.devices.ui.ItemHolder
import app.device3.ScheduleEditFragment
import app.eshop.EShopDiffCallback
import app.eshop.EShopFragment
import app.schedule2.ScheduleFragment
import app.schedule3.ScheduleCallback
import app.setup3.HwVersionFragment
import app.setup3.WifiItemBinder
import app.ui.addscene.ListItemViewHolder
import app.ui.base.BaseViewHolder
import app.ui.base.ControlledViewHolder
import app.ui.multiscene.AutomationApi
import ui.schedule.selectautomation.ScheduleSelectAutomationFragment

/**
 * Private so that mode and controller are paired only through the typed constructors below; no
 * constructor uses mode 8, and the EShopFragment mode 10 reaches each when through its else
 * branch.
 */
class ScheduleDeleteAdapter private constructor(
    private val viewType: Int,
    private val controller: Any,
    callback: DiffUtil.ItemCallback<Any>,
) : ListAdapter<Any, RecyclerView.ViewHolder>(callback) {
    constructor(selectController: ScheduleSelectAutomationFragment) : this(
        3,
        selectController,
        ItemDiffCallback(7),
    )

    constructor(controller: AutomationFragment) : this(
        4,
        controller,
        ItemDiffCallback(8),
    )

    constructor(selectController: ScheduleDeleteFragment) : this(
        0,
        selectController,
        ItemDiffCallback(5),
    )

    constructor(controller: ScheduleCallback) : this(
        7,
        controller,
        ItemDiffCallback(11),
    )

    /**
     * Uses EShopDiffCallback, cast unchecked to an Any item callback, in place of an
     * ItemDiffCallback.
     */
    constructor(controller: EShopFragment) : this(
        10,
        controller,
        EShopDiffCallback as DiffUtil.ItemCallback<Any>,
    )

    constructor(controller: AddActionFragment) : this(
        2,
        controller,
        ItemDiffCallback(6),
    )

    constructor(selectController: ScheduleEditFragment) : this(
        5,
        selectController,
        ItemDiffCallback(9),
    )

    constructor(controller: AutomationApi) : this(
        6,
        controller,
        ItemDiffCallback(10),
    )

    constructor(selectController: ScheduleFragment) : this(
        1,
        selectController,
        ItemDiffCallback(4),
    )

    constructor(controller: HwVersionFragment) : this(
        9,
        controller,
        ItemDiffCallback(13),
    )

    /**
     * Mode 2 takes the view type from each Action, so its list must hold only Action items; every
     * other mode returns the default 0 for all rows.
     */
    override fun getItemViewType(position: Int): Int = when (viewType) {
        2 -> {
            (getItem(position) as Action).viewType
        }
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts holder and controller to the types its mode creates; a mismatch throws
        // ClassCastException at bind time.
        when (viewType) {
            0 -> {
                val item = getItem(position)
                (holder as ControlledViewHolder).bindController(item, controller as ScheduleDeleteFragment)
            }
            1 -> {
                val item = getItem(position)
                (holder as ControlledViewHolder).bindController(item, controller as ScheduleFragment)
            }
            2 -> {
                val item = getItem(position)
                (holder as ControlledViewHolder).bindController(item, controller as AddActionFragment)
            }
            3 -> {
                val viewHolder = holder as ControlledViewHolder
                val item = getItem(position)
                viewHolder.bindController(item, controller as ScheduleSelectAutomationFragment)
                // Modes 3, 5 and 7 also store the bound position in the row view's tag, rewritten
                // on every bind.
                viewHolder.itemView.tag = position
            }
            4 -> {
                val item = getItem(position)
                (holder as ControlledViewHolder).bindController(item, controller as AutomationFragment)
            }
            5 -> {
                val viewHolder = holder as ControlledViewHolder
                val item = getItem(position)
                viewHolder.bindController(item, controller as ScheduleEditFragment)
                viewHolder.itemView.tag = position
            }
            6 -> {
                val item = getItem(position)
                (holder as ControlledViewHolder).bindController(item, controller as AutomationApi)
            }
            7 -> {
                val viewHolder = holder as ControlledViewHolder
                val item = getItem(position)
                viewHolder.bindController(item, controller as ScheduleCallback)
                viewHolder.itemView.tag = position
            }
            // Binds the item alone; this mode's holder received the controller when it was
            // created.
            9 -> {
                val item = getItem(position)
                (holder as BaseViewHolder).bind(item)
            }
            else -> {
                val item = getItem(position)
                (holder as ControlledViewHolder).bindController(item, controller as EShopFragment)
            }
        }
    }

    /**
     * The parameter viewType is the per-row type from getItemViewType and shadows the field, so
     * this.viewType is the adapter's mode; only mode 2 reads the parameter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (this.viewType) {
        // Modes 0 and 1 inflate the same layout but use different holder classes and case numbers.
        0 -> ListItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493213, parent, false), 1)
        1 -> ItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493213, parent, false), 3)
        // Row type 0 gets one layout; any other Action view type gets the second.
        2 -> if (viewType == 0) {
            ItemHolder(LayoutInflater.from(parent.context).inflate(2131492920, parent, false), 21)
        } else {
            ItemHolder(LayoutInflater.from(parent.context).inflate(2131492922, parent, false), 22)
        }
        3 -> ItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493216, parent, false), 4)
        4 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131492938, parent, false), 23)
        5 -> app.liveview3.ListItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493218, parent, false), 3)
        6 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131492930, parent, false), 24)
        7 -> app.liveview3.ListItemViewHolder(LayoutInflater.from(parent.context).inflate(2131493220, parent, false), 4)
        9 -> WifiItemBinder(controller as HwVersionFragment, LayoutInflater.from(parent.context).inflate(2131493280, parent, false))
        else -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131493003, parent, false), 26)
    }
}
