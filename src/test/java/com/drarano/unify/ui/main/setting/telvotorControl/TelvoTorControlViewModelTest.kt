package com.drarano.unify.ui.main.setting.telvotorControl

import android.provider.Settings
import com.drarano.uaprepository.PTControlMode
import com.drarano.uaprepository.Repository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Pan/tilt control settings: what the screen saves through Repository is what it opens with next. */
@RunWith(RobolectricTestRunner::class)
class TelvoTorControlViewModelTest {

    private fun repository(): Repository {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        return Repository(app)
    }

    @Test
    fun theSavedModeAndReverseAreReadBackWhenTheScreenOpensAgain() {
        val first = TelvoTorControlViewModel(repository())
        assertEquals(PTControlMode.SWIPE, first.controlModeLiveData.value)
        assertEquals(false, first.reverseEnableLiveData.value)

        first.openApi.savePTControlMode(PTControlMode.TAP)
        first.openApi.saveReverseEnable(true)

        val next = TelvoTorControlViewModel(repository())
        assertEquals(PTControlMode.TAP, next.controlModeLiveData.value)
        assertEquals(true, next.reverseEnableLiveData.value)
    }
}
