/*
 * Shows a scene as a labelled item, with its name as title and its scene id as subtitle.
 */
package app.automation2

data class WorkaroundItem(val sceneId:String, val name:String) : LabelProvider() {
    override fun getTitle() = name
    override fun getSubtitle() = sceneId
    override fun toString() = "WithWorkaroundItem(sceneId=$sceneId, name=$name)"
}
