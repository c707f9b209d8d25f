package app.media

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.media.AppUtils.refreshMutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The device list's refresh after a device event (refreshMutableLiveData) keeps a list that a load posted just before it. */
@RunWith(RobolectricTestRunner::class)
class LiveDataRefreshTest {
    @Test
    fun aRefreshKeepsTheListPostedBeforeTheMainThreadRan() {
        val devices = MutableLiveData(listOf("Porch", "DCS-8302LH-0007"))
        devices.postValue(listOf("Porch", "Garden"))   // the renamed device's reload
        devices.refreshMutableLiveData()   // a device's setting event, before the main thread took the list
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Porch", "Garden"), devices.value)
    }
}
