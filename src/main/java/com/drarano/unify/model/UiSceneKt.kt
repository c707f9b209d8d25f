/*
 * Maps a scene name to SceneType case-insensitively, falling back to HOME for null or unknown
 * names.
 */
package com.drarano.unify.model

fun String?.toSceneType() =
    when {
        this == null -> SceneType.HOME
        this.equals("Home", ignoreCase = true) -> SceneType.HOME
        this.equals("away", ignoreCase = true) -> SceneType.AWAY
        this.equals("bedtime", ignoreCase = true) -> SceneType.SLEEP
        else -> SceneType.HOME
    }
