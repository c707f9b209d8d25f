package callback

import com.drarano.uaprepository.model.DeviceInfo

/**
 * Keeps the sub-devices of a master device: every unit of its unit list but the master itself,
 * which is unit 0.
 */
class UnitFilter : (DeviceInfo.Unit) -> Boolean {
    override fun invoke(unit: DeviceInfo.Unit): Boolean = unit.uid != 0

    companion object {
        @JvmField
        val INSTANCE = UnitFilter()
    }
}
