/*
 * Value holder for a login outcome: optional access and authentication tokens plus two permission
 * sets, with equality, hash and text form taken over all four fields.
 */
package app.auth2

import app.util.collections.AccessToken2
import app.util.collections.AuthenticationToken

class LoginResult(
    val accessToken: AccessToken2?,
    val authenticationToken: AuthenticationToken?,
    recentlyGrantedPermissions: HashSet<*>?,
    recentlyDeniedPermissions: HashSet<*>?
) {
    /**
     * The HashSet arguments are kept as the same objects behind a read-only Set type, so later
     * changes made through the caller's HashSet show up here.
     */
    val recentlyGrantedPermissions: Set<*>? = recentlyGrantedPermissions
    val recentlyDeniedPermissions: Set<*>? = recentlyDeniedPermissions

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is LoginResult -> {
                // Set equality ignores element order, and two null sets compare equal.
                accessToken == other.accessToken &&
                authenticationToken == other.authenticationToken &&
                recentlyGrantedPermissions == other.recentlyGrantedPermissions &&
                recentlyDeniedPermissions == other.recentlyDeniedPermissions
            }
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Nulls count as 0, so a result with all four fields null hashes to 0; it uses the same
        // fields as equals, so equal results hash alike.
        var result = accessToken?.hashCode() ?: 0
        result = result * 31 + (authenticationToken?.hashCode() ?: 0)
        result = result * 31 + (recentlyGrantedPermissions?.hashCode() ?: 0)
        result = result * 31 + (recentlyDeniedPermissions?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LoginResult(accessToken=$accessToken" +
                ", authenticationToken=$authenticationToken" +
                ", recentlyGrantedPermissions=$recentlyGrantedPermissions" +
                ", recentlyDeniedPermissions=$recentlyDeniedPermissions)"
    }
}
