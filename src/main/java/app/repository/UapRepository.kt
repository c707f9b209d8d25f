package app.repository

import app.device2.Callback2

/** The device requests' answer callback, under the name the SD event file lists implement it by. */
object UapRepository {
    interface Callback : Callback2
}
