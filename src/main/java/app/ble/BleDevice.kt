/*
 * Represents one advertised Bluetooth LE device and drives its provisioning exchange over one GATT
 * service, whose characteristics are named by four-hex-digit short ids. The constructor splits the
 * advert into prefix, discoverable flag and extra. Each request or send method then sets state to
 * the current command and reads or writes a characteristic found through findCharacteristic, which
 * needs gatt to be set first. Commands sent through A400 are encrypted with a fresh random salt
 * plus the stored salt, name and authKey, while the unlock key can also be written directly to
 * A001. Failures are logged and reported as tasks posted to the main-thread handler.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import app.util.Base64Utils
import app.collection.FastFixedLinkedHashSet
import app.media.AppUtils
import app.background2.BackgroundTask as StatusRunnable
import app.util.ActionKindArrays
import app.text.StringUtils
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.UUID

class BleDevice {
    @JvmField
    var callback: BleManager? = null
    @JvmField
    val device: BluetoothDevice
    var deviceName: String? = null
    @JvmField
    var gatt: BluetoothGatt? = null
    val gattCallback: BleGattCallback = BleGattCallback(this)
    @JvmField
    var authKey: String? = null
    @JvmField
    var pinCode: String? = null
    var salt: String? = null
    @JvmField
    var state: DeviceCommand? = null
    @JvmField
    var firstRun: Boolean
    @JvmField
    var apList: WifiApParser? = null
    @JvmField
    var connected: Boolean = false
    @JvmField
    var retryCount: Int = 0
    @JvmField
    var writePending: Boolean = false
    @JvmField
    var ssid: String? = null
    @JvmField
    var password: String? = null
    @JvmField
    var token: String? = null
    @JvmField
    var nonce: String? = null
    @JvmField
    var statusCode: Int = 0
    @JvmField
    var lastStatus: Int = 0
    @JvmField
    var timeoutTask: TimeoutTask? = null
    @JvmField
    val queue: FastFixedLinkedHashSet = FastFixedLinkedHashSet(2)
    @JvmField
    var attempts: Int = 0
    /**
     * Bound to the main looper, so the tasks that reportFailure and postTask post run on the main
     * thread whatever thread calls them.
     */
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())
    var unlockStarted: Boolean = false
    var unlocked: Boolean = false
    var prefix: String = ""
    var discoverable: Boolean = false
    var extra: String = ""
    /**
     * The socket type and hardware version of the advertising device, which the home screen's
     * pairing panel picks the device image by. This version's advert (prefix;discoverable;extra)
     * carries neither, so both stay empty and the panel shows the model's generic image.
     */
    var manufacturerSocketType: String = ""
    var manufacturerHwVer: String = ""

    // Java reads the @JvmField properties above through these accessors too
    fun getCallback(): BleManager? = callback
    fun setCallback(manager: BleManager?) { callback = manager }
    fun getDevice(): BluetoothDevice = device
    fun getGatt(): BluetoothGatt? = gatt
    fun setGatt(bluetoothGatt: BluetoothGatt?) { gatt = bluetoothGatt }
    fun getState(): DeviceCommand? = state
    fun setState(command: DeviceCommand?) { state = command }
    fun getConnected(): Boolean = connected
    fun setConnected(isConnected: Boolean) { connected = isConnected }
    fun getHandler(): Handler = handler
    
    constructor(bluetoothDevice: BluetoothDevice, advert: String) {
        firstRun = true
        state = DeviceCommand.None
        this.device = bluetoothDevice
        this.deviceName = this.device.name
        // An empty advert leaves prefix and extra empty and discoverable false. Otherwise
        // "abc;1;x;y" gives prefix "abc", discoverable true and extra "x", and any field after the
        // third is ignored.
        if (advert.isNotEmpty()) {
            val split = advert.split(";".toRegex())
            for (i in split.indices) {
                if (i == 0) {
                    this.prefix = split[i]
                } else if (i == 1) {
                    // Only the exact text "1" counts; "true" or "01" leave discoverable false.
                    this.discoverable = "1" == split[i]
                } else if (i == 2) {
                    this.extra = split[i]
                }
            }
        }
    }
    
    /**
     * Logs the address, current state and status, then posts a StatusRunnable carrying the status
     * and this device to the main thread; it does not change state or connection fields itself.
     */
    fun reportFailure(status: Int) {
        Log.e(
            "BLEDevice",
            this.device.address + " failed - action = " + this.state + ", status = " + status
        )
        this.handler.post(StatusRunnable(status, 3, this))
    }
    
    fun postTask() {
        this.handler.post(TimeoutTask(this, 1))
    }
    
    /**
     * Does nothing while not connected. Passing clear drops the parser built from earlier packets,
     * so the next reply is not merged into an old list.
     */
    fun requestApList(clear: Boolean) {
        try {
            if (!connected) {
                return
            }
            if (clear) {
                this.apList = null
            }
            this.state = DeviceCommand.GetApList
            // A null gatt throws here, and the exception is only printed, the same as any other
            // failure in this method.
            this.gatt!!.readCharacteristic(findCharacteristic("A100"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Unlike requestApList, this does not check connected before reading A001.
     */
    fun requestUnlock() {
        try {
            this.state = DeviceCommand.Unlock
            this.gatt!!.readCharacteristic(findCharacteristic("A001"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Returns null when the service or characteristic is absent, or when the lookup throws, for
     * example because gatt is still null; each case is only logged.
     */
    fun findCharacteristic(uuid: String): BluetoothGattCharacteristic? {
        var characteristic: BluetoothGattCharacteristic? = null
        try {
            // Short ids are expanded into the Bluetooth base UUID form, so "A100" becomes
            // "0000A100-0000-1000-8000-00805f9b34fb".
            val gattService = gatt!!.getService(UUID.fromString("0000D001-0000-1000-8000-00805f9b34fb"))
            if (gattService != null) {
                characteristic = gattService.getCharacteristic(UUID.fromString("0000$uuid-0000-1000-8000-00805f9b34fb"))
            } else {
                Log.e(
                    "BLEDevice",
                    "gattService = null"
                )
            }
            if (characteristic == null) {
                Log.e(
                    "BLEDevice",
                    "mGattCharacteristic = null "
                )
            }
        } catch (e: Exception) {
            Log.e("BLEDevice", "getCharacteristic exception = ${e.message}")
        }
        return characteristic
    }
    
    /**
     * Hashes two MD5 digests, one over messageSalt, salt, safeName and authKey and one over
     * messageSalt and authKey, and passes both with the padded UTF-8 text to
     * AppUtils.aesCbcEncrypt. The result is Base64 text, or "" if any step throws.
     */
    fun encrypt(plainText: String, messageSalt: String): String {
        return try {
            val md5Bytes = AppUtils.md5Bytes("$messageSalt${this.salt}${this.safeName}${this.authKey}")
            val md5Bytes2 = AppUtils.md5Bytes(messageSalt + this.authKey)
            val bytes: ByteArray = plainText.toByteArray(StandardCharsets.UTF_8)
            // Zero-pad to the next 16-byte block; a full block is added when already aligned
            var nums = bytes.size % 16
            nums = if (nums != 0) 16 - nums else 16
            // For example, 20 bytes leave remainder 4 and get 12 zero bytes, giving 32, while 32
            // bytes get a whole extra block, giving 48.
            val bArr = ByteArray(bytes.size + nums)
            System.arraycopy(bytes, 0, bArr, 0, bytes.size)
            val doFinal: ByteArray = AppUtils.aesCbcEncrypt(md5Bytes2, md5Bytes, bArr, false)!!
            return String(Base64Utils.encode(doFinal))
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
    
    /** The advertised name, as the device lists read it. */
    val name: String? get() = deviceName

    /** The model, the advertised name without its "-suffix" (see baseName). */
    val model: String get() = baseName

    /**
     * The name up to its last '-': "Plug-A1B2" gives "Plug". With no dash, or a dash only at index
     * 0 as in "-X", the whole name is kept.
     */
    val baseName: String
    get() {
        val lastIndexOf: Int = this.safeName.lastIndexOf("-")
        return if (lastIndexOf <= 0) {
            this.safeName
        } else this.safeName.substring(0, lastIndexOf)
    }
    
    /**
     * A missing name becomes a single space, so the hashing and baseName never see null here.
     */
    val safeName: String
    get() = if (this.deviceName == null) " " else this.deviceName!!
    
    /**
     * Compares by reference against a fresh lookup, so it only matches the exact characteristic
     * object held by the current gatt. It is always false while disconnected.
     */
    fun isCharacteristic(characteristic: BluetoothGattCharacteristic?, uuid: String): Boolean {
        if (!this.connected) {
            return false
        }
        return characteristic === findCharacteristic(uuid)
    }
    
    /**
     * Wraps the payload as "0=<characteristicId>;<payload>" and writes it to A400 as
     * "M=<encrypted>;S=<salt>", with the salt sent next to the message. This is skipped when not
     * connected. If encryption fails, "M=;S=<salt>" is still written.
     */
    fun sendEncrypted(characteristicId: Int, payload: String) {
        try {
            if (!connected) {
                return
            }
            val command = "0=$characteristicId;$payload"
            val random = SecureRandom()
            var messageSalt = ""
            var i2 = 0
            while (i2 < 16) {
                // Builds a 16-character salt by drawing with SecureRandom from a 58-character
                // alphabet; each character is appended in turn.
                val str3 = messageSalt + "abcdefghijkmnopqrstuvwxyz123456789ABCDEFGHJKLMNPQRSTUVWXYZ"[random.nextInt(58)]
                i2++
                messageSalt = str3
            }
            writeCommand("A400", "M=" + encrypt(command, messageSalt) + ";S=" + messageSalt)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * The key is the MD5 of deviceName, salt and authKey, Base64 encoded. state is set to Unlock
     * before the write, whichever path the write takes.
     */
    fun sendUnlockKey() {
        val str = this.deviceName + this.salt + this.authKey
        var messageDigest: MessageDigest? = null
        try {
            messageDigest = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            println("Exception while encrypting to md5")
            e.printStackTrace()
        }
        val bytes = str.toByteArray(Charsets.UTF_8)
        messageDigest!!.update(bytes, 0, bytes.size)
        // A 16-byte digest encodes to 24 Base64 characters; only the first 16 are sent after "K=".
        val unlockCommand = StringUtils.concat(
            "M=0;K=",
            String(Base64.encode(messageDigest.digest(), 0)).substring(
                0,
                16
            )
        )
        this.state = DeviceCommand.Unlock
        // Before unlocking, and when A400 exists, the key goes through the encrypted channel with
        // unlockStarted set. Otherwise unlockStarted is cleared and the key is written directly to
        // A001.
        if (!this.unlocked && findCharacteristic("A400") != null) {
            this.unlockStarted = true
            sendEncrypted(40961, unlockCommand)
            return
        }
        this.unlockStarted = false
        writeCommand("A001", unlockCommand)
    }
    
    /**
     * Writes data as the characteristic's string value and returns without waiting for the write
     * to finish.
     */
    fun writeCommand(uuid: String, data: String) {
        uuid == "A201"

        try {
            val characteristic = findCharacteristic(uuid)
            // A missing characteristic is only logged; no failure is reported, unlike the
            // exception path below.
            if (characteristic == null) {
                Log.e("BLEDevice", "writeCommand: char not found!")
                return;
            }
            characteristic.setValue(data)
            // A write the stack refuses to start is only logged and does not call reportFailure.
            if (!this.gatt!!.writeCharacteristic(characteristic)) {
                Log.e("BLEDevice", "writeCommand: writeCharacteristic failed!")
            }
        } catch (e: Exception) {
            Log.e("BLEDevice", "writeCommand exception = ${e.message}")
            // Any exception, such as a null gatt, is reported to the handler with status 257.
            reportFailure(257)
        }
    }
    
    /**
     * Builds a multi-line dump of address, name, class, bond state and device type.
     */
    override fun toString(): String {
        val str = ActionKindArrays.concatBuilder(
            ActionKindArrays.concatBuilder(
                "Bluetooth BLE Device\n<-------- Attribute ---------->\nAddress : " + this.device.address,
                "\nName : "
            ).append(this.deviceName).toString(),
            "\nBluetooth Class : "
        ).append(this.device.bluetoothClass).toString()
        val bondState = this.device.bondState
        // 10 and 12 are the values of BOND_NONE and BOND_BONDED; any other bond state is printed
        // as bonding.
        val str2 = if (bondState != 10) {
            if (bondState != 12) {
                ActionKindArrays.concat(str, "\nBondStatus : BOND_BONDING")
            } else {
                ActionKindArrays.concat(str, "\nBondStatus : BOND_BONDED")
            }
        } else {
            ActionKindArrays.concat(str, "\nBondStatus : BOND_NONE")
        }
        val type = this.device.type
        return ActionKindArrays.concat(
            if (type == 1) {
                ActionKindArrays.concat(str2, "\nType : DEVICE_TYPE_CLASSIC")
            } else if (type == 2) {
                ActionKindArrays.concat(str2, "\nType : DEVICE_TYPE_LE")
            } else if (type == 3) {
                ActionKindArrays.concat(str2, "\nType : DEVICE_TYPE_DUAL")
            } else {
                ActionKindArrays.concat(str2, "\nType : DEVICE_TYPE_UNKNOWN")
            },
            "\n<-------- Attribute ---------->"
        )
    }

    companion object {

        /**
         * URLEncoder form-encodes spaces as '+' and leaves '*' as it is; the replacements turn
         * both into percent codes, so "a b*" becomes "a%20b%2A".
         */
        fun urlEncode(text: String): String {
            return URLEncoder.encode(text, "utf-8").replace("+", "%20").replace("*", "%2A")
        }
    }
}
