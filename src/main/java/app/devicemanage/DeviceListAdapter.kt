/*
 * Turns SortListData rows into RecyclerView holders. getItemViewType folds each row's type into a
 * view type, and onCreateViewHolder inflates a holder for that view type. onBindViewHolder then
 * hands the row and the shared SortListController to the holder. ListAdapter diffs each submitted
 * list using IndexAddEvent as its item callback.
 */
package app.devicemanage

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.devices.ui.ItemHolder
import app.ui.base.ControlledViewHolder
import com.drarano.uaprepository.model.DeviceType
import ui.recovery.wifi.WiFiItemViewHolder

/**
 * Adapter for displaying the list of devices in the management screen.
 *
 * @property manageController The listener for device-related actions.
 */
class DeviceListAdapter(
    private val manageController: SortListController
) : ListAdapter<SortListData, RecyclerView.ViewHolder>(IndexAddEvent) {
    private val typeFooter = -1
    private val typeSpacer = -2
    private val typeHeader = -3
    override fun getItemViewType(position: Int): Int {
        // Any type above CAMERA.value collapses into OTHER.value, so all such rows share one view
        // type; types up to CAMERA.value, negative ones included, pass through unchanged.
        return if (getItem(position).type > DeviceType.CAMERA.value) DeviceType.OTHER.value else getItem(position).type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast below requires every holder from onCreateViewHolder to be a
        // ControlledViewHolder; any other holder raises ClassCastException at bind time.
        val item = getItem(position)
        (holder as ControlledViewHolder).bindController(item, manageController)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The int after each inflated view goes to the holder constructor; the footer and spacer
        // view types build the same holder, as do the camera and fallback branches.
        return when (viewType) {
            typeHeader -> {
                ItemHolder(
                    LayoutInflater.from(parent.context).inflate(
                        2131493057,
                        parent,
                        false
                    ), 11
                )
            }
            typeFooter -> {
                ItemHolder(
                    LayoutInflater.from(parent.context).inflate(
                        2131493056,
                        parent,
                        false
                    ), 12
                )
            }
            typeSpacer -> {
                ItemHolder(
                    LayoutInflater.from(parent.context).inflate(
                        2131493056,
                        parent,
                        false
                    ), 12
                )
            }
            DeviceType.CAMERA.value -> {
                WiFiItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        2131493052,
                        parent,
                        false
                    ), 2
                )
            }
            else -> {
                WiFiItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        2131493052,
                        parent,
                        false
                    ), 2
                )
            }
        }
    }
}
