/*
 * Exception with no fields or message of its own; callers tell it apart by its class.
 */
package com.drarano.uaprepository.model

class SubscriptionPlanFull : Exception()
