package com.drarano.unify.ui.event.filter.detail

import android.content.Context
import event.filter.EventFilterItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FilterDetailViewModelTest {
    @Before
    fun start() {
        startKoin { modules(module { single<Context> { RuntimeEnvironment.getApplication() } }) }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun aRebuiltTypeListKeepsTheCheckedTypesAndNoTypeTwice() {
        val viewModel = FilterDetailViewModel()
        viewModel.filterItems.value = listOf(EventFilterItem("Motion", 0, 2, true, "TYPE"))
        val items = LinkedHashSet<EventFilterItem>()

        for (type in listOf(1, 2, 2)) FilterDetailViewModel.addFilterItem(items, viewModel, "TYPE", type)

        assertEquals(listOf(1 to false, 2 to true), items.map { it.serverKey to it.isCheck })
        assertEquals(RuntimeEnvironment.getApplication().getString(2131757827), items.first().label)
    }
}
