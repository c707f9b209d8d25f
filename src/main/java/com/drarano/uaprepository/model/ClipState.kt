/*
 * Each clip state carries an integer code in value, and NoReady uses -1.
 */
package com.drarano.uaprepository.model

enum class ClipState(val value: Int) {
    NoClip(0),
    HasClip(1),
    HasPartialClip(2),
    NoReady(-1)
}
