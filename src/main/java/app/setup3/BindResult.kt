package app.setup3

/** The bind result the setup callbacks report; BindResultMap numbers the same constants. */
typealias BindResult = BindState
