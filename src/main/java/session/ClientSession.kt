package session

/**
 * The app's client session on the device cloud connection: who signs in (this phone's model as the
 * client name, the account's email as owner id and its access token as owner token). The view
 * model builds it once in initialize() and hands it to DeviceManager; the cloud message handler
 * reads it when a device client signs in, and a scene notification sends its owner id. [code] is the number the view model creates it with.
 */
class ClientSession(val code: Int) {
    var deviceModel: String? = null
    var email: String? = null
    var accessToken: String? = null

    val clientName: String? get() = deviceModel
    val ownerId: String? get() = email
    val ownerToken: String? get() = accessToken

    /** The client name and owner id under the names MainActivity's session renewal sets them by. */
    var hmValue: String?
        get() = deviceModel
        set(value) { deviceModel = value }
    var userEmail: String?
        get() = email
        set(value) { email = value }

    /** The owner id again, as the scene notification sends it. */
    val uid: String? get() = ownerId
}
