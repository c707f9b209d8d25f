package com.drarano.unify.ui.main.setting.draviLix

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The point-to-go tour's countdown: one timer at a time, a new one only after dispose. */
@RunWith(RobolectricTestRunner::class)
class DraviLixViewModelTest {

    @Test
    fun aSecondStartKeepsTheRunningTimerUntilItIsDisposed() {
        val viewModel = DraviLixViewModel()
        viewModel.startTimer()
        val first = viewModel.timerDisposable
        assertEquals(0, viewModel.tickLiveData.value)

        viewModel.tickLiveData.value = 5
        viewModel.startTimer()
        assertEquals(first, viewModel.timerDisposable)
        assertEquals(5, viewModel.tickLiveData.value)

        viewModel.dispose()
        assertNull(viewModel.timerDisposable)
        viewModel.startTimer()
        assertEquals(0, viewModel.tickLiveData.value)
        viewModel.dispose()
    }
}
