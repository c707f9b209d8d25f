/*
 * Two control modes, each tied to a fixed integer value.
 */
package com.drarano.uaprepository

enum class PTControlMode(val value:Int){
    TAP(0),
    SWIPE(1)
}
