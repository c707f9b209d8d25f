/*
 * An exception type carrying no message or cause, distinguished only by its class.
 */
package com.drarano.uaprepository.model

class WelbenorDeviceNotExisted: Exception()
