package com.drarano.unify.ui.event.filter.main

import capture.CaptureSource
import com.drarano.unify.ui.base.BaseViewModel

class FilterViewModel(
    private val onDateFilter:(CaptureSource) -> Unit,
    private val onTypeFilter:(CaptureSource) -> Unit,
    private val onStatusFilter:(CaptureSource) -> Unit,
    private val onClearFilters: () -> Unit
) : BaseViewModel() {

    var selectedFilters = mutableListOf<Any>()

    /**
     * Each CaptureSource maps to one callback and any other value is ignored. onClearFilters is
     * never called from this class.
     */
    fun onFilterSelected(filter: CaptureSource) {
        when (filter) {
            CaptureSource.ALL -> onDateFilter(filter)
            CaptureSource.ACTIVITY -> onTypeFilter(filter)
            CaptureSource.DEVICE_MANAGEMENT -> onStatusFilter(filter)
            else -> {}
        }
    }
}
