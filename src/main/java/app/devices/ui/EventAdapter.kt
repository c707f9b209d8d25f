/*
 * Turns a list of EventInfo items into recycler rows, with the layout chosen by the constructor's
 * type: type 0 inflates item_status, type 1 inflates item_associated, and any other type chooses
 * item_event_post or item_associated for each row by view type. Header holders always come from
 * item_event_date and are bound with bindDate, while getItemId gives items of one calendar day a
 * shared id. bindItem hands each item, together with the controller, to a ControlledViewHolder.
 * The type is fixed at construction and also sets the DiffCallback argument.
 */
package app.devices.ui

import app.ralvalix.DiffCallback
import app.events.SettingsPresenter
import app.event.ui.EventDateViewHolder
import app.events.EventInfo
import app.headers.ItemBinding
import app.util.ActionKindArrays
import app.recycler.DeviceListAdapter
import app.recycler.ViewHolderBase
import app.ui.base.ControlledViewHolder
import com.drarano.unify.R
import android.view.LayoutInflater
import android.view.ViewGroup
import java.util.Calendar
import java.util.Date

/**
 * type is read at construction to pick the DiffCallback argument (7 for types 1 and 2, 2
 * otherwise) and again on every create, bind and view-type call.
 */
class EventAdapter(
    val controller: SettingsPresenter,
    val type: Int
) : DeviceListAdapter<Any, ViewHolderBase>(
    DiffCallback(
        if (type == 1 || type == 2) 7 else 2
    )
), ItemBinding{

    /**
     * The same header layout and holder are used whatever the adapter type.
     */
    override fun createViewHolder(parent: ViewGroup?): ViewHolderBase {
        val inflater = LayoutInflater.from(parent?.context)
        val view = inflater.inflate(R.layout.item_event_date,parent,false)
        return EventDateViewHolder(view)

    }

    // Items of the same calendar day share one id, encoded as yyyyMMdd with a zero-based month
    override fun getItemId(position: Int): Long {
        // Every item must be an EventInfo; any other item throws ClassCastException here.
        val eventTimestamp = getItem(position) as EventInfo

        val calendar = Calendar.getInstance().apply {
            time = Date(eventTimestamp.timeStamp)
        }

        // Year Y, month index M and day D give Y*10000 + M*100 + D; M is at most 11 and D at most
        // 31, so two different days never share an id.
        return (calendar.get(Calendar.YEAR) * 10000 +
                calendar.get(Calendar.MONTH) * 100 +
                calendar.get(Calendar.DAY_OF_MONTH)).toLong()

    }

    /**
     * A null holder is skipped by the safe cast; a holder of another class throws.
     */
    override fun bindViewHolder(holder: ViewHolderBase?, position: Int) {
        (holder as EventDateViewHolder?)?.bindDate(getItem(position) as EventInfo)
    }

    /**
     * Only type 2 gives each row its own view type, taken from the item's viewType; types 0 and 1
     * leave the base type unchanged, so createItemViewHolder ignores it for them.
     */
    override fun getItemViewType(position: Int): Int {
        return when (type) {
            2 -> ActionKindArrays.viewTypeOf((getItem(position) as EventInfo).viewType)

            else -> super.getItemViewType(position)
        }
    }

    /**
     * All three branches do the same bind, so every item holder must be a ControlledViewHolder.
     */
    override fun bindItem(holder: ViewHolderBase, position: Int) {

        when (type) {

            0 -> {
                (holder as ControlledViewHolder).bindController(
                    item = getItem(position),
                    controller = controller
                )
            }

            1 -> {
                (holder as ControlledViewHolder).bindController(
                    item = getItem(position),
                    controller = controller
                )
            }

            else -> {
                (holder as ControlledViewHolder).bindController(
                    item = getItem(position),
                    controller = controller
                )
            }
        }
    }

    /**
     * viewType is read only in the else branch; for types 0 and 1 every row gets the same layout.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase {

        return when (type) {
            0 -> ItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_status, parent, false), 0
            )

            1 -> {
                ItemHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_associated, parent, false),
                    5

                )
            }

            else -> {
                // View type 0 gets item_event_post; every other view type falls through to
                // item_associated.
                if (viewType == 0) {
                    ItemHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_event_post, parent, false),
                        4
                    )
                } else {
                    ItemHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_associated, parent, false),
                        5
                    )
                }
            }

        }
    }

}
