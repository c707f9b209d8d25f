/*
 * Click handler that swaps the list's adapter for the device category chosen by selector: 0
 * Camera, 1 Plug, 2 Sensor, and anything else Gateway.
 */
package app.setup3

import android.view.View
import android.widget.SimpleAdapter
import app.binding.ListSettingsBinding2

class CategoryClickHandler(val fragment: DeviceCategoryFragment, val binding: ListSettingsBinding2, val selector: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        var adapter: SimpleAdapter?
        when (selector) {
            0 -> {
                adapter = fragment.createCategoryAdapter("Camera")
                // A null adapter leaves the list and the selection untouched. Otherwise
                // selectedIndex is reset to -1, and since firstVisibleItem is never negative, the
                // next onScroll restyles the new rows.
                if (adapter != null) {
                    fragment.selectedIndex = -1
                    binding.listView.setAdapter(adapter)
                }
            }
            1 -> {
                adapter = fragment.createCategoryAdapter("Plug")
                if (adapter != null) {
                    fragment.selectedIndex = -1
                    binding.listView.setAdapter(adapter)
                }
            }
            2 -> {
                adapter = fragment.createCategoryAdapter("Sensor")
                if (adapter != null) {
                    fragment.selectedIndex = -1
                    binding.listView.setAdapter(adapter)
                }
            }
            else -> {
                adapter = fragment.createCategoryAdapter("Gateway")
                if (adapter != null) {
                    fragment.selectedIndex = -1
                    binding.listView.setAdapter(adapter)
                }
            }
        }
    }
}
