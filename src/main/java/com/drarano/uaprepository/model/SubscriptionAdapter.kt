/*
 * Moshi adapter methods that convert integer JSON codes to State and Type values and back, chosen
 * by the StateConverter and IntType qualifiers.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class SubscriptionAdapter {

    @FromJson
    @StateConverter
    fun fromJson(value: Int): State = if (value == 0) State.EXPIRED else State.ACTIVE

    @ToJson
    fun toJson(@StateConverter value: State): Int = when (value) {
        State.EXPIRED -> 0
        else -> 1
    }

    @FromJson
    @IntType
    fun typeFromJson(value: Int): Type = when (value) {
        1 -> Type.PAID_PLAIN
        2 -> Type.FREE_TRIAL
        3 -> Type.PROMOTION
        4 -> Type.EXTENSION
        else -> Type.FREE_TRIAL
    }

    @ToJson
    fun toJson(@IntType value: Type): Int = when (value) {
        Type.PAID_PLAIN -> 1
        Type.FREE_TRIAL -> 2
        Type.PROMOTION -> 3
        Type.EXTENSION -> 4
    }
}
