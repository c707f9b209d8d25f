/*
 * Writes a security and encryption pair onto the WifiSetupInfo according to mode, then reloads
 * WifiOptionsFragment. The pairs are: 0 Open/None, 1 WEPShared/None, 2 WPAPSK/TKIP, 3 WPA2PSK/AES,
 * any other WPA3SAE/None.
 */
package app.setup3

import android.view.View

class SecurityModeClickListener(private val securityState: WifiSetupInfo, private val fragment: WifiOptionsFragment, private val mode: Int) : Function1<View, Unit> {
    override fun invoke(it: View) {
        when (mode) {
            0 -> {
                // Encryption is written in every branch, so an earlier TKIP or AES choice does not
                // carry over to a mode that uses none.
                securityState.security = AuthType2.Open; securityState.encryption = EncryptionType.None
                fragment.reload()
            }
            1 -> {
                securityState.security = AuthType2.WEPShared
                securityState.encryption = EncryptionType.None
                fragment.reload()
            }
            2 -> {
                securityState.security = AuthType2.WPAPSK
                securityState.encryption = EncryptionType.TKIP
                fragment.reload()
            }
            3 -> {
                securityState.security = AuthType2.WPA2PSK
                securityState.encryption = EncryptionType.AES
                fragment.reload()
            }
            else -> {
                securityState.security = AuthType2.WPA3SAE
                securityState.encryption = EncryptionType.None
                fragment.reload()
            }
        }
    }
}
