package app.automation5

/** The automation edit screen this package's callbacks serve stands in package meltano. */
typealias MeltaNoFragment = meltano.MeltaNoFragment
