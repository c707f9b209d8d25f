package app.automation2

import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice

// Sets the device timezone from a country name and timezone id
class TimezoneSetter(val device: UiDevice, val branch: Int) : Function2<String, String, Unit> {
    /**
     * Both branches are identical. They replace the whole Timezone, storing countryName unchanged
     * as iso3countryCode.
     */
    override fun invoke(countryName: String, timezone: String) {
        if (branch == 0) {
            device.setting.timezone = Setting.Timezone(zone = timezone, index = "", country = countryName)
        } else {
            device.setting.timezone = Setting.Timezone(zone = timezone, index = "", country = countryName)
        }
    }
}
