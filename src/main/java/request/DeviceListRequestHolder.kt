package request

/** The cloud client session under the name MainActivity's session renewal (observer kind 28) builds it by. */
typealias DeviceListRequestHolder = session.ClientSession
