/*
 * Exception with no message or cause, told apart only by its type.
 */
package com.drarano.uaprepository.model

class AppForceUpgradeException: Exception()
