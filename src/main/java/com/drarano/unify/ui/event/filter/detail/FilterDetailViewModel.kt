/*
 * Holds the rows of a filter detail screen and reports whether a key is checked; the companion
 * builds new rows from that state.
 */
package com.drarano.unify.ui.event.filter.detail

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel
import event.filter.EventFilterItem

class FilterDetailViewModel() : BaseViewModel() {
    val filterItems = MutableLiveData<List<EventFilterItem>>()

    /**
     * Returns false when the list is unset or no row's serverKey equals filterKey; with duplicate
     * keys the first row wins.
     */
    fun isFilterChecked(filterKey: Any?): Boolean {
        return filterItems.value?.find { it.serverKey == filterKey }?.isCheck ?: false
    }

    companion object{
        /**
         * Picks a string resource for the label by typeId 1, 2 or 3, leaving nameId at 0
         * otherwise, and takes the checked flag from isFilterChecked(typeId).
         */
        fun addFilterItem(filterItems: LinkedHashSet<EventFilterItem>,filterViewModel: FilterDetailViewModel,filterList:String,typeId:Int){
            var nameId = 0
            when(typeId){
                1 ->{nameId = 2131757827}
                2 ->{nameId = 2131757935}
                3 ->{nameId = 2131756223}
            }
            filterItems.add(EventFilterItem(filterViewModel.getResString(nameId),0, typeId,filterViewModel.isFilterChecked(typeId),filterList))

        }
    }
}
