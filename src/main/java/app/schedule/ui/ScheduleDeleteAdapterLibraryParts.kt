package app.schedule.ui

import android.view.LayoutInflater
import androidx.recyclerview.widget.DiffUtil
import app.automation3.ItemDiffCallback
import app.controller.ItemController
import app.devices.ui.ItemHolder
import app.ui.base.ControlledViewHolder

/**
 * ScheduleDeleteAdapter's mode 8: the automation list of another version, bound to an
 * ItemController screen the tree does not have (its row is ItemHolder's kept-out view type 25).
 * Nothing in the app constructs it. Kept out of the build.
 */
class ScheduleDeleteAdapterLibraryParts {
    constructor(controller: ItemController) : this(
        8,
        controller,
        ItemDiffCallback as DiffUtil.ItemCallback<Any>,
    )

    fun onBindViewHolder() {
        when (viewType) {
            8 -> {
                val item = getItem(position)
                (holder as ControlledViewHolder).bindController(item, controller as ItemController)
            }
        }
    }

    fun onCreateViewHolder() = when (this.viewType) {
        8 -> ItemHolder(LayoutInflater.from(parent.context).inflate(2131492932, parent, false), 25)
    }
}
