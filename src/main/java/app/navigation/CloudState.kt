/*
 * Navigation state holding a subscription and device list; toString labels them CLOUD,
 * uiSubscription, uiDeviceList.
 */
package app.navigation

import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription

data class CloudState(val subscription: UiSubscription?, val devices:List<UiDevice>?) : NavigationState() {
    override fun toString(): String = "CLOUD(uiSubscription=$subscription, uiDeviceList=$devices)"
}
