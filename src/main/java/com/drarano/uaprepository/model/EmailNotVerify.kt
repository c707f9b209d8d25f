/*
 * A bare Exception subclass with no message or cause, recognised by its type alone.
 */
package com.drarano.uaprepository.model

class EmailNotVerify : Exception()
