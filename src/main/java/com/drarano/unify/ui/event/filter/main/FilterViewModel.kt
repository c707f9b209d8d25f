/*
 * Turns a chosen capture source into a call on one of three injected callbacks, so the screen
 * never handles the filter logic itself.
 */
package com.drarano.unify.ui.event.filter.main

import capture.CaptureSource
import com.drarano.unify.ui.base.BaseViewModel

class FilterViewModel(
    private val onDateFilter:(CaptureSource) -> Unit,
    private val onTypeFilter:(CaptureSource) -> Unit,
    private val onStatusFilter:(CaptureSource) -> Unit,
    val onClearFilters: () -> Unit
) : BaseViewModel() {

    var selectedFilters = mutableListOf<String>()

    /**
     * TYPE, DEVICE and RECORDING go to the first, second and third callback; any other source does
     * nothing.
     */
    fun onFilterSelected(filter: CaptureSource) {
        when (filter) {
            CaptureSource.TYPE -> onDateFilter(filter)
            CaptureSource.DEVICE -> onTypeFilter(filter)
            CaptureSource.RECORDING -> onStatusFilter(filter)
            else -> {}
        }
    }
}
