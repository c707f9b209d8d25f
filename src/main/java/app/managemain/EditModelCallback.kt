package app.managemain

import app.devicemanage.SortListData
import com.drarano.unify.ui.main.managemain.edit.ManageEditViewModel
import io.reactivex.rxjava3.functions.Consumer

/** Hands the sort items built from the shared devices to the edit model. */
class EditModelCallback(val model: ManageEditViewModel) : Consumer<List<Any>> {
    override fun accept(items: List<Any>) {
        model.itemsLiveData.value = items.mapTo(ArrayList()) { it as SortListData }
    }
}
