package app.net.session

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.ViewProvider

/**
 * Views of the add-event list's condition row (R.layout.item_multi_type_5): its check box, the
 * condition's icon, an info icon, an edit icon, the title and the threshold value, under a
 * ConstraintLayout root. variant is the layout variant the list built it for; every variant shares
 * the root.
 */
class ProtoContext(
    val rootLayout: ConstraintLayout,
    val checkBox: CheckBox,
    val iconView: ImageView,
    val infoIcon: ImageView,
    val editIcon: ImageView,
    val titleView: TextView,
    val valueView: TextView,
    val variant: Int,
) : ViewProvider {
    override fun getView(): View = rootLayout
}
