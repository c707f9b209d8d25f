package app.functions

/** A callback taking three values, such as a stream start by mac, uid and idx. */
typealias Callback3 = Function3<Any?, Any?, Any?, Any?>
