/*
 * Rebuilds a Wi-Fi access-point list sent as one or more numbered text packets and parses it into
 * maps keyed ssid, mode, channel, auth, encryption and signal. The constructor parses the first
 * packet, and parse is called again for each later one. Every accepted packet adds its entry text
 * to data. When the packet numbered as the last one arrives, valid becomes true and data is split
 * into entries, and the complete ones are added to apInfos.
 */
package app.ble

import app.util.ActionKindArrays

class WifiApParser(packet: String) {
    @JvmField
    var valid: Boolean = false
    var header: String = ""
    var data: String = ""
    val apInfos: ArrayList<HashMap<String, String>> = ArrayList()
    var lastPacket = -1
    
    init {
        this.parse(packet)
    }
    
    /**
     * The packet must contain at least two ';'. Everything before the second ';' is the header and
     * everything after it is entry text; for example "N=2;P=1;L=I=home,..." has the header
     * "N=2;P=1".
     */
    fun parse(packet: String) {
        header = ActionKindArrays.concat(header, packet)
        val index = packet.indexOf(";", packet.indexOf(";", 0) + 1)
        val headerText = packet.substring(0, index)
        val entriesText = packet.substring(index + 1)
        var packetNumber = 0
        var packetCount = 0
        for (item in headerText.split(";")) {
            if (item.contains("N=")) {
                packetCount = item.replace("N=", "").toInt()
                // N=0 stops the header scan, so a P= field after it is not read and packetNumber
                // stays 0.
                if (packetCount != 0) continue
                else break
            }
            if (item.contains("P=")) {
                packetNumber = item.replace("P=", "").toInt()
            }
        }
        // A packet not numbered above the last accepted one is ignored, so duplicates and late
        // packets add nothing. Because lastPacket starts at -1, a first packet numbered 0 is
        // accepted.
        if (packetNumber > lastPacket) {
            // With N=2, packet P=1 only stores its text and leaves valid false; P=2 sets valid and
            // triggers parsing. N=0 means a single packet.
            this.valid = packetCount == 0 || packetCount == packetNumber
            this.data = ActionKindArrays.concat(this.data, entriesText)
            this.lastPacket = packetNumber
        } else {
            return
        }
        if (this.valid) {
            val apEntries = ArrayList<String>()
            // For example, "L=I=a&b,M=1,C=6,S=2,E=3,P=-50" splits into "L=I=a", which is buffered,
            // and "b,M=1,...", which completes the entry once it is joined back with '&'. A
            // buffered fragment is dropped when a complete entry comes next.
            val list = this.data.split("&")
            val stringBuilder = StringBuilder()
            // Entries may themselves contain '&', so fragments are joined until they form a full entry
            for (i in list) {
                if (isApEntry(i)) {
                    apEntries.add(i)
                    stringBuilder.setLength(0)
                } else {
                    if (stringBuilder.toString().length == 0) {
                        stringBuilder.append(i)
                    } else {
                        stringBuilder.append("&").append(i)
                    }
                    if (isApEntry(stringBuilder.toString())) {
                        apEntries.add(stringBuilder.toString())
                        stringBuilder.setLength(0)
                    }
                }
            }
            for (entryIndex in 0 until apEntries.size) {
                val apEntry = apEntries[entryIndex]
                if (apEntry.length != 0) {
                    val hashMap = HashMap<String, String>()
                    for (field in apEntry.split(",")) {
                        // Markers are tested in this order, and a field goes to the first one it
                        // contains, so an SSID field holding "M=" is still stored as ssid.
                        if (field.contains("L=I=")) {
                            hashMap["ssid"] = field.replace("L=I=", "")
                        } else if (field.contains("M=")) {
                            hashMap["mode"] = field.replace("M=", "")
                        } else if (field.contains("C=")) {
                            hashMap["channel"] = field.replace("C=", "")
                        } else if (field.contains("S=")) {
                            hashMap["auth"] = field.replace("S=", "")
                        } else if (field.contains("E=")) {
                            hashMap["encryption"] = field.replace("E=", "")
                        } else if (field.contains("P=")) {
                            hashMap["signal"] = field.replace("P=", "")
                        }
                    }
                    // Only entries that produced all six keys are kept; a repeated marker
                    // overwrites the earlier value and does not add a key.
                    if (hashMap.size == 6) {
                        this.apInfos.add(hashMap)
                    }
                }
            }
        }
    }
    
    companion object {
        /**
         * True when all six markers appear anywhere in the text, in any order.
         */
        fun isApEntry(entry: String): Boolean {
            return entry.contains("L=I=") && entry.contains("M=") && entry.contains("C=") && entry.contains("S=") && entry.contains("E=") && entry.contains(
                "P="
            )
        }
    }
}
