package app.functions

/** A function of one value, such as a bound view-model action. */
typealias OneArgFunction = Function1<Any?, Any?>
