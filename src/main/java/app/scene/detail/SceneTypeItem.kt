package app.scene.detail

import com.drarano.unify.model.SceneType

/** The first row of the scene detail list (kind 1): the scene's mode, shown by its icon. */
data class SceneTypeItem(val mode: SceneType) : SceneDetailItem() {
    override val viewType: Int get() = 1
}
