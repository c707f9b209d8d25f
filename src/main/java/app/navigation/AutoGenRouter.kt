package app.navigation

/**
 * Where the step after an auto-generated automation leads. SubscriptionActionFunction's kind 5
 * dispatches on the position: cloud recording, nothing (NONE, EVEN_USED_FREE), the premium
 * dialog, the device-count limit, settings, the special offer (key_type false, then true) and the
 * binding dialog.
 */
enum class AutoGenRouter {
    CLOUD_RECORDING, NONE, EVEN_USED_FREE, FREE_PREMIUM, MAX_DEVICE, SETTINGS, SPECIAL_OFFER, SPECIAL_OFFER_TYPED, PROMOTE_CR
}
