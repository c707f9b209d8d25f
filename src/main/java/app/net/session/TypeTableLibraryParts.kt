package app.net.session

import errors.DnsException
import protocol.ActivityHandle
import protocol.BindState

/**
 * Library code that R8 merged into TypeTable: the Kotlin metadata type table read from a proto
 * table (types from firstNullable on made nullable) and its index lookup. Nothing in the app
 * builds a TypeTable from a proto table; it is kept here, out of the build, because it needs
 * library internals that the tree lacks.
 */
fun TypeTable.initFrom(typeTable: ActivityHandle) {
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

fun TypeTable.getType(index: Int) = types!![index]
