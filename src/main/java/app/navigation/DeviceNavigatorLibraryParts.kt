package app.navigation

import app.navigator.FragmentHelper
import autocolornightvision.AutoColorNightVisionFragment

/**
 * DeviceNavigator.openFeaturePage's CNV_PERIOD branch: another version's auto colour night vision
 * period page. No caller asks for DeviceRequest.CNV_PERIOD (the settings rows name the other
 * requests) and the tree has no such page, so the branch is kept out; the request falls to the
 * when's else, as every request without a page does.
 */
fun DeviceNavigator.openFeaturePageLibraryParts(uid: Int, idx: Int, mac: String, to: DeviceRequest) {
        when (to) {
            DeviceRequest.CNV_PERIOD -> {
                val fragment: AutoColorNightVisionFragment
                val bundle7 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle7
                bundle.putInt("key_idx", idx)
                fragment = AutoColorNightVisionFragment()
                fragment.arguments = bundle7
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            else -> return
        }
}
