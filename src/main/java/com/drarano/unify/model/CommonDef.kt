/*
 * Shared constants: permission request codes from 0x100 to 0x105, and directory path suffixes,
 * each starting with a slash.
 */
package com.drarano.unify.model

const val PERMISSION_ACCOUNTINFO = 0x101
const val PERMISSION_LIVEVIEW = 0x100
const val PERMISSION_SETUP_BLE = 0x102
const val PERMISSION_SETUP_CAMERA = 0x103
const val PERMISSION_LOCATION = 0x104
const val PERMISSION_DEVICESETTING = 0x105

const val SOLSALIX_PATH = "/solsalix"
const val DOCUMENTS_PATH = "/Documents"
const val PICTURES_PATH = "/Pictures"
const val MOVIES_PATH = "/Movies"
