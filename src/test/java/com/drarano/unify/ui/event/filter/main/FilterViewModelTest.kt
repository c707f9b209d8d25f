package com.drarano.unify.ui.event.filter.main

import capture.CaptureSource
import org.junit.Assert.assertEquals
import org.junit.Test

class FilterViewModelTest {
    @Test
    fun eachFilterRowOpensItsOwnPage() {
        val opened = mutableListOf<String>()
        val viewModel = FilterViewModel({ opened += "type" }, { opened += "device" }, { opened += "recording" }, { opened += "checkout" })

        viewModel.onFilterSelected(CaptureSource.RECORDING)
        viewModel.onFilterSelected(CaptureSource.TYPE)
        viewModel.onFilterSelected(CaptureSource.DEVICE)

        assertEquals(listOf("recording", "type", "device"), opened)
    }
}
