package app.device2

import android.os.Looper
import android.provider.Settings
import app.state.StateHolder
import cloud.CloudServer
import cloud.signUpActivated
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.bindDevice
import com.drarano.uaprepository.getDeviceInfo
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.model.DeviceInfoRequest
import com.drarano.uaprepository.readAccessToken
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import session.ClientSession

/** A bound device's own connection: DeviceManager connects at the cloud's da_url, and a setting written to the device is read back. */
@RunWith(RobolectricTestRunner::class)
class DeviceManagerTest {
    private val mac = "AA:BB:CC:00:00:01"

    @After
    fun stop() = CloudServer.stop()

    private fun <T> await(answer: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            answer()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no answer from the device")
    }

    private fun call(send: (Callback2) -> Unit): Any = arrayOfNulls<Any>(1).let { result ->
        send(object : Callback2 {
            override fun onSuccess(value: Any?) { result[0] = value }
            override fun onTimeout() {}
        })
        await { result[0] }
    }

    @Test
    fun aSettingWrittenToTheDeviceIsReadBack() {
        val site = "127.0.0.1:" + CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        val repository = Repository(app)
        repository.signUpActivated(site, "ada@example.test", "secret-1", "Ada")
        repository.getUserTokenByUserPass("ada@example.test", "secret-1").subscribeOn(Schedulers.io()).blockingGet()
        CloudServer.cloud().registerDevice("A1B2C3D4", mac, "DCS-8302LH", "Porch")
        repository.bindDevice(mac, "A1B2C3D4", "s").subscribeOn(Schedulers.io()).blockingFirst()
        val info = repository.getDeviceInfo(listOf(DeviceInfoRequest("A1B2C3D4"))).subscribeOn(Schedulers.io()).blockingFirst().single()
        val manager = DeviceManager(app, StateHolder())
        manager.clientSession = ClientSession(11).apply { email = "ada@example.test"; accessToken = repository.readAccessToken() }   // as SharedDeviceViewModel.initialize
        manager.handler.post(ConnectTask(manager, mac, info.daUrl, info.deviceToken, 2))
        repository.locale.close()
        await { manager.devices[mac]?.takeIf { DeviceManager.isOnline(it) } }
        val nightVision = { value: Int? -> SettingEntry().apply { uid = 0; idx = 0; type = 29; name = "device"; value?.let { metadata["value"] = it } } }
        call { manager.setSettings(mac, arrayListOf(nightVision(0)), it) }
        val read = call { manager.getSettings(mac, arrayListOf(nightVision(null)), it) } as List<*>

        val setting = read.single() as SettingRequest
        assertEquals(SettingType.setting_night_vision, setting.type)
        assertEquals(0, setting.value["value"])
        assertTrue(manager.devices[mac]!!.clientId.isNotEmpty())
    }
}
