package app.codes

/** Names of the gen 1 tunnel's error codes (1 to 14), for the tunnel state log. */
object TunnelConnection {
    private val names = arrayOf(
        "TUNNEL_ERROR_CODE_NO_ERROR",
        "TUNNEL_ERROR_CODE_INTERNAL_ERROR",
        "TUNNEL_ERROR_CODE_CONNECT_TIMEOUT",
        "TUNNEL_ERROR_CODE_MAX_USERS",
        "TUNNEL_ERROR_CODE_RELAY_SERVER_FULL",
        "TUNNEL_ERROR_CODE_DEVICE_NOT_READY",
        "TUNNEL_ERROR_CODE_DEVICE_NOT_READY_TUNNEL_MSG_NOT_SENT",
        "TUNNEL_ERROR_CODE_MAC_MISSMATCH",
        "TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER",
        "TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_UNEXPECTED_CONTENT",
        "TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_ESTABLISH_FAIL",
        "TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_INVALID_INFORMATION_1",
        "TUNNEL_ERROR_CODE_FOR_CLEAN",
        "TUNNEL_ERROR_CODE_UNKNOWN",
    )

    /** The name of code, or "null" for a code outside 1 to 14. */
    fun name(code: Int): String = names.getOrNull(code - 1) ?: "null"
}
