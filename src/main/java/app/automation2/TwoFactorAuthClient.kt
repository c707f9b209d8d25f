/*
 * Holds a session id, auth code, ucId and ucName as a value: instances are equal when all four
 * strings match, and hashCode combines them in the same order.
 */
package app.automation2

class TwoFactorAuthClient(val sessionId: String, val authCode: String,
                          val ucId: String, val ucName: String) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TwoFactorAuthClient) return false
        if (sessionId != other.sessionId) return false
        if (authCode != other.authCode) return false
        if (ucId != other.ucId) return false
        if (ucName != other.ucName) return false
        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with multiplier 31, so swapping two values generally changes the
        // hash.
        var result = sessionId.hashCode()
        result = 31 * result + authCode.hashCode()
        result = 31 * result + ucId.hashCode()
        result = 31 * result + ucName.hashCode()
        return result
    }

    override fun toString(): String {
        return "TwoFactorAuthClient(sessionId=$sessionId, authCode=$authCode, ucId=$ucId, ucName=$ucName)"
    }
}
