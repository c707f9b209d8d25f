package app.net.session

import errors.DnsException
import protocol.ActivityHandle
import protocol.BindState

class TypeTable constructor() {
    @JvmField
    var types: List<BindState>? = null

    constructor(typeTable: ActivityHandle) : this() {
        var types = typeTable.typeList

        // When bit 0x1 of bits is clear, typeList is kept exactly as given.
        if (typeTable.bits and 0x1 == 0x1) {
            // Set all the types beginning at firstNullable to nullable
            // and copy to types
            val firstNullable = typeTable.firstNullable
            types = typeTable.typeList.mapIndexed { i, type ->
                if (i < firstNullable) type
                else {
                    val builder = BindState.newBuilder(type)
                    // Bit 2 of bitField0 is set together with nullable on every type from
                    // firstNullable on.
                    builder.bitField0 = builder.bitField0 or 2
                    builder.nullable = true
                    val nullableType = builder.buildPartial()
                    // A type that fails isInitialized aborts the whole table with DnsException 17.
                    if (!nullableType.isInitialized()) {
                        throw DnsException(17, false)
                    }
                    nullableType
                }
            }
        }

        this.types = types
    }

    fun getType(index: Int) = types!![index]

    /**
     * Every element is cast to ConnectionWorker; returns the first whose aRecords equals name, or
     * null.
     */
    fun findByName(name: String): ConnectionWorker? {
        val types = types!!
        return types
            .indices
            .firstOrNull { (types[it] as ConnectionWorker).config.aRecords == name }
            ?.let { types[it] as ConnectionWorker }
    }
}
